/*
 * Item whose two hooks report to the MysteriousKeyTracker of the world. One is each inventory tick
 * while an entity carries the stack; the other is the destruction of its dropped item entity.
 * Worlds with field_9236 set skip both calls, so the tracker only sees the side that is not
 * flagged.
 */
package dordevan.westoris.item;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

import dordevan.westoris.key.MysteriousKeyTracker;

/**
 * One half of the mysterious key. The tracker lets each half exist only once, and not at all
 * once the fused key exists.
 */
public class MysteriousKeyItem extends class_1792 {

    public MysteriousKeyItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, world, entity, slot, selected);
        // The pattern match also yields the class_3218 world that the tracker is looked up by and
        // that is passed into it.
        if (!world.field_9236 && world instanceof class_3218 serverWorld) {
            MysteriousKeyTracker.get(serverWorld).handleInventoryTick(serverWorld, entity, stack);
        }
    }

    @Override
    public void method_33261(class_1542 entity) {
        super.method_33261(entity);
        // The destroyed entity and its stack both go to the tracker, so it learns which copy of
        // the half has left the world.
        if (!entity.method_37908().field_9236 && entity.method_37908() instanceof class_3218 serverWorld) {
            MysteriousKeyTracker.get(serverWorld).onItemEntityDestroyed(serverWorld, entity, entity.method_6983());
        }
    }
}
