/*
 * Adds the current camera-shake offset to the camera's rotation once the camera update method has
 * finished. The tick delta is passed along so the shake is interpolated between ticks.
 */
package dordevan.westoris.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import dordevan.westoris.client.effect.CameraShake;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow
    public abstract float method_19330();

    @Shadow
    public abstract float method_19329();

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Injected at the tail so the offset sits on top of the rotation that the method has just set;
     * offset[0] is added to yaw and offset[1] to pitch.
     */
    @Inject(method = "method_19321", at = @At("TAIL"))
    private void westoris$applyCameraShake(class_1922 area, class_1297 focusedEntity,
                                            boolean thirdPerson, boolean inverseView,
                                            float tickDelta, CallbackInfo ci) {
        float[] offset = CameraShake.getInterpolatedOffset(tickDelta);
        // When both offsets are zero the call is skipped, so the rotation is left as the method
        // set it.
        if (offset[0] != 0f || offset[1] != 0f) {
            method_19325(method_19330() + offset[0], method_19329() + offset[1]);
        }
    }
}
