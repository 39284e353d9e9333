/*
 * Checks MeteorPreset and MeteorPresetManager. A preset built from JSON keeps out-of-range numbers
 * in memory, but they are clamped when written to a packet buffer and read back. A malformed
 * presets file is left on disk untouched while default_rock stays available. The palette parser
 * and builder handle bad weights, blanks and duplicates.
 */
package dordevan.westoris.meteor;

import com.google.gson.JsonObject;
import dordevan.westoris.TestGame;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MeteorPresetTest {

    @Test
    void packetRoundTripClampsNumbers() {
        JsonObject json = new JsonObject();
        json.addProperty("id", "big");
        json.addProperty("schematicName", "portal");
        json.addProperty("radius", 100);
        json.addProperty("damage", 900f);
        json.addProperty("gentle", false);
        MeteorPreset preset = MeteorPreset.fromJson(json);
        preset.addPaletteEntry("minecraft:obsidian", 3);
        // fromJson keeps radius 100 as given; the limits apply on the packet path.
        assertEquals(100, preset.getRadius());

        class_2540 buf = new class_2540(Unpooled.buffer());
        preset.writeToPacket(buf);
        MeteorPreset read = MeteorPreset.readFromPacket(buf);

        assertEquals("big", read.getId());
        assertEquals("portal", read.getSchematicName());
        // Radius comes back as 32 and damage as 500. Every written byte is read, so writer and
        // reader stay in step.
        assertEquals(32, read.getRadius());
        assertEquals(500f, read.getDamage());
        assertFalse(read.isGentle());
        assertEquals(preset.toPaletteString(), read.toPaletteString());
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void anUnreadableFileIsNotOverwrittenWithTheDefaults() throws Exception {
        Path file = TestGame.gameDir().resolve("config/westoris/meteor_presets.json");
        TestGame.start();
        // The real presets file is read first and restored and reloaded in finally, so later tests
        // see the original presets.
        String saved = Files.readString(file);
        try {
            // One text is broken JSON and the other is an object instead of a list. After each
            // load, default_rock must exist and the file must still hold exactly the bad text.
            for (String text : new String[]{"[{\"id\": \"mine\",,}]", "{\"id\": \"mine\"}"}) {
                Files.writeString(file, text);
                MeteorPresetManager.loadPresets();
                assertNotNull(MeteorPresetManager.getPreset("default_rock"));
                assertEquals(text, Files.readString(file));
            }
        } finally {
            Files.writeString(file, saved);
            MeteorPresetManager.loadPresets();
        }
    }

    @Test
    void paletteString() {
        // Weight 0 and the non-number x both become 1, 250 is capped at 100, and the blank entry
        // is dropped, leaving three entries.
        List<MeteorPreset.PaletteEntry> entries = MeteorPreset.parsePaletteString("a*0, ,b*x,c*250");
        assertEquals(3, entries.size());
        assertEquals(1, entries.get(0).getWeight());
        assertEquals(1, entries.get(1).getWeight());
        assertEquals(100, entries.get(2).getWeight());
        // A blank string gives null, not an empty array.
        assertNull(MeteorPreset.parseBlockStates(" "));

        MeteorPreset preset = new MeteorPreset("p", "P");
        preset.addPaletteEntry("minecraft:basalt", 4);
        // Adding a block that is already present adds to its weight: 4 + 99 = 103, capped at 100.
        preset.addPaletteEntry("minecraft:basalt", 99);
        preset.addPaletteEntry("minecraft:obsidian", 1);
        assertEquals("minecraft:basalt*100,minecraft:obsidian*1", preset.toPaletteString());
        assertEquals(21, preset.toBlockStateArray().length);
    }
}
