/*
 * Opens the blueprint vision screen for a blueprint item whose schematic is written by hand as a
 * three-block stone column, then checks its text, layer navigation, zoom limits and the one-time
 * copy into the schematics folder. A second blueprint, naming a schematic that was never written,
 * must show the unreadable message. Helpers write the gzipped NBT file from list and int-list tags
 * and read the screen's private zoom by reflection.
 */
package dordevan.westoris.client.screen;

import dordevan.westoris.TestGame;
import dordevan.westoris.item.BluePrintItem;
import dordevan.westoris.item.ModItems;
import org.junit.jupiter.api.Test;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class BluePrintVisionScreenTest {

    @Test
    void aBlueprintShowsItsSchematicByLayersAndCopiesItToLitematicaOnce() throws Exception {
        Path source = TestGame.gameDir().resolve("config/westoris/meteors/tower.nbt");
        Files.createDirectories(source.getParent());
        writeTower(source);
        Ui.hold(BluePrintItem.createStack(ModItems.BLUEPRINT, "tower"));
        try {
            Ui.use();
            assertInstanceOf(BluePrintVisionScreen.class, Ui.screen());
            String shown = Ui.shown();
            // The header shows the name capitalised and the size 1×3×1 with 3 blocks, all taken
            // from the written file.
            assertTrue(shown.contains("Чертёж: Tower\n") && shown.contains("1×3×1   •   блоков: 3\n"), shown);
            // One click of ">" from the start shows layer 1 of 3; after three more ">" and one "<"
            // a widget reads layer 3 of 3, and clicking it leaves an all-layers label.
            Ui.click(">");
            Ui.widget("Слой 1 из 3");
            Ui.click(">");
            Ui.click(">");
            Ui.click(">");
            Ui.click("<");
            Ui.click("Слой 3 из 3");
            Ui.widget("Все слои");

            // A scroll of 100 either way runs past both ends, so the zoom settles at its limits, 4
            // and 0.35.
            Ui.screen().method_25401(320, 180, 100);
            assertEquals(4f, zoom());
            Ui.screen().method_25401(320, 180, -100);
            assertEquals(0.35f, zoom());

            Ui.click("Добавить в Litematica");
            // Two clicks copy once: the copy matches the source byte for byte, the flag read from
            // the button is then false, and only one chat line reports the copy.
            Ui.click("Добавить в Litematica");
            assertArrayEquals(Files.readAllBytes(source), Files.readAllBytes(TestGame.gameDir().resolve("schematics/tower.nbt")));
            assertFalse(Ui.widget("Добавить в Litematica").field_22763);
            assertEquals(1, Ui.client().field_1724.messages().stream()
                    .filter(m -> m.text().getString().equals("Чертёж добавлен в папку schematics")).count());

            Ui.hold(BluePrintItem.createStack(ModItems.BLUEPRINT, "lost_plan"));
            Ui.use();
            assertTrue(Ui.shown().contains("Чертёж не читается\n"));
        } finally {
            Ui.close();
        }
    }

    private static float zoom() throws ReflectiveOperationException {
        Field zoom = BluePrintVisionScreen.class.getDeclaredField("zoom");
        zoom.setAccessible(true);
        return zoom.getFloat(Ui.screen());
    }

    /** A gzipped structure file: a column of three stone blocks. */
    private static void writeTower(Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(10);
            out.writeUTF("");
            // The root compound holds size 1, 3, 1, then a palette of one compound naming stone,
            // closed by an end byte.
            ints(out, "size", 1, 3, 1);
            list(out, "palette", 10, 1);
            out.writeByte(8);
            out.writeUTF("Name");
            out.writeUTF("minecraft:stone");
            out.writeByte(0);
            list(out, "blocks", 10, 3);
            // Each block is a compound with a pos list and state 0, the only palette entry, ended
            // by a zero byte; the last zero byte closes the root.
            for (int y = 0; y < 3; y++) {
                ints(out, "pos", 0, y, 0);
                out.writeByte(3);
                out.writeUTF("state");
                out.writeInt(0);
                out.writeByte(0);
            }
            out.writeByte(0);
        }
    }

    private static void list(DataOutputStream out, String name, int type, int size) throws IOException {
        // Only the list header is written, tag 9, name, element type and count; the caller writes
        // the elements.
        out.writeByte(9);
        out.writeUTF(name);
        out.writeByte(type);
        out.writeInt(size);
    }

    private static void ints(DataOutputStream out, String name, int... values) throws IOException {
        // Element type 3 makes the list hold ints, one per value.
        list(out, name, 3, values.length);
        for (int value : values) {
            out.writeInt(value);
        }
    }
}
