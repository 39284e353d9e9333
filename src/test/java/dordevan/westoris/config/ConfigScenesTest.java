package dordevan.westoris.config;

import dordevan.westoris.TestGame;
import org.junit.jupiter.api.Test;

import java.io.FileNotFoundException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ConfigScenesTest {

    @Test
    void scenesRoundTripUnderSafeNames() throws Exception {
        TestGame.gameDir();
        Config.Frame frame = new Config.Frame();
        frame.refW = 320;
        frame.elements.add(new Config.SceneElement("TEXT", "Привет", 10, 20, 2f));
        Config.saveScene("a.b", List.of(frame));

        assertTrue(Config.getScenesDir().toPath().resolve("a_b.json").toFile().exists());
        assertTrue(Config.listScenes().contains("a_b"));
        List<Config.Frame> loaded = Config.loadScene("a.b");
        assertEquals(320, loaded.get(0).refW);
        assertEquals("Привет", loaded.get(0).elements.get(0).content);

        assertTrue(Config.deleteScene("a_b"));
        assertFalse(Config.listScenes().contains("a_b"));
        assertThrows(FileNotFoundException.class, () -> Config.loadScene("a.b"));
    }

    @Test
    void drawPointsSkipBadPairs() {
        List<int[]> points = Config.parseDrawPoints("1,2; x,3;4;5 , 6;");
        assertEquals(2, points.size());
        assertArrayEquals(new int[]{5, 6}, points.get(1));
        assertEquals("1,2;5,6", Config.encodeDrawPoints(points));
    }
}
