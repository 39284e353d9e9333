/*
 * Computes the Zero Compass needle so that it points at world X=0, Z=0. When no entity or world is
 * given, it falls back to the client player and that player's world, and it returns 0 if neither
 * exists. The needle eases toward the target angle instead of jumping, using wobble state that
 * advances at most once per world tick.
 */
package dordevan.westoris.client.item;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_6395;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Dynamic angle provider for the Zero Compass item.
 * Points toward X=0, Z=0 in world space.
 */
@Environment(EnvType.CLIENT)
public class ZeroCompassAngleProvider implements class_6395 {

    /**
     * Smoothed needle angle in turns, shared by every call made on this provider instance.
     */
    private double wobble;
    private long lastUpdateTick = -1L;

    @Override
    public float call(class_1799 stack, class_638 world, class_1309 entity, int seed) {
        class_1309 target = entity;
        class_310 client = class_310.method_1551();

        if (target == null) {
            if (client.field_1724 == null) {
                return 0.0F;
            }
            target = client.field_1724;
        }

        if (world == null) {
            if (!(target.method_37908() instanceof class_638 clientWorld)) {
                return 0.0F;
            }
            world = clientWorld;
        }

        // Direction from the entity to the origin, in turns, like the compass model
        double dx = 0.0D - target.method_23317();
        double dz = 0.0D - target.method_23321();
        double angleToTarget = class_3532.method_15349(dz, dx) / (Math.PI * 2.0D) - 0.25D;

        double entityYaw = target instanceof class_746 player
                ? player.method_5705(1.0F)
                : target.method_36454();
        // Subtracting the yaw in turns makes the needle relative to where the entity faces; for
        // example, a yaw of 90 removes 0.25 turns.
        double targetRotation = angleToTarget - (entityYaw / 360.0D);

        long currentTick = client.field_1687 != null ? client.field_1687.method_8510() : 0L;
        // Calls repeated within the same tick skip the update, so rendering several times per tick
        // does not speed up the easing; each new tick moves wobble by half of the wrapped
        // remaining distance.
        if (currentTick != lastUpdateTick) {
            lastUpdateTick = currentTick;
            double delta = class_3532.method_15385(targetRotation - wobble + 0.5D) - 0.5D;
            wobble += delta * 0.5D;
        }

        return class_3532.method_22450((float) wobble);
    }

    @Override
    public float unclampedCall(class_1799 stack, @Nullable class_638 world, @Nullable class_1309 entity, int seed) {
        return 0.0F;
    }
}
