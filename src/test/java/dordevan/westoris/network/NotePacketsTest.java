/*
 * Checks how the server handles the save-draft and finalize-handbook channels. draftPacket and
 * handbookPacket write fields in the order the screens send them. The first test goes through
 * ClientPlayNetworking.send and ticks once so the server applies both packets in order. The second
 * test calls the server receiver directly for a freshly built class_3222 and a new class_3244,
 * passing a sender that fails the test if any reply is sent.
 */
package dordevan.westoris.network;

import dordevan.westoris.TestGame;
import dordevan.westoris.Westoris;
import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NotePacketsTest {
    /** A draft page as DraftEditScreen sends it: hand, title, one page with its image settings. */
    private static class_2540 draftPacket(class_1268 hand, String title) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10817(hand);
        buf.method_10814(title);
        // A page count of 1 must be followed by exactly one page: text, image URL, size and align
        // as single ordinal bytes, then a boolean; reordering either enum changes the bytes that
        // are sent.
        buf.method_10804(1);
        buf.method_10814("Текст страницы");
        buf.method_10814("https://example.invalid/a.png");
        buf.writeByte((byte) NotePageData.ImageSize.LARGE.ordinal());
        buf.writeByte((byte) NotePageData.ImageAlign.RIGHT.ordinal());
        buf.writeBoolean(false);
        return buf;
    }

    /** Finalize as UnfinishedHandbookScreen sends it: hand, title, author. */
    private static class_2540 handbookPacket(String title, String author) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10817(class_1268.field_5810);
        buf.method_10788(title, 64);
        buf.method_10788(author, 64);
        return buf;
    }

    @Test
    void aBlankTitleClearsTheSavedOne() {
        class_3222 player = TestGame.player();
        class_1799 draft = new class_1799(ModItems.DRAFT);
        player.method_6122(class_1268.field_5810, draft);
        // The second save, with a title of one space, arrives after the first, so the saved title
        // is cleared while the single page is kept.
        ClientPlayNetworking.send(Westoris.SAVE_DRAFT_PACKET, draftPacket(class_1268.field_5810, "Мой черновик"));
        ClientPlayNetworking.send(Westoris.SAVE_DRAFT_PACKET, draftPacket(class_1268.field_5810, " "));
        TestGame.tick(1);
        assertFalse(draft.method_7969().method_10545("Title"));
        assertEquals(1, DraftItem.getPages(draft).size());
        player.method_6122(class_1268.field_5810, class_1799.field_8037);
    }

    @Test
    void handbookRules() {
        MinecraftServer server = TestGame.start();
        class_3222 guest = new class_3222(server, server.method_30002(), "Guest", 0);
        // A stack of two: finalizing uses one, and the finished book appears in inventory slot 0.
        class_1799 stack = new class_1799(ModItems.UNFINISHED_HANDBOOK, 2);
        UnfinishedHandbookItem.setPages(stack, List.of(new NotePageData("страница", "")));
        guest.method_6122(class_1268.field_5810, stack);
        ServerPlayNetworking.RECEIVERS.get(Westoris.FINALIZE_HANDBOOK_PACKET).receive(server, guest, new class_3244(guest),
                handbookPacket("Книга", "Кто-то другой"), (channel, buf) -> fail());
        TestGame.tick(1);
        assertEquals(1, stack.method_7947());
        class_1799 handbook = guest.method_31548().method_5438(0);
        // The author comes from the player's name and not from the author string in the packet.
        assertEquals("Guest", HandbookItem.getAuthor(handbook));
        assertEquals("Книга", HandbookItem.getTitle(handbook));

        // With no pages set, finalizing must leave this very stack object in the hand, with
        // nothing used up or swapped.
        class_1799 empty = new class_1799(ModItems.UNFINISHED_HANDBOOK);
        guest.method_6122(class_1268.field_5810, empty);
        ServerPlayNetworking.RECEIVERS.get(Westoris.FINALIZE_HANDBOOK_PACKET).receive(server, guest, new class_3244(guest),
                handbookPacket("Пусто", ""), (channel, buf) -> fail());
        TestGame.tick(1);
        assertSame(empty, guest.method_5998(class_1268.field_5810));
    }
}
