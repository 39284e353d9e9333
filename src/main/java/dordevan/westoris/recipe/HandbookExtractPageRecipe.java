/*
 * Takes the last page out of an UNFINISHED_HANDBOOK placed alone in the grid. method_8116 turns
 * that page into a NOTE, copying its title, author and date into the note's tag when they are not
 * empty. method_8111 puts the handbook back without that page, or a HANDBOOK_COVER in the same
 * colour once no pages are left. If the handbook had no pages to begin with, the output is the
 * coloured cover itself and nothing is returned to the grid.
 */
package dordevan.westoris.recipe;

import java.util.ArrayList;
import java.util.List;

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

import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;

public class HandbookExtractPageRecipe extends class_1852 {

    public HandbookExtractPageRecipe(class_2960 id, class_7710 category) {
        super(id, category);
    }

    @Override
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        class_1799 handbookStack = class_1799.field_8037;
        int totalItems = 0;

        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960()) continue;

            totalItems++;
            if (!stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                return false;
            }
            handbookStack = stack;
        }

        // Requires exactly one occupied slot; the loop above has already returned false for
        // anything other than an unfinished handbook.
        return totalItems == 1 && !handbookStack.method_7960();
    }

    @Override
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        class_1799 handbookStack = class_1799.field_8037;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                handbookStack = stack;
                break;
            }
        }

        if (handbookStack.method_7960()) return class_1799.field_8037;

        List<NotePageData> pages = UnfinishedHandbookItem.getPages(handbookStack);
        // A handbook with no pages is turned straight into a cover, keeping its colour when
        // method_7801 reports one.
        if (pages.isEmpty()) {
            class_1799 emptyCover = new class_1799(ModItems.HANDBOOK_COVER);
            if (handbookStack.method_7909() instanceof class_1768 dyeable && dyeable.method_7801(handbookStack)) {
                ((class_1768) emptyCover.method_7909()).method_7799(emptyCover, dyeable.method_7800(handbookStack));
            }
            return emptyCover;
        }

        // The last page is taken out as a note
        NotePageData lastPage = pages.get(pages.size() - 1);
        class_1799 note = new class_1799(ModItems.NOTE);
        // Each key is written only when its value is non-empty, so a page without an author gives
        // a note with no Author key.
        if (!lastPage.getTitle().isEmpty()) {
            note.method_7948().method_10582("Title", lastPage.getTitle());
        }
        if (!lastPage.getAuthor().isEmpty()) {
            note.method_7948().method_10582("Author", lastPage.getAuthor());
        }
        if (!lastPage.getDate().isEmpty()) {
            note.method_7948().method_10582("Date", lastPage.getDate());
        }
        // The note holds exactly one page, the same last page that method_8111 removes from the
        // handbook.
        NoteItem.setPages(note, List.of(lastPage));
        return note;
    }

    @Override
    public class_2371<class_1799> method_8111(class_8566 inventory) {
        class_2371<class_1799> remainder = class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
        for (int i = 0; i < remainder.size(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(ModItems.UNFINISHED_HANDBOOK)) {
                List<NotePageData> originalPages = UnfinishedHandbookItem.getPages(stack);
                // Matches the no-page case of method_8116: the book itself became the output
                // cover, so its slot is left with field_8037.
                if (originalPages.isEmpty()) {
                    remainder.set(i, class_1799.field_8037);
                } else {
                    // The removal works on a new ArrayList, so the list returned by getPages is
                    // not changed.
                    List<NotePageData> pages = new ArrayList<>(originalPages);
                    pages.remove(pages.size() - 1);
                    // E.g. a 3-page book comes back with 2 pages, while a 1-page book has none
                    // left and is replaced by a cover in its colour.
                    if (!pages.isEmpty()) {
                        class_1799 reducedHandbook = stack.method_7972();
                        reducedHandbook.method_7939(1);
                        UnfinishedHandbookItem.setPages(reducedHandbook, pages);
                        remainder.set(i, reducedHandbook);
                    } else {
                        class_1799 emptyCover = new class_1799(ModItems.HANDBOOK_COVER);
                        if (stack.method_7909() instanceof class_1768 dyeable && dyeable.method_7801(stack)) {
                            ((class_1768) emptyCover.method_7909()).method_7799(emptyCover, dyeable.method_7800(stack));
                        }
                        remainder.set(i, emptyCover);
                    }
                }
                // Only the first unfinished handbook is handled; method_8115 allows just one.
                break;
            }
        }
        return remainder;
    }

    @Override
    public boolean method_8113(int width, int height) {
        // Any grid with at least one slot fits, since the recipe uses a single item.
        return width * height >= 1;
    }

    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.HANDBOOK_EXTRACT_PAGE;
    }
}
