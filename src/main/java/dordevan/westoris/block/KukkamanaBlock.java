/*
 * Block that places a KukkamanaBlockEntity at each position and ticks it only in worlds whose
 * field_9236 flag is unset. Each tick is forwarded to KukkamanaBlockEntity.serverTick.
 */
package dordevan.westoris.block;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Kukkamana: a mana collector flower whose block entity passes its mana to the receiver below.
 */
public class KukkamanaBlock extends class_2248 implements class_2343 {

    public KukkamanaBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new KukkamanaBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Worlds with field_9236 set and foreign types both get null. So the entity never ticks
        // there, and the cast below only meets the kukkamana entity type.
        if (world.field_9236 || type != ModBlockEntities.KUKKAMANA_ENTITY) return null;
        return (w, pos, s, be) -> KukkamanaBlockEntity.serverTick(w, pos, s, (KukkamanaBlockEntity) be);
    }
}
