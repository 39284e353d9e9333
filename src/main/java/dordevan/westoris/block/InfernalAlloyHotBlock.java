/*
 * Block that gives each placed position an InfernalAlloyHotBlockEntity and ticks it on both sides.
 * The ticker calls clientTick when the world's field_9236 flag is set and serverTick when it is
 * not. Any other block entity type gets no ticker.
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
 * Hot infernal alloy: its block entity counts the ticks it spends next to water and cools it.
 */
public class InfernalAlloyHotBlock extends class_2248 implements class_2343 {

    public InfernalAlloyHotBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new InfernalAlloyHotBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Both lambdas cast the entity to InfernalAlloyHotBlockEntity, so they are handed out only
        // for INFERNAL_ALLOY_HOT_ENTITY. Null means the entity does not tick.
        if (type != ModBlockEntities.INFERNAL_ALLOY_HOT_ENTITY) return null;
        return world.field_9236
                ? (w, pos, s, be) -> InfernalAlloyHotBlockEntity.clientTick(w, pos, s, (InfernalAlloyHotBlockEntity) be)
                : (w, pos, s, be) -> InfernalAlloyHotBlockEntity.serverTick(w, pos, s, (InfernalAlloyHotBlockEntity) be);
    }
}
