/*
 * Cancels class_2334's method_9548, which receives a state, world, position and entity, whenever
 * ModConfig.isEndEnabled() returns false.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2334;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import dordevan.westoris.config.ModConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2334.class)
public class EndPortalBlockMixin {

    /**
     * cancellable = true is what permits ci.cancel(); at HEAD the cancel skips the whole original
     * body, and with the setting on the original runs untouched.
     */
    @Inject(method = "method_9548", at = @At("HEAD"), cancellable = true)
    private void westoris$blockEndTeleport(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity, CallbackInfo ci) {
        if (!ModConfig.isEndEnabled()) {
            ci.cancel();
        }
    }
}
