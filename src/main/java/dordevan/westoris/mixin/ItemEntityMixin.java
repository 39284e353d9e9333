/*
 * At the head of each class_1542 tick, on worlds without field_9236 set, routes item entities
 * holding a CustomEnderEyeItem to CustomEyeTracker and those holding a MysteriousKeyItem or
 * KeyFusionItem to MysteriousKeyTracker. Each branch first reports the entity destroyed when it is
 * more than 32 below method_31607() or method_6985 has reached 5990. That branch then returns
 * without cancelling. Otherwise the tracker's tick handler runs, and a true result cancels the
 * rest of the original tick.
 */
package dordevan.westoris.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

import dordevan.westoris.eye.CustomEyeTracker;
import dordevan.westoris.item.CustomEnderEyeItem;
import dordevan.westoris.item.KeyFusionItem;
import dordevan.westoris.item.MysteriousKeyItem;
import dordevan.westoris.key.MysteriousKeyTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class ItemEntityMixin extends class_1297 {

    @Shadow
    public abstract class_1799 method_6983();

    @Shadow
    public abstract int method_6985();

    public ItemEntityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Inject(method = "method_5773", at = @At("HEAD"), cancellable = true)
    private void westoris$checkCustomEyeEntity(CallbackInfo ci) {
        // Both trackers work on a class_3218, and the cast below assumes that any world passing
        // this check is one.
        if (this.method_37908().field_9236)
            return;
        class_1799 stack = this.method_6983();
        // Null or empty stacks are skipped, so neither tracker sees them.
        if (stack == null || stack.method_7960()) return;

        class_3218 serverWorld = (class_3218) this.method_37908();
        // The cast through Object lets the mixin, declared as a class_1297 subclass, refer to
        // itself as the target class_1542.
        class_1542 self = (class_1542) (Object) this;

        if (stack.method_7909() instanceof CustomEnderEyeItem) {
            // Fell out of the world or about to despawn
            if (this.method_23318() < this.method_37908().method_31607() - 32 || this.method_6985() >= 5990) {
                // Reported as destroyed; the tick check below is then skipped, so it can't register it again.
                CustomEyeTracker.get(serverWorld).onItemEntityDestroyed(serverWorld, self, stack);
                return;
            }

            // A true return means the tracker took over this tick, so the original tick logic is
            // skipped; false leaves the entity ticking normally.
            if (CustomEyeTracker.get(serverWorld).handleItemEntityTick(serverWorld, self, stack)) {
                ci.cancel();
            }
        } else if (stack.method_7909() instanceof MysteriousKeyItem || stack.method_7909() instanceof KeyFusionItem) {
            // Same thresholds as the eye branch: an age of 5990 or a Y of method_31607() - 33 both
            // count as destroyed.
            if (this.method_23318() < this.method_37908().method_31607() - 32 || this.method_6985() >= 5990) {
                MysteriousKeyTracker.get(serverWorld).onItemEntityDestroyed(serverWorld, self, stack);
                return;
            }

            // If typeOf returns null, the tracker tick is not called and the entity ticks
            // normally.
            MysteriousKeyTracker.KeyType keyType = MysteriousKeyTracker.typeOf(stack.method_7909());
            if (keyType != null && MysteriousKeyTracker.get(serverWorld).handleItemEntityTick(serverWorld, self, stack)) {
                ci.cancel();
            }
        }
    }
}
