/*
 * Writes schematic files into config/westoris/meteors under the game directory and reads them back
 * through LitematicaSchematicReader.load; litematic and nbt are public so MeteorTest can write its
 * own schematics. litematic packs palette indices into longs and passes a map tree to nbt, which
 * gzips the tree while write walks it recursively and type picks each tag id. The test covers a
 * .litematic, a plain .nbt, a bundled resource, a missing name that throws IOException, and a
 * meteor whose schematic is missing yet still impacts.
 */
package dordevan.westoris.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import dordevan.westoris.TestGame;
import dordevan.westoris.entity.MeteorEntity;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class LitematicaSchematicReaderTest {

    @Test
    void readsLitematicAndNbtAndSurvivesAMissingFile() throws IOException {
        TestGame.start();
        // Five palette entries take 3 bits each, so index 21 straddles two longs.
        int[] indices = new int[27];
        indices[0] = 1;
        indices[5] = 2;
        indices[21] = 3;
        indices[26] = 4;
        litematic("h6_read", 3, 3, 3, List.of("minecraft:air", "minecraft:stone", "minecraft:obsidian",
                "minecraft:calcite", "minecraft:end_stone"), indices);
        // Index = x + sx*(z + sz*y): 5 gives (2,0,1), 21 gives (0,2,1), 26 gives (2,2,2); index-0
        // cells do not appear in the map.
        assertEquals(Map.of(new class_2338(0, 0, 0), class_2246.field_10340.method_9564(),
                        new class_2338(2, 0, 1), class_2246.field_10540.method_9564(),
                        new class_2338(0, 2, 1), class_2246.field_27114.method_9564(),
                        new class_2338(2, 2, 2), class_2246.field_10471.method_9564()),
                LitematicaSchematicReader.load("h6_read").blocks);

        nbt("h6_read.nbt", Map.of("size", List.of(2, 1, 1), "palette", List.of(Map.of("Name", "minecraft:stone")),
                "blocks", List.of(Map.of("pos", List.of(1, 0, 0), "state", 0))));
        assertEquals(Map.of(new class_2338(1, 0, 0), class_2246.field_10340.method_9564()),
                LitematicaSchematicReader.load("h6_read.nbt").blocks);

        // The bundled placeholder is read from the mod's resources.
        assertEquals(14, LitematicaSchematicReader.load("portal").blocks.size());

        assertThrows(IOException.class, () -> LitematicaSchematicReader.load("h6_missing"));
        // The command still spawns a meteor whose schematic cannot be read; it is found by
        // schematic name and must impact within 25 ticks.
        TestGame.run("/westoris meteor strike at 9000 1 9000 h6_missing 6 0 1 1");
        MeteorEntity meteor = MeteorEntity.findActiveMeteors(TestGame.start()).stream()
                .filter(m -> m.getSchematicName().equals("h6_missing")).findFirst().orElseThrow();
        TestGame.tick(25);
        assertTrue(meteor.isImpacted());
    }

    /** Writes a one-region .litematic into the game's meteor schematics; indices run x fastest, then z, then y. */
    public static void litematic(String name, int sx, int sy, int sz, List<String> palette, int... indices) throws IOException {
        // Bit width is that of size-1, with at least 2 bits: 5 entries give 3 bits, while 2
        // entries give 1 and are raised to 2.
        int bits = Math.max(2, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
        // Rounds the total bit count up to whole longs, for example 27 x 3 = 81 bits into 2 longs.
        long[] packed = new long[(indices.length * bits + 63) / 64];
        for (int i = 0; i < indices.length; i++) {
            int start = i * bits;
            // A long shift uses only the low 6 bits of start, so this writes at start & 63, and
            // any bits past bit 63 are lost here.
            packed[start >> 6] |= (long) indices[i] << start;
            if ((start & 63) + bits > 64) {
                // Carries the lost high bits into the next long: at start 63 a value of 3 puts bit
                // 0 in long 0 and 3 >>> 1 = 1 in long 1.
                packed[(start >> 6) + 1] |= (long) indices[i] >>> (64 - (start & 63));
            }
        }
        Map<String, Object> region = Map.of("Size", Map.of("x", sx, "y", sy, "z", sz),
                "BlockStatePalette", palette.stream().map(id -> Map.of("Name", id)).toList(), "BlockStates", packed);
        nbt(name + ".litematic", Map.of("Version", 6, "Regions", Map.of(name, region)));
    }

    /** Writes gzipped NBT: a Map is a compound, a List a list, and Integer, String and long[] their tags. */
    public static void nbt(String file, Map<String, Object> root) throws IOException {
        Path path = TestGame.gameDir().resolve("config/westoris/meteors/" + file);
        Files.createDirectories(path.getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(path)))) {
            // The root is a compound tag (10) with an empty name.
            out.writeByte(10);
            out.writeUTF("");
            write(out, root);
        }
    }

    private static int type(Object value) {
        // NBT tag ids: 10 compound, 9 list, 8 string, 12 long array; anything else is written as
        // an int (3), so a value that is not an Integer fails the cast in write.
        return value instanceof Map ? 10 : value instanceof List ? 9 : value instanceof String ? 8 : value instanceof long[] ? 12 : 3;
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                out.writeByte(type(e.getValue()));
                out.writeUTF((String) e.getKey());
                write(out, e.getValue());
            }
            // A 0 byte closes each compound.
            out.writeByte(0);
        } else if (value instanceof List<?> list) {
            // A list takes the tag of its first element for every element, and an empty list is
            // written with type 0.
            out.writeByte(list.isEmpty() ? 0 : type(list.get(0)));
            out.writeInt(list.size());
            for (Object o : list) {
                write(out, o);
            }
        } else if (value instanceof String s) {
            // writeUTF writes a 2-byte length followed by modified UTF-8, the encoding NBT uses
            // for strings and names.
            out.writeUTF(s);
        } else if (value instanceof long[] a) {
            out.writeInt(a.length);
            for (long l : a) {
                out.writeLong(l);
            }
        } else {
            out.writeInt((Integer) value);
        }
    }
}
