/*
 * Three redirects inside class_1672's method_5773 replace its particle call, its sound call and
 * its world-event call with custom effects when the entity's item (method_7495) is
 * ModItems.FUSED_MYSTERIOUS_KEY. Each redirect checks the item at the moment of the call, so any
 * other item gets the original call with its original receiver and arguments. The particle
 * redirect reuses the passed position and velocity. The sound and event redirects instead use the
 * entity's own coordinates.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1672;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import dordevan.westoris.item.ModItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1672.class)
public abstract class EyeOfEnderEntityMixin extends class_1297 {

    /**
     * Shadow of the target's item getter; all three redirects use it to choose between the key
     * effects and the original call.
     */
    @Shadow
    public abstract class_1799 method_7495();

    public EyeOfEnderEntityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Redirect(
            method = "method_5773",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1937;method_8406(Lnet/minecraft/class_2394;DDDDDD)V"))
    private void westoris$customKeyFlightParticles(class_1937 world, class_2394 parameters, double x, double y, double z,
                                                   double velocityX, double velocityY, double velocityZ) {
        if (this.method_7495().method_31574(ModItems.FUSED_MYSTERIOUS_KEY)) {
            // Scales the original velocity to 5% and adds 0.015 upward; for example, a velocity of
            // (0.4, 0.2, 0) becomes (0.02, 0.025, 0).
            world.method_8406(class_2398.field_11207, x, y, z, velocityX * 0.05, velocityY * 0.05 + 0.015,
                    velocityZ * 0.05);
            // Two separate draws from field_5974 gate the extra particles against 0.45 and 0.20,
            // so either, both or neither may appear on a given call.
            if (this.field_5974.method_43057() < 0.45F) {
                world.method_8406(class_2398.field_28479, x, y, z, 0.0, 0.01, 0.0);
            }
            if (this.field_5974.method_43057() < 0.20F) {
                // Uses 0.2 of the original velocity, four times the 0.05 scale of the main
                // particle.
                world.method_8406(class_2398.field_11208, x, y, z, velocityX * 0.2, velocityY * 0.2, velocityZ * 0.2);
            }
        } else {
            // Any other item keeps the original particle type and unchanged arguments.
            world.method_8406(parameters, x, y, z, velocityX, velocityY, velocityZ);
        }
    }

    @Redirect(
            method = "method_5773",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1672;method_5783(Lnet/minecraft/class_3414;FF)V"))
    private void westoris$customKeyDeathSound(class_1672 entity, class_3414 sound, float volume, float pitch) {
        if (this.method_7495().method_31574(ModItems.FUSED_MYSTERIOUS_KEY)) {
            // Plays two sounds instead of one, both at the entity's position with a null first
            // argument; for the key, the original sound, volume and pitch are discarded.
            this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_26980,
                    class_3419.field_15254, 1.2F, 1.2F);
            this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15119,
                    class_3419.field_15254, 0.8F, 1.4F);
        } else {
            // Non-key items call the original on the redirected receiver with its own sound,
            // volume and pitch.
            entity.method_5783(sound, volume, pitch);
        }
    }

    @Redirect(
            method = "method_5773",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1937;method_20290(ILnet/minecraft/class_2338;I)V"))
    private void westoris$customKeyDeathParticles(class_1937 world, int eventId, class_2338 pos, int data) {
        if (this.method_7495().method_31574(ModItems.FUSED_MYSTERIOUS_KEY)) {
            // The key effects are sent only through a class_3218. On any other world the key case
            // spawns nothing and the original event is dropped as well.
            if (world instanceof class_3218 sw) {
                // Counts of 25, 15 and 1 with per-axis spreads of 0.2, 0.25 and 0, all at the
                // entity's coordinates rather than at the event's pos.
                sw.method_14199(class_2398.field_11207, this.method_23317(), this.method_23318(), this.method_23321(), 25, 0.2, 0.2, 0.2,
                        0.08);
                sw.method_14199(class_2398.field_28479, this.method_23317(), this.method_23318(), this.method_23321(), 15, 0.25, 0.25, 0.25, 0.05);
                sw.method_14199(class_2398.field_17909, this.method_23317(), this.method_23318(), this.method_23321(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        } else {
            // eventId, pos and data are used only on this path.
            world.method_20290(eventId, pos, data);
        }
    }
}
