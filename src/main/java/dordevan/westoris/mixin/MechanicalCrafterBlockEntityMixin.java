/*
 * Just before a Create mechanical crafter runs tryInsert or eject, passes each CustomEnderEyeItem
 * stack in its grid through CustomEyeTracker.processCraftedEye. Entries that are rejected or left
 * empty are removed. The grid is reached through GroupedItemsAccessor, so removals change the
 * crafter's own grouped items before either method reads them. Filtering happens only on a
 * class_3218 world with a non-null, non-empty grid.
 */
package dordevan.westoris.mixin;

import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlock;
import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;
import com.simibubi.create.content.kinetics.crafter.RecipeGridHandler;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import dordevan.westoris.eye.CustomEyeTracker;
import dordevan.westoris.item.CustomEnderEyeItem;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MechanicalCrafterBlockEntity.class, remap = false)
public abstract class MechanicalCrafterBlockEntityMixin {

    /**
     * The crafter's grouped items; the filter below reads its grid map through the accessor.
     */
    @Shadow
    protected RecipeGridHandler.GroupedItems groupedItems;

    /**
     * Both hooks call the same filter at HEAD, so whichever method hands the items on sees the
     * grid already filtered.
     */
    @Inject(method = "tryInsert", at = @At("HEAD"))
    private void westoris$filterCrafterOutputBeforeInsert(CallbackInfo ci) {
        westoris$filterGridBeforeOutput();
    }

    @Inject(method = "eject", at = @At("HEAD"))
    private void westoris$filterCrafterOutputBeforeEject(CallbackInfo ci) {
        westoris$filterGridBeforeOutput();
    }

    private void westoris$filterGridBeforeOutput() {
        class_2586 self = (class_2586) (Object) this;
        class_1937 world = self.method_10997();
        // A null world, a world with field_9236 set or one that is not a class_3218 leaves the
        // grid untouched.
        if (world == null || world.field_9236 || !(world instanceof class_3218 serverWorld)) return;
        if (groupedItems == null) return;

        Map<Pair<Integer, Integer>, class_1799> grid =
                ((GroupedItemsAccessor) (Object) groupedItems).westoris$getGrid();
        if (grid == null || grid.isEmpty()) return;

        class_2680 state = self.method_11010();
        // Falls back to field_11043 when the state lacks HORIZONTAL_FACING.
        class_2350 facing = class_2350.field_11043;
        if (state.method_28498(MechanicalCrafterBlock.HORIZONTAL_FACING)) {
            facing = state.method_11654(MechanicalCrafterBlock.HORIZONTAL_FACING);
        }
        // ejectPos is derived from the block position, the facing's vector (method_10163) and the
        // 0.75 factor; it is only handed to processCraftedEye.
        class_243 ejectPos = class_243.method_24953(self.method_11016())
                .method_1019(class_243.method_24954(facing.method_10163()).method_1021(0.75));

        CustomEyeTracker tracker = CustomEyeTracker.get(serverWorld);
        // An explicit Iterator is used so that entries can be dropped with it.remove() during the
        // loop.
        Iterator<Map.Entry<Pair<Integer, Integer>, class_1799>> it = grid.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Pair<Integer, Integer>, class_1799> entry = it.next();
            class_1799 stack = entry.getValue();
            // Null stacks and all non-eye items stay in the grid untouched.
            if (stack == null || !(stack.method_7909() instanceof CustomEnderEyeItem)) continue;

            // The emptiness check covers a stack left empty after the call. For example, an
            // allowed stack whose count is 0 afterwards is still removed, just as a rejected one
            // is.
            boolean allowed = tracker.processCraftedEye(serverWorld, ejectPos, stack);
            if (!allowed || stack.method_7960()) {
                it.remove();
            }
        }
    }
}
