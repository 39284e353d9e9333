/*
 * Duplicates a finished HANDBOOK into a blank cover. The grid must hold exactly that handbook plus
 * either a HANDBOOK_COVER or an UNFINISHED_HANDBOOK with zero pages. method_8116 copies the
 * original's tag, raises its generation by one and takes the cover's colour. method_8111 puts a
 * one-count copy of the original back in its slot, so only the cover is used up. A handbook can be
 * copied only while its generation is below 2.
 */
package dordevan.westoris.recipe;

import net.minecraft.class_1768;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.UnfinishedHandbookItem;

public class HandbookCopyRecipe extends class_1852 {

    public HandbookCopyRecipe(class_2960 id, class_7710 category) {
        super(id, category);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        class_1799 originalHandbook = class_1799.field_8037;
        class_1799 coverStack = class_1799.field_8037;
        // Counts occupied slots; because of the duplicate checks below, totalItems == 2 means one
        // handbook, one cover and nothing else.
        int totalItems = 0;

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;
            totalItems++;

            if (stack.method_31574(ModItems.HANDBOOK)) {
                if (!originalHandbook.method_7960()) return false;
                originalHandbook = stack;
            } else if (stack.method_31574(ModItems.HANDBOOK_COVER) || 
                       (stack.method_31574(ModItems.UNFINISHED_HANDBOOK) && 
                        UnfinishedHandbookItem.getPageCount(stack) == 0)) {
                // Only an unfinished handbook with no pages can stand in for a cover, so a book
                // that already has pages is never used up by a copy.
                if (!coverStack.method_7960()) return false;
                coverStack = stack;
            } else {
                return false;
            }
        }

        // Generations 0 and 1 may be copied; a copy made from generation 1 is generation 2 and
        // cannot itself be copied.
        return totalItems == 2 && !originalHandbook.method_7960() && !coverStack.method_7960() && 
               HandbookItem.getGeneration(originalHandbook) < 2;
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        class_1799 originalHandbook = class_1799.field_8037;
        class_1799 coverStack = class_1799.field_8037;

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            // Unlike method_8115, this loop keeps the last match and does not require the
            // unfinished handbook to have zero pages; it depends on the grid having already
            // matched.
            if (stack.method_31574(ModItems.HANDBOOK)) {
                originalHandbook = stack;
            } else if (stack.method_31574(ModItems.HANDBOOK_COVER) || stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                coverStack = stack;
            }
        }

        if (originalHandbook.method_7960() || coverStack.method_7960()) {
            return class_1799.field_8037;
        }

        class_1799 copy = new class_1799(ModItems.HANDBOOK);
        if (originalHandbook.method_7985()) {
            // The whole tag is copied through method_10553 before setGeneration runs, so the
            // generation written next is applied on top of the copied data.
            copy.method_7980(originalHandbook.method_7969().method_10553());
        }

        // E.g. an original of generation 0 yields a copy of generation 1.
        int gen = HandbookItem.getGeneration(originalHandbook);
        HandbookItem.setGeneration(copy, gen + 1);

        // The colour is taken from the cover, not the original, and is written only when
        // method_7801 reports one for the cover; the copy's item is cast to class_1768.
        if (coverStack.method_7909() instanceof class_1768 coverDyeable && coverDyeable.method_7801(coverStack)) {
            ((class_1768) copy.method_7909()).method_7799(copy, coverDyeable.method_7800(coverStack));
        }

        return copy;
    }

    @Override
    public class_2371<class_1799> method_8111(class_8566 inventory) {
        class_2371<class_1799> remainder = class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
        for (int i = 0; i < remainder.size(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(ModItems.HANDBOOK)) {
                // The original handbook stays in the grid
                class_1799 originalCopy = stack.method_7972();
                originalCopy.method_7939(1);
                remainder.set(i, originalCopy);
                break;
            }
        }
        return remainder;
    }

    @Override
    public boolean method_8113(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.HANDBOOK_COPY;
    }
}
