/*
 * Combines one base, a HANDBOOK_COVER or an UNFINISHED_HANDBOOK, with notes, drafts and plain
 * paper into an UNFINISHED_HANDBOOK. The new page list holds the base's pages first, then the
 * pages of each other item in slot order. method_8115 checks the item mix and a page total of at
 * most 100. method_8116 scans the grid again: it finds the base, copies the base's colour, then
 * appends the pages. Both methods work only from the grid and share no state.
 */
package dordevan.westoris.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1768;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;

public class HandbookAddPagesRecipe extends class_1852 {

    public HandbookAddPagesRecipe(class_2960 id, class_7710 category) {
        super(id, category);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        class_1799 baseStack = class_1799.field_8037;
        // Counts only items that add pages, so a base placed alone never matches.
        int pageItemsCount = 0;
        // Sum of pages from the base and each page item; e.g. an unfinished handbook with 98
        // pages, a two-page note and one paper give 101, which fails the limit.
        int totalPages = 0;

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;

            if (stack.method_31574(ModItems.HANDBOOK_COVER) || stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                // A second cover or unfinished handbook rejects the grid, so the result always has
                // a single base.
                if (!baseStack.method_7960()) return false;
                baseStack = stack;
                if (stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                    totalPages += UnfinishedHandbookItem.getPageCount(stack);
                }
            } else if (stack.method_31574(ModItems.NOTE)) {
                pageItemsCount++;
                totalPages += NoteItem.getPages(stack).size();
            } else if (stack.method_31574(ModItems.DRAFT)) {
                pageItemsCount++;
                totalPages += DraftItem.getPages(stack).size();
            } else if (stack.method_31574(class_1802.field_8407)) {
                pageItemsCount++;
                // Each paper counts as one page; method_8116 turns it into a NotePageData built
                // from two empty strings.
                totalPages++;
            } else {
                return false;
            }
        }

        return !baseStack.method_7960() && pageItemsCount > 0 && totalPages <= 100;
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        class_1799 baseStack = class_1799.field_8037;
        int baseIndex = -1;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(ModItems.HANDBOOK_COVER) || stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                baseStack = stack;
                baseIndex = i;
                // Stops at the first base found; when the grid has matched, method_8115 has made
                // sure there is only one.
                break;
            }
        }

        if (baseStack.method_7960()) return class_1799.field_8037;

        class_1799 result = new class_1799(ModItems.UNFINISHED_HANDBOOK);
        // A colour is copied only when the base item implements class_1768 and method_7801 reports
        // one; the cast on the result requires the item of ModItems.UNFINISHED_HANDBOOK to be a
        // class_1768, or it throws ClassCastException.
        if (baseStack.method_7909() instanceof class_1768 dyeable && dyeable.method_7801(baseStack)) {
            ((class_1768) result.method_7909()).method_7799(result, dyeable.method_7800(baseStack));
        }

        List<NotePageData> pages = new ArrayList<>();
        if (baseStack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
            pages.addAll(UnfinishedHandbookItem.getPages(baseStack));
        }

        // Items other than notes, drafts and paper are passed over here; rejecting them is left to
        // method_8115.
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (i == baseIndex) continue;
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;

            if (stack.method_31574(ModItems.NOTE)) {
                pages.addAll(NoteItem.getPages(stack));
            } else if (stack.method_31574(ModItems.DRAFT)) {
                pages.addAll(DraftItem.getPages(stack));
            } else if (stack.method_31574(class_1802.field_8407)) {
                pages.add(new NotePageData("", ""));
            }
        }

        // Applies the 100-page cap again, this time to the list actually collected, and returns
        // field_8037 instead of an over-full book.
        if (pages.size() > 100) return class_1799.field_8037;

        UnfinishedHandbookItem.setPages(result, pages);
        return result;
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Two slots are the minimum: one base plus one page item.
        return width * height >= 2;
    }

    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.HANDBOOK_ADD_PAGES;
    }
}
