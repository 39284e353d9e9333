/*
 * Checks that scene names are turned into file names, that a malformed cutscene config falls back
 * to the defaults, and how draw points are parsed and written back.
 */
package dordevan.westoris.config;

import dordevan.westoris.TestGame;
import org.junit.jupiter.api.Test;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ConfigScenesTest {

    @Test
    void aSceneNameIsMadeSafeAndAMissingSceneThrows() throws Exception {
        TestGame.gameDir();
        Config.saveScene("a.b", List.of(new Config.Frame()));
        // The dot in a.b becomes an underscore, so the file is a_b.json.
        assertTrue(Config.getScenesDir().toPath().resolve("a_b.json").toFile().exists());
        assertTrue(Config.deleteScene("a_b"));
        // Once the file is deleted, loading the scene throws FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> Config.loadScene("a.b"));
    }

    @Test
    void aMalformedConfigGivesTheDefaultsAndIsKept() throws Exception {
        Path file = TestGame.gameDir().resolve("config/westoris_cutscene.json");
        Files.writeString(file, "{\"text\": ");
        try {
            assertEquals(new Config().text, Config.load().text);
            // The truncated JSON yields the defaults and is left on disk as written.
            assertEquals("{\"text\": ", Files.readString(file));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void drawPointsSkipBadPairs() {
        // Of the pairs split on semicolons, 1,2 is kept; x,3 is not numeric; 4 has no partner; 5 ,
        // 6 is trimmed and kept; the trailing empty piece is dropped. That gives two points,
        // encoded back as 1,2;5,6.
        List<int[]> points = Config.parseDrawPoints("1,2; x,3;4;5 , 6;");
        assertEquals(2, points.size());
        assertArrayEquals(new int[]{5, 6}, points.get(1));
        assertEquals("1,2;5,6", Config.encodeDrawPoints(points));
    }
}
