/*
 * Covers the mod's special recipes: making a draft from three items and a dye, copying a note onto
 * a draft, dyeing covers and books, assembling and topping up an unfinished handbook, taking pages
 * out, and copying handbooks by generation. grid fills slots in reading order and craft plays out
 * a take from the grid, so a test can craft again on the same grid to check what was left. craft
 * returns class_1799.field_8037 when no recipe matches, and the negative cases assert exactly that
 * empty result.
 */
package dordevan.westoris.recipe;

import dordevan.westoris.TestGame;
import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;
import net.minecraft.class_1715;
import net.minecraft.class_1768;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Crafting grids filled as a player would: the server's recipe manager finds the recipe, and taking the result puts the remainders back. */
class SpecialRecipesTest {

    /**
     * Slots fill from index 0; in a 3x3 grid index 3 starts the second row, so grid(a, empty, b,
     * c) puts c directly below a.
     */
    private static class_1715 grid(class_1799... stacks) {
        class_1715 grid = new class_1715(3, 3);
        for (int i = 0; i < stacks.length; i++) {
            grid.method_5447(i, stacks[i]);
        }
        return grid;
    }

    /** Takes the result: one of each ingredient is used up and the remainders go back into their slots. */
    private static class_1799 craft(class_1715 grid) {
        MinecraftServer server = TestGame.start();
        class_3955 recipe = server.method_3772().method_8132(class_3956.field_17545, grid, server.method_30002()).orElse(null);
        if (recipe == null) {
            return class_1799.field_8037;
        }
        // Both the result and the remainders are read from the untouched grid; shrinking the slots
        // first would hand the recipe altered inputs.
        class_1799 result = recipe.method_8116(grid, null);
        class_2371<class_1799> remainders = recipe.method_8111(grid);
        for (int i = 0; i < grid.method_5439(); i++) {
            if (!grid.method_5438(i).method_7960()) {
                // A slot is shrunk first and then overwritten by any non-empty remainder, so an
                // ingredient given back ends up in its own slot, for example slot 2 keeping
                // class_1802.field_8153.
                grid.method_5438(i).method_7934(1);
            }
            if (!remainders.get(i).method_7960()) {
                grid.method_5447(i, remainders.get(i));
            }
        }
        return result;
    }

    private static class_1799 stack(class_1792 item) {
        return new class_1799(item);
    }

    private static List<NotePageData> pages(String... texts) {
        List<NotePageData> pages = new ArrayList<>();
        for (String text : texts) {
            pages.add(new NotePageData(text, ""));
        }
        return pages;
    }

    private static List<String> texts(List<NotePageData> pages) {
        return pages.stream().map(NotePageData::getText).toList();
    }

    private static int color(class_1799 stack) {
        // Both casts assume the item is a class_1768; -1 marks a stack whose method_7801 is false,
        // so a test can tell "no colour" apart from any colour value.
        return ((class_1768) stack.method_7909()).method_7801(stack) ? ((class_1768) stack.method_7909()).method_7800(stack) : -1;
    }

    @Test
    void paperFeatherAndOneDyeCraftADraftAndGiveTheFeatherBack() {
        for (class_1792 dye : new class_1792[]{class_1802.field_8264, class_1802.field_8192, class_1802.field_8345}) {
            class_1715 grid = grid(stack(class_1802.field_8407), class_1799.field_8037, stack(class_1802.field_8153), stack(dye));
            assertSame(ModItems.DRAFT, craft(grid).method_7909());
            assertSame(class_1802.field_8153, grid.method_5438(2).method_7909());
            assertTrue(grid.method_5438(0).method_7960() && grid.method_5438(3).method_7960());
        }
        // Two dyes together, or field_8264 with field_8477, must match no recipe.
        assertTrue(craft(grid(stack(class_1802.field_8407), stack(class_1802.field_8153), stack(class_1802.field_8264),
                stack(class_1802.field_8192))).method_7960());
        assertTrue(craft(grid(stack(class_1802.field_8407), stack(class_1802.field_8153), stack(class_1802.field_8264),
                stack(class_1802.field_8477))).method_7960());
    }

    @Test
    void noteShowsTitleAndAuthorAndCopiesOntoADraft() {
        class_1799 note = stack(ModItems.NOTE);
        NoteItem.setPages(note, pages("один", "два"));
        note.method_7948().method_10582("Title", "Заголовок");
        note.method_7948().method_10582("Author", "Автор");
        note.method_7948().method_10582("Date", "01.01.2026 10:00");
        List<class_2561> tooltip = new ArrayList<>();
        note.method_7909().method_7851(note, null, tooltip, null);
        assertEquals("Заголовок", tooltip.get(0).getString());
        assertTrue(class_2561.class_2562.method_10867(tooltip.get(1)).contains("Автор"));

        class_1715 grid = grid(stack(ModItems.DRAFT), note);
        // The note sits in slot 1 and comes back as a remainder, so it keeps its Author
        // afterwards, while the copy drops Author and Date and keeps Title and pages.
        class_1799 copy = craft(grid);
        assertSame(ModItems.DRAFT, copy.method_7909());
        assertEquals(List.of("один", "два"), texts(DraftItem.getPages(copy)));
        assertEquals("Заголовок", DraftItem.getTitle(copy));
        assertFalse(copy.method_7969().method_10545("Author"));
        assertFalse(copy.method_7969().method_10545("Date"));
        assertTrue(grid.method_5438(0).method_7960());
        assertEquals("Автор", NoteItem.getAuthor(grid.method_5438(1)));
    }

