/*
 * Cancels class_2423's method_9548 at its head while ModConfig.isNetherEnabled() returns false;
 * with the setting on, the original runs untouched.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2423;
import net.minecraft.class_2680;

import dordevan.westoris.config.ModConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2423.class)
public class NetherPortalBlockMixin {

    /**
     * cancellable = true is required for ci.cancel(); at HEAD nothing of the original body runs
     * once the setting is off.
     */
    @Inject(method = "method_9548", at = @At("HEAD"), cancellable = true)
    private void westoris$blockNetherTeleport(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity, CallbackInfo ci) {
        if (!ModConfig.isNetherEnabled()) {
            ci.cancel();
        }
    }
}
