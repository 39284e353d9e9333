/*
 * Dyes a HANDBOOK_COVER or UNFINISHED_HANDBOOK with one or more class_1769 items placed anywhere
 * in the grid. method_8115 and method_8116 run the same scan, accepting one dyeable base, any
 * number of dyes and nothing else. method_8116 then passes the base, through method_46651(1),
 * together with the collected dyes to class_1768.method_19261 to build the result.
 */
package dordevan.westoris.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1768;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

import dordevan.westoris.item.ModItems;

public class HandbookDyeRecipe extends class_1852 {

    public HandbookDyeRecipe(class_2960 id, class_7710 category) {
        super(id, category);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        class_1799 dyeableStack = class_1799.field_8037;
        // Dyes may repeat; each one is kept in the list, so two of the same dye are both passed to
        // method_19261.
        List<class_1769> dyes = new ArrayList<>();

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;

            // The item must both implement class_1768 and be one of the two handbook items; any
            // other dyeable item falls to the final else and rejects the grid.
            if (stack.method_7909() instanceof class_1768 && 
                (stack.method_31574(ModItems.HANDBOOK_COVER) || stack.method_31574(ModItems.UNFINISHED_HANDBOOK))) {
                if (!dyeableStack.method_7960()) return false;
                dyeableStack = stack;
            } else if (stack.method_7909() instanceof class_1769 dyeItem) {
                dyes.add(dyeItem);
            } else {
                return false;
            }
        }

        return !dyeableStack.method_7960() && !dyes.isEmpty();
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        class_1799 dyeableStack = class_1799.field_8037;
        List<class_1769> dyes = new ArrayList<>();

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;

            if (stack.method_7909() instanceof class_1768 && 
                (stack.method_31574(ModItems.HANDBOOK_COVER) || stack.method_31574(ModItems.UNFINISHED_HANDBOOK))) {
                // Checks the layout again rather than trusting method_8115, returning field_8037
                // on a second base or a stray item.
                if (!dyeableStack.method_7960()) return class_1799.field_8037;
                dyeableStack = stack;
            } else if (stack.method_7909() instanceof class_1769 dyeItem) {
                dyes.add(dyeItem);
            } else {
                return class_1799.field_8037;
            }
        }

        if (dyeableStack.method_7960() || dyes.isEmpty()) {
            return class_1799.field_8037;
        }

        return class_1768.method_19261(dyeableStack.method_46651(1), dyes);
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Two slots are the minimum: the base and at least one dye.
        return width * height >= 2;
    }

    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.HANDBOOK_DYE;
    }
}
