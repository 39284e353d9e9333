/*
 * Gives class_2333's block states the EndPortalFrameEyes.VARIANT property and makes 0 its default
 * value. The state-builder hook (method_9515) puts the property on the states, and the constructor
 * hook then picks the state with variant 0 as the block's default.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_2248;
import net.minecraft.class_2333;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_4970;

import dordevan.westoris.block.EndPortalFrameEyes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2333.class)
public abstract class EndPortalFrameBlockMixin extends class_2248 {

    /**
     * Present so the mixin can extend class_2248 and call its inherited state methods.
     */
    public EndPortalFrameBlockMixin(class_4970.class_2251 settings) {
        super(settings);
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void westoris$initEyeVariant(class_4970.class_2251 settings, CallbackInfo ci) {
        // Runs after the target constructor returns and replaces the default state with one whose
        // VARIANT is 0, so a frame starts at variant 0 until something sets another value.
        this.method_9590(this.method_9564().method_11657(EndPortalFrameEyes.VARIANT, 0));
    }

    @Inject(method = "method_9515", at = @At("RETURN"))
    protected void westoris$appendEyeVariant(class_2689.class_2690<class_2248, class_2680> builder, CallbackInfo ci) {
        // Adds VARIANT alongside whatever properties the original method registers, so later
        // method_11657 calls with VARIANT find it on these states.
        builder.method_11667(EndPortalFrameEyes.VARIANT);
    }
}
