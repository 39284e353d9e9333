/*
 * Checks the handbook items in the shared player's inventory. An unfinished handbook with no pages
 * becomes a cover of the same colour after an inventory tick. A page-less handbook also becomes a
 * cover, both after a tick in a hand and when used, without touching other slots. setTitle gives
 * the stack its display name.
 */
package dordevan.westoris.item;

import dordevan.westoris.TestGame;
import net.minecraft.class_1268;
import net.minecraft.class_1768;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HandbookItemTest {

    @Test
    void pagelessBooksTurnIntoCoversAndAHandbookIsNamedByItsTitle() {
        class_3222 player = TestGame.player();
        class_1799 unfinished = new class_1799(ModItems.UNFINISHED_HANDBOOK);
        ((class_1768) ModItems.UNFINISHED_HANDBOOK).method_7799(unfinished, 0x123456);
        player.method_31548().method_5447(30, unfinished);
        TestGame.tick(1);
        class_1799 cover = player.method_31548().method_5438(30);
        assertSame(ModItems.HANDBOOK_COVER, cover.method_7909());
        // The colour set on the unfinished handbook must come back unchanged on the cover.
        assertEquals(0x123456, ((class_1768) ModItems.HANDBOOK_COVER).method_7800(cover));
        player.method_31548().method_5447(30, class_1799.field_8037);

        class_1799 diamond = new class_1799(class_1802.field_8477);
        player.method_31548().method_5447(0, diamond);
        player.method_6122(class_1268.field_5810, new class_1799(ModItems.HANDBOOK));
        TestGame.tick(1);
        // The same diamond object must still be in slot 0, so only the handbook was replaced.
        assertSame(diamond, player.method_31548().method_5438(0));
        assertSame(ModItems.HANDBOOK_COVER, player.method_6079().method_7909());
        player.method_31548().method_5447(0, class_1799.field_8037);

        player.method_6122(class_1268.field_5810, new class_1799(ModItems.HANDBOOK));
        // Using a page-less handbook replaces the stack in that hand with a cover.
        ModItems.HANDBOOK.method_7836(player.method_37908(), player, class_1268.field_5810);
        assertSame(ModItems.HANDBOOK_COVER, player.method_5998(class_1268.field_5810).method_7909());
        player.method_6122(class_1268.field_5810, class_1799.field_8037);

        class_1799 book = new class_1799(ModItems.HANDBOOK);
        HandbookItem.setTitle(book, "Справочник");
        // setTitle alone is enough to make the title the stack's display name.
        assertEquals("Справочник", book.method_7964().getString());
    }
}
