package dordevan.westoris.block;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Keeps track of loaded meteo antennas so the scanner can find them cheaply.
 * The entity itself inherits all of Create's bearing behaviour.
 */
public class MeteoAntennaBlockEntity extends MechanicalBearingBlockEntity {

    /**
     * Weak keys let collected antennas drop out of the map. Unloaded ones can linger until
     * collection, so callers check method_11015.
     */
    private static final Map<MeteoAntennaBlockEntity, Boolean> LOADED =
        Collections.synchronizedMap(new WeakHashMap<>());

    public MeteoAntennaBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.METEO_ANTENNA_ENTITY, pos, state);
        LOADED.put(this, Boolean.TRUE);
    }

    public static List<MeteoAntennaBlockEntity> getLoadedAntennas() {
        // Iterating a synchronizedMap view requires holding its lock. Callers get a copy they can
        // iterate freely.
        synchronized (LOADED) {
            return new ArrayList<>(LOADED.keySet());
        }
    }
}
