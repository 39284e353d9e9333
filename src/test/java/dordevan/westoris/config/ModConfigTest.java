/*
 * Checks that the mod config writes its defaults on first load, that setters persist and survive a
 * reload, and that a malformed file is left as it is.
 */
package dordevan.westoris.config;

import dordevan.westoris.TestGame;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ModConfigTest {

    @Test
    void firstLoadWritesDefaultsAndSettersPersist() throws Exception {
        Path file = TestGame.gameDir().resolve("config/westoris.json");
        // With the file gone, loading writes a fresh one that holds the default interval of 25.
        Files.deleteIfExists(file);
        ModConfig.loadConfig();
        assertTrue(Files.readString(file).contains("\"meteorEventMinIntervalMinutes\": 25"));

        ModConfig.setNetherEnabled(false);
        ModConfig.setNetherEnabled(true);
        ModConfig.setEndEnabled(false);
        // The reload reads the file back, so the asserts see the saved values: the nether turned
        // off then on, and the end off.
        ModConfig.loadConfig();
        assertFalse(ModConfig.isEndEnabled());
        assertTrue(ModConfig.isNetherEnabled());
        // The end portal is turned back on for later tests.
        ModConfig.setEndEnabled(true);
    }

    @Test
    void aMalformedFileIsKept() throws Exception {
        // A started game has already written the file, which is read and kept for the restore.
        TestGame.start();
        Path file = TestGame.gameDir().resolve("config/westoris.json");
        String saved = Files.readString(file);
        try {
            // The trailing comma and extra brace make the JSON invalid, yet loading leaves the
            // file byte for byte.
            Files.writeString(file, "{\"endEnabled\": false,}}");
            ModConfig.loadConfig();
            assertEquals("{\"endEnabled\": false,}}", Files.readString(file));
        } finally {
            Files.writeString(file, saved);
            ModConfig.loadConfig();
        }
    }
}
