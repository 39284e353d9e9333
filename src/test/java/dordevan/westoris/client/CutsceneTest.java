/*
 * Drives the cutscene chat commands as the player and inspects the screen they open: building a
 * scene element by element, playing it, then saving, listing, loading, running and deleting it by
 * name. A config file written before all tests shortens the three phases so a whole scene plays
 * out in a few ticks, and it is removed afterwards. The open screen's private frames are read by
 * reflection to check what was played.
 */
package dordevan.westoris.client;

import dordevan.westoris.TestGame;
import dordevan.westoris.client.screen.WScreen;
import dordevan.westoris.config.Config;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.ClientCommands;
import standin.Host;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CutsceneTest {
    private static final class_310 CLIENT = class_310.method_1551();

    /** Short phases (2 + 3 + 4 ticks) for every scene played here. */
    @BeforeAll
    static void shortPhases() throws Exception {
        TestGame.player();
        // With phases of 2, 3 and 4 ticks, a scene runs 9 ticks in all, which the timing checks
        // below rely on.
        Files.writeString(cutsceneConfig(), "{\"appearDuration\": 2, \"displayDuration\": 3, \"disappearDuration\": 4}");
    }

    @AfterAll
    static void defaultPhases() throws Exception {
        Files.delete(cutsceneConfig());
        // Closing any open screen keeps a played scene from carrying into other test classes.
        CLIENT.method_1507(null);
    }

    @Test
    void cutsceneCommandBuildsSavesAndPlaysFrames() throws Exception {
        chat("/cutscene elements clear");
        // Playing with no elements fails; once one text element is added, playing succeeds.
        assertFalse(chat("/cutscene elements play").errors.isEmpty());
        assertTrue(chat("/cutscene elements add 1 text 10 10 2 Hello").errors.isEmpty());
        assertTrue(chat("/cutscene elements play").errors.isEmpty());
        TestGame.tick(1);
        Config.SceneElement hello = frames(CLIENT.field_1755).get(0).elements.get(0);
        assertEquals(List.of("TEXT", "Hello", 10, 10, 2f), List.of(hello.type, hello.content, hello.x, hello.y, hello.size));
        // One tick plus eight more makes nine, and the screen is still open; the tenth tick closes
        // it.
        TestGame.tick(8);
        assertInstanceOf(WScreen.class, CLIENT.field_1755);
        TestGame.tick(1);
        assertNull(CLIENT.field_1755);

        assertTrue(chat("/cutscene elements save j32").errors.isEmpty());
        assertTrue(Files.exists(Config.getScenesDir().toPath().resolve("j32.json")));
        assertTrue(chat("/cutscene elements list").feedback.stream().anyMatch(t -> t.getString().contains("j32")));
        chat("/cutscene elements clear");
        // Loading after clearing gives back the single frame, which shows the saved file held it.
        assertTrue(chat("/cutscene elements load j32").errors.isEmpty());
        assertTrue(chat("/cutscene elements play").errors.isEmpty());
        TestGame.tick(1);
        assertEquals(1, frames(CLIENT.field_1755).size());
        CLIENT.method_1507(null);

        Config.saveScene("j32_empty", List.of());
        // Running a saved scene with no frames fails, while running j32 opens it with its text.
        assertFalse(chat("/cutscene run j32_empty").errors.isEmpty());
        assertTrue(chat("/cutscene run j32").errors.isEmpty());
        TestGame.tick(1);
        assertEquals("Hello", frames(CLIENT.field_1755).get(0).elements.get(0).content);
        CLIENT.method_1507(null);

        assertTrue(chat("/cutscene elements delete j32").errors.isEmpty());
        assertFalse(Files.exists(Config.getScenesDir().toPath().resolve("j32.json")));
        // A second delete of the same name fails once the file is gone.
        assertFalse(chat("/cutscene elements delete j32").errors.isEmpty());
        Config.deleteScene("j32_empty");
    }

    /** Types a line into chat as the player (client commands first); returns what the client showed. */
    private static ClientCommands chat(String line) {
        ClientCommands shown = new ClientCommands();
        // Host.chat tries client commands first and collects errors and feedback in the returned
        // object.
        Host.chat(TestGame.player(), new class_2168(TestGame.start(), TestGame.player()), shown, line);
        return shown;
    }

    private static List<Config.Frame> frames(class_437 screen) throws Exception {
        Field config = WScreen.class.getDeclaredField("config");
        config.setAccessible(true);
        // assertInstanceOf fails unless the screen is a WScreen, then returns it for reading the
        // private config field.
        return ((Config) config.get(assertInstanceOf(WScreen.class, screen))).frames;
    }

    private static Path cutsceneConfig() {
        return TestGame.gameDir().resolve("config/westoris_cutscene.json");
    }
}