    @Test
    void dyesColourAndPagesGoIntoAnUnfinishedHandbookInGridOrder() {
        class_1799 cover = craft(grid(stack(ModItems.HANDBOOK_COVER), stack(class_1802.field_8264)));
        assertSame(ModItems.HANDBOOK_COVER, cover.method_7909());
        int red = color(cover);
        assertNotEquals(-1, red);

        class_1799 note = stack(ModItems.NOTE);
        NoteItem.setPages(note, pages("n1", "n2"));
        class_1799 draft = stack(ModItems.DRAFT);
        DraftItem.setPages(draft, pages("d1"));
        class_1799 book = craft(grid(draft, cover, stack(class_1802.field_8407), note));
        assertSame(ModItems.UNFINISHED_HANDBOOK, book.method_7909());
        // The pages follow grid order: the draft gives d1, the cover gives nothing, the field_8407
        // item adds one blank page, and the note adds n1 and n2; the colour comes from the cover.
        assertEquals(List.of("d1", "", "n1", "n2"), texts(UnfinishedHandbookItem.getPages(book)));
        assertEquals(red, color(book));

        class_1799 blue = craft(grid(book, stack(class_1802.field_8345)));
        assertNotEquals(red, color(blue));
        assertEquals(4, UnfinishedHandbookItem.getPageCount(blue));

        // 99 pages plus one field_8407 item gives 100; adding another to a 100-page book matches
        // nothing, so 100 is the limit.
        UnfinishedHandbookItem.setPages(blue, Collections.nCopies(99, new NotePageData("p", "")));
        class_1799 full = craft(grid(blue, stack(class_1802.field_8407)));
        assertEquals(100, UnfinishedHandbookItem.getPageCount(full));
        assertTrue(craft(grid(full, stack(class_1802.field_8407))).method_7960());
    }

    @Test
    void extractingGivesTheLastPageAsANoteUntilACoverIsLeft() {
        class_1799 book = stack(ModItems.UNFINISHED_HANDBOOK);
        UnfinishedHandbookItem.setPages(book, pages("первая", "вторая"));
        ((class_1768) book.method_7909()).method_7799(book, 0x123456);
        class_1715 grid = grid(class_1799.field_8037, book);

        // The book alone in slot 1 gives a note holding its last page and stays in place with the
        // pages before it; a second craft takes the final page and leaves a HANDBOOK_COVER with
        // the book's 0x123456 colour.
        class_1799 note = craft(grid);
        assertSame(ModItems.NOTE, note.method_7909());
        assertEquals(List.of("вторая"), texts(NoteItem.getPages(note)));
        assertEquals(List.of("первая"), texts(UnfinishedHandbookItem.getPages(grid.method_5438(1))));

        assertEquals(List.of("первая"), texts(NoteItem.getPages(craft(grid))));
        assertSame(ModItems.HANDBOOK_COVER, grid.method_5438(1).method_7909());
        assertEquals(0x123456, color(grid.method_5438(1)));
    }

    @Test
    void aHandbookAndACoverCopyToTheNextGenerationUpToTwo() {
        class_1799 original = stack(ModItems.HANDBOOK);
        HandbookItem.setPages(original, pages("текст"));
        HandbookItem.setTitle(original, "Справочник");
        class_1799 cover = stack(ModItems.HANDBOOK_COVER);
        ((class_1768) cover.method_7909()).method_7799(cover, 0x654321);
        class_1715 grid = grid(cover, original);

        // The copy is generation 1 with the cover's colour, while the original stays at generation
        // 0 in slot 1 and the cover is used up.
        class_1799 copy = craft(grid);
        assertEquals(1, HandbookItem.getGeneration(copy));
        assertEquals("Справочник", HandbookItem.getTitle(copy));
        assertEquals(0x654321, color(copy));
        assertEquals(0, HandbookItem.getGeneration(grid.method_5438(1)));
        assertTrue(grid.method_5438(0).method_7960());

        class_1799 second = craft(grid(copy, stack(ModItems.HANDBOOK_COVER)));
        assertEquals(2, HandbookItem.getGeneration(second));
        // A copy of a copy is generation 2, and a generation-2 book cannot be copied any further.
        assertTrue(craft(grid(second, stack(ModItems.HANDBOOK_COVER))).method_7960());
    }
}
