/*
 * Defines a fused key item that, when used, launches a non-dropping ender-eye entity toward a
 * fixed world position and plays two sounds, under a 30-tick cooldown. On the server, it also
 * reports each inventory tick, and the destruction of its dropped item entity, to the per-world
 * MysteriousKeyTracker.
 */
package dordevan.westoris.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1672;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_5712;

import dordevan.westoris.key.MysteriousKeyTracker;
import dordevan.westoris.mixin.EyeOfEnderEntityAccessor;

public class KeyFusionItem extends class_1792 {
    /**
     * 30 ticks is 1.5 seconds at the standard 20 ticks per second.
     */
    public static final int COOLDOWN_TICKS = 30;
    /**
     * The eye is always aimed at this fixed block position, wherever the player stands.
     */
    public static final class_2338 TARGET_POS = new class_2338(4900, 70, -4036);

    public KeyFusionItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 itemStack = user.method_5998(hand);
        // The cooldown is set on both sides before the side check, and the held stack is never
        // shrunk, so the key can be used again.
        user.method_7357().method_7906(this, COOLDOWN_TICKS);

        if (!world.field_9236) {
            // The eye is spawned half a block up the player's height. Its display item is a
            // one-count copy, so the held stack itself is not handed to the entity.
            class_1672 eye = new class_1672(world, user.method_23317(), user.method_23323(0.5D), user.method_23321());
            eye.method_16933(itemStack.method_46651(1));
            eye.method_7478(TARGET_POS);
            ((EyeOfEnderEntityAccessor) eye).westoris$setDropsItem(false);
            // The game event is emitted at the eye's position, with the user as its source, before
            // the entity is added to the world.
            world.method_32888(class_5712.field_28161, eye.method_19538(), class_5712.class_7397.method_43285(user));
            world.method_8649(eye);

            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                    class_3417.field_43154, class_3419.field_15254, 0.9F, 1.5F);
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                    class_3417.field_14545, class_3419.field_15254, 0.6F, 1.6F);
        }

        // The use statistic is counted on both client and server.
        user.method_7259(class_3468.field_15372.method_14956(this));
        return class_1271.method_29237(itemStack, world.method_8608());
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, world, entity, slot, selected);
        // Tracker work happens only on the server, and the instanceof also supplies the
        // server-world type the tracker needs.
        if (!world.field_9236 && world instanceof class_3218 serverWorld) {
            MysteriousKeyTracker.get(serverWorld).handleInventoryTick(serverWorld, entity, stack);
        }
    }

    @Override
    public void method_33261(class_1542 entity) {
        super.method_33261(entity);
        if (!entity.method_37908().field_9236 && entity.method_37908() instanceof class_3218 serverWorld) {
            MysteriousKeyTracker.get(serverWorld).onItemEntityDestroyed(serverWorld, entity, entity.method_6983());
        }
    }
}
