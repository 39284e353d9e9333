/*
 * Recognises a grid holding one paper, one feather and one of three accepted dyes, in any slots,
 * and yields a new ModItems.DRAFT stack. method_8115 does the matching, and method_8116 builds the
 * output without reading the grid. method_8111 puts a fresh feather back in the slot where the
 * feather sat. method_8119 links the class to the DRAFT_CRAFTING field in ModRecipes.
 */
package dordevan.westoris.recipe;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

import dordevan.westoris.item.ModItems;

public class DraftCraftingRecipe extends class_1852 {

    public DraftCraftingRecipe(class_2960 id, class_7710 category) {
        super(id, category);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        boolean hasPaper = false;
        boolean hasFeather = false;
        boolean hasDye = false;
        // Counts every occupied slot so the final check can require exactly three; any extra item
        // has already caused an early false return by then.
        int count = 0;

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                count++;
                // The !has... guards send a second paper, feather or dye down to the final else,
                // so a duplicate fails the whole match rather than being ignored.
                if (stack.method_31574(class_1802.field_8407) && !hasPaper) { // Paper
                    hasPaper = true;
                } else if (stack.method_31574(class_1802.field_8153) && !hasFeather) { // Feather
                    hasFeather = true;
                } else if ((stack.method_31574(class_1802.field_8264) || // one of the accepted dyes
                        stack.method_31574(class_1802.field_8192) ||
                        stack.method_31574(class_1802.field_8345)) && !hasDye) {
                    hasDye = true;
                } else {
                    return false; // Invalid or duplicate item
                }
            }
        }

        return count == 3 && hasPaper && hasFeather && hasDye;
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        return new class_1799(ModItems.DRAFT);
    }

    @Override
    public class_2371<class_1799> method_8111(class_8566 inventory) {
        // Starts from a list as long as the grid with field_8037 in every slot; only feather slots
        // are overwritten, so every other slot gets nothing back.
        class_2371<class_1799> remainder = class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
        for (int i = 0; i < remainder.size(); i++) {
            class_1799 stack = inventory.method_5438(i);
            // Each slot is tested on its own, so a feather in slot 4 gives a one-feather stack at
            // index 4 of the remainder.
            if (stack.method_31574(class_1802.field_8153)) { // Feather is given back
                remainder.set(i, new class_1799(class_1802.field_8153));
            }
        }
        return remainder;
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Needs room for the three inputs: a 1x3 or 2x2 grid passes (3 and 4), a 1x2 grid does not
        // (2).
        return width * height >= 3;
    }

    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.DRAFT_CRAFTING;
    }
}
