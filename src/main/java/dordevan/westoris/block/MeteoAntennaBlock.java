/*
 * Turns a Create mechanical bearing into the meteo antenna block. On placement, it faces opposite
 * the preferred facing from the placement context, or field_11036 when there is none. It accepts a
 * shaft only on the side opposite its facing and rotates around the facing's axis. Its block
 * entity is MeteoAntennaBlockEntity, whose constructor adds it to the loaded-antenna list.
 */
package dordevan.westoris.block;

import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlock;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;

import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Meteo antenna: a Create mechanical bearing. Works like a normal bearing
 * (it is built on top of {@link MechanicalBearingBlock}) and is used by the
 * meteor scanner when rotated.
 */
public class MeteoAntennaBlock extends MechanicalBearingBlock {

    public MeteoAntennaBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 face = this.getPreferredFacing(context);
        // getPreferredFacing can return null, so the fallback below is needed.
        if (face != null) {
            return this.method_9564().method_11657(FACING, face.method_10153());
        }
        return this.method_9564().method_11657(FACING, class_2350.field_11036);
    }

    @Override
    public boolean hasShaftTowards(class_4538 world, class_2338 pos, class_2680 state, class_2350 face) {
        // The shaft side is derived from FACING, so changing the placement rule also moves the
        // input side.
        return face == state.method_11654(FACING).method_10153();
    }

    @Override
    public class_2350.class_2351 getRotationAxis(class_2680 state) {
        return state.method_11654(FACING).method_10166();
    }

    @Override
    public Class<MechanicalBearingBlockEntity> getBlockEntityClass() {
        // Uses a raw cast because the parent's return type is fixed to the bearing entity class,
        // although MeteoAntennaBlockEntity is a subclass of it.
        return (Class) MeteoAntennaBlockEntity.class;
    }

    @Override
    public class_2591<? extends MechanicalBearingBlockEntity> getBlockEntityType() {
        return ModBlockEntities.METEO_ANTENNA_ENTITY;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each new instance registers itself with MeteoAntennaBlockEntity's loaded-antenna list in
        // its constructor.
        return new MeteoAntennaBlockEntity(pos, state);
    }
}
