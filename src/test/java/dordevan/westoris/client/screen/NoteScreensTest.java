/*
 * Exercises the note item screens through Ui. Each test puts an item in the hand, uses it, acts on
 * the screen that opens and, after a tick, checks the item the server's player holds. One test
 * saves edits onto a draft. Another finalizes a draft into a signed note whose read screen shows
 * its page and copies its image link. The third signs an unfinished handbook twice: once with a
 * custom author, once as a non-op guest whose author becomes its name. It then pages through the
 * finished handbook, whose arrows hide at either end.
 */
package dordevan.westoris.client.screen;

import dordevan.westoris.TestGame;
import dordevan.westoris.client.util.NoteImageLoader;
import dordevan.westoris.item.DraftItem;
import dordevan.westoris.item.HandbookItem;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.item.NoteItem;
import dordevan.westoris.item.NotePageData;
import dordevan.westoris.item.UnfinishedHandbookItem;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_474;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import standin.Loopback;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NoteScreensTest {

    @Test
    void theDraftScreenSavesTextTitleAndImageOnTheHeldDraft() {
        Ui.hold(new class_1799(ModItems.DRAFT));
        try {
            Ui.use();
            assertInstanceOf(DraftEditScreen.class, Ui.screen());
            Ui.type("Привет");
            // The body holds 15 lines: the Enters past the 14th are refused.
            for (int i = 0; i < 20; i++) {
                Ui.key(257);
            }
            Ui.click(Ui.field(0));
            Ui.type("Заметка");
            Ui.click("Фото");
            Ui.type("file:///missing.png");
            // Each of these labels shows the current value, and one click steps it once. The
            // asserts below find medium changed to LARGE, centre changed to RIGHT, and the frame
            // turned off.
            Ui.click("Размер: средний");
            Ui.click("Место: по центру");
            Ui.click("Рамка: да");
            Ui.click("Готово");
            Ui.click("Сохранить");
            // The save takes effect on the server's copy only after a tick.
            TestGame.tick(1);
            assertNull(Ui.screen());

            class_1799 draft = TestGame.player().method_6047();
            assertEquals("Заметка", DraftItem.getTitle(draft));
            NotePageData page = DraftItem.getPages(draft).get(0);
            // Of the twenty presses only fourteen newlines are kept after the typed word.
            assertEquals("Привет" + "\n".repeat(14), page.getText());
            assertEquals("file:///missing.png", page.getImageUrl());
            assertEquals(NotePageData.ImageSize.LARGE, page.getImageSize());
            assertEquals(NotePageData.ImageAlign.RIGHT, page.getImageAlign());
            assertFalse(page.isHasFrame());
        } finally {
            Ui.close();
        }
    }

    @Test
    void finalizingMakesANoteThatShowsItsPageAndCopiesItsImage() throws Exception {
        Path png = TestGame.gameDir().resolve("note.png");
        // A 20x10 image is written into the game dir, and its file URI is what the page stores and
        // the loader later fetches.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        String url = png.toUri().toString();
        class_1799 draft = new class_1799(ModItems.DRAFT);
        DraftItem.setPages(draft, List.of(new NotePageData("Текст записки", url)));
        Ui.hold(draft);
        try {
            Ui.use();
            // The click leaves the focus on the button, so the title field is clicked before typing.
            Ui.click("Завершить");
            Ui.click(Ui.field(0));
            Ui.type("Письмо");
            // Confirming turns the held draft into a note signed with the player's name and a
            // dd.mm.yyyy hh:mm date.
            Ui.click("Да");
            TestGame.tick(1);
            class_1799 note = TestGame.player().method_6047();
            assertSame(ModItems.NOTE, note.method_7909());
            assertEquals("Письмо", NoteItem.getTitle(note));
            assertEquals("Player", NoteItem.getAuthor(note));
            assertTrue(NoteItem.getDate(note).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));

            Ui.hold(note);
            Ui.use();
            assertInstanceOf(NoteReadScreen.class, Ui.screen());
            String shown = Ui.shown();
            assertTrue(shown.contains("Письмо") && shown.contains("Текст записки"), shown);
            // The loader works asynchronously. The loop waits up to 200 rounds of a tick plus 10
            // ms for it to hold the image, so the click below can hit it.
            for (int i = 0; i < 200 && NoteImageLoader.get(url) == null; i++) {
                TestGame.tick(1);
                Thread.sleep(10);
            }
            // The 20x10 image is drawn 110x55 at (265, 128), under the title.
            Ui.click(320, 150);
            // Clicking the image is expected to copy its URL, read back here through the client.
            assertEquals(url, Ui.client().field_1774.method_1460());
        } finally {
            Ui.close();
        }
    }

    @Test
    void anUnfinishedHandbookTurnsAndSignsIntoAHandbookThatTurnsWithinItsPages() {
        // A running server is needed to build and join the guest player.
        MinecraftServer server = TestGame.start();
        List<NotePageData> pages = new ArrayList<>();
        // Five pages, стр1 to стр5, with no images.
        for (int i = 1; i <= 5; i++) {
            pages.add(new NotePageData("стр" + i, ""));
        }
        class_1799 unfinished = new class_1799(ModItems.UNFINISHED_HANDBOOK);
        UnfinishedHandbookItem.setPages(unfinished, pages);
        class_3222 guest = new class_3222(server, server.method_30002(), "Guest", 0);
        try {
            Ui.hold(unfinished);
            Ui.use();
            assertInstanceOf(UnfinishedHandbookScreen.class, Ui.screen());
            // One press of key 262 moves from стр1 to стр3.
            Ui.key(262);
            assertTrue(Ui.shown().contains("стр3\n"));
            // A click on the right half steps forward to стр5, and one on the left half steps back
            // to стр3.
            Ui.click(400, 150);
            assertTrue(Ui.shown().contains("стр5\n"));
            Ui.click(250, 150);
            assertTrue(Ui.shown().contains("стр3\n"));

            Ui.click("Подписать");
            // The confirm button's flag is false while the title is empty and true once a title is
            // typed.
            assertFalse(Ui.widget("Подтвердить").field_22763);
            Ui.click(Ui.field(0));
            Ui.type("Атлас");
            assertTrue(Ui.widget("Подтвердить").field_22763);
            // Key 258 moves focus from the title to the next field, which then receives the
            // author.
            Ui.key(258);
            Ui.retype("Летописец");
            Ui.click("Подтвердить");
            TestGame.tick(1);
            class_1799 handbook = TestGame.player().method_6047();
            assertSame(ModItems.HANDBOOK, handbook.method_7909());
            assertEquals("Атлас", HandbookItem.getTitle(handbook));
            assertEquals("Летописец", HandbookItem.getAuthor(handbook));
            assertEquals(0, HandbookItem.getGeneration(handbook));

            // The server's player is not an op here: its custom author gives way to its name.
            Loopback.join(server, guest);
            // The guest gets its own copy of the unfinished book; the original stays with the
            // first player.
            guest.method_6122(class_1268.field_5808, unfinished.method_7972());
            Ui.use();
            Ui.click("Подписать");
            Ui.click(Ui.field(0));
            Ui.type("Чужой");
            Ui.key(258);
            Ui.retype("Летописец");
            Ui.click("Подтвердить");
            TestGame.tick(1);
            // The typed author is replaced by the guest's name.
            assertEquals("Guest", HandbookItem.getAuthor(guest.method_6047()));

            Ui.hold(handbook);
            Ui.use();
            assertInstanceOf(HandbookReadScreen.class, Ui.screen());
            // The arrows are collected once; the first goes back and the second goes forward.
            List<class_474> arrows = Ui.children().stream().filter(c -> c instanceof class_474).map(c -> (class_474) c).toList();
            Ui.key(262);
            assertTrue(Ui.shown().contains("стр3\n"));
            // Two downward scrolls from стр3 end on стр5, the last page, where the second arrow's
            // flag is false.
            Ui.screen().method_25401(320, 180, -1);
            Ui.screen().method_25401(320, 180, -1);
            assertTrue(Ui.shown().contains("стр5\n"));
            assertFalse(arrows.get(1).field_22764);
            Ui.click(250, 150);
            assertTrue(Ui.shown().contains("стр3\n"));
            // Key 268 jumps straight to стр1, where the first arrow's flag is false.
            Ui.key(268);
            assertTrue(Ui.shown().contains("стр1\n"));
            assertFalse(arrows.get(0).field_22764);
        } finally {
            // The main player rejoins so later tests find it connected again.
            Loopback.join(server, TestGame.player());
            Ui.close();
        }
    }
}
