/*
 * Intercepts the block-state write (method_8652) inside class_1777's method_7884 so that, when the
 * used item maps to a custom eye variant, the written state carries that variant. On the server,
 * CustomEyeTracker records where each variant is placed. A variant already placed makes the used
 * item shatter and skips the write. Every other write passes through with its original arguments.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_1777;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2333;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import dordevan.westoris.block.EndPortalFrameEyes;
import dordevan.westoris.eye.CustomEyeTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1777.class)
public class EnderEyeItemMixin {

    @Redirect(
            method = "method_7884",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1937;method_8652(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;I)Z"))
    private boolean westoris$applyCustomVariant(class_1937 world, class_2338 pos, class_2680 state, int flags,
                                                class_1838 context) {
        // The redirect also receives the target method's context argument, which is how the used
        // stack and its item are read here.
        class_1792 usedItem = context.method_8041().method_7909();
        Integer variant = EndPortalFrameEyes.variantOf(usedItem);

        // Changes the write only when variantOf gives a non-null value, the state is
        // class_2246.field_10398 and its class_2333.field_10958 flag is true; an item with no
        // variant goes straight to the original call.
        if (variant != null && state.method_27852(class_2246.field_10398) && state.method_11654(class_2333.field_10958)) {
            // The tracker is consulted only when field_9236 is false and the world is a
            // class_3218; otherwise the variant is applied without any placement check.
            if (!world.field_9236 && world instanceof class_3218 sw) {
                CustomEyeTracker tracker = CustomEyeTracker.get(sw);
                // Each custom eye may sit in only one frame at a time
                if (tracker.isPlacedInFrame(variant)) {
                    // Shatters at the block position offset 0.5 upward, passing the used stack and
                    // the fixed message.
                    CustomEyeTracker.shatterAt(sw,
                            class_243.method_24953(pos).method_1031(0, 0.5, 0),
                            context.method_8041(),
                            "\u042d\u0442\u043e \u043e\u043a\u043e \u0443\u0436\u0435 \u0432\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u043e \u0432 \u043f\u043e\u0440\u0442\u0430\u043b \u041a\u0440\u0430\u044f!");
                    // Sets the used stack's count to 0 and returns false without writing, so the
                    // frame keeps its old state.
                    context.method_8041().method_7939(0);
                    return false;
                }
                // Records the variant as placed at pos before the write, so a later use of the
                // same variant hits the check above.
                tracker.setPlacedInFrame(variant, true, pos);
            }
            state = state.method_11657(EndPortalFrameEyes.VARIANT, variant);
        }

        // Writes either the original state or the variant-tagged one, with the original flags.
        return world.method_8652(pos, state, flags);
    }
}
