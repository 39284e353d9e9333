/*
 * Checks what starting the game leaves behind. That covers the config files, the server and client
 * receivers for each network channel, and the registry entries for items, blocks, block entity
 * types, entity types and special recipe serializers. A second test checks that bare /westoris
 * answers ops only.
 */
package dordevan.westoris;

import dordevan.westoris.item.ModItems;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import standin.Host;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Modifier;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {

    @Test
    void startRegistersEverything() throws Exception {
        TestGame.start();
        // TestGame.start writes westoris.json itself when it is absent, but meteor_presets.json
        // has to be created by the mod.
        assertTrue(Files.exists(TestGame.gameDir().resolve("config/westoris.json")));
        assertTrue(Files.exists(TestGame.gameDir().resolve("config/westoris/meteor_presets.json")));
        // Channels the server must have a receiver for; the channel id labels a failure.
        for (class_2960 channel : new class_2960[]{Westoris.SAVE_DRAFT_PACKET, Westoris.FINALIZE_NOTE_PACKET,
                Westoris.FINALIZE_HANDBOOK_PACKET, Westoris.METEOR_LAUNCH_PACKET, Westoris.METEOR_SAVE_PRESET_PACKET,
                Westoris.METEOR_DELETE_PRESET_PACKET}) {
            assertTrue(ServerPlayNetworking.RECEIVERS.containsKey(channel), channel.toString());
        }
        // Channels the client must have a receiver for.
        for (class_2960 channel : new class_2960[]{Westoris.PLAY_CUTSCENE_PACKET, Westoris.METEOR_IMPACT_PACKET,
                Westoris.METEOR_RUMBLE_PACKET, Westoris.METEOR_OPEN_GUI_PACKET, Westoris.METEOR_SYNC_PRESETS_PACKET,
                Westoris.GLITCH_EFFECT_PACKET}) {
            assertTrue(ClientPlayNetworking.RECEIVERS.containsKey(channel), channel.toString());
        }
        // Each public static ModItems field that holds an item must be registered in the westoris
        // namespace. The field name labels a failure, and fields of other types are skipped by the
        // instanceof.
        for (Field field : ModItems.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof class_1792 item) {
                assertEquals("westoris", class_7923.field_41178.method_10221(item).method_12836(), field.getName());
            }
        }
        // The lookup by id must return the very BADGE_ITEM instance, not just an equal one.
        assertSame(Westoris.BADGE_ITEM, class_7923.field_41178.method_10223(new class_2960("westoris", "badge")));
        // Each block id must exist both in field_41175 and in the item registry field_41178, e.g.
        // westoris:kukkamana in both.
        for (String block : new String[]{"infernal_alloy_hot", "infernal_alloy_cooled", "kukkamana", "meteo_antenna", "meteorite_cache"}) {
            class_2960 id = new class_2960("westoris", block);
            assertTrue(class_7923.field_41175.method_10250(id), block);
            assertTrue(class_7923.field_41178.method_10250(id), block);
        }
        // These block entity type ids must resolve in field_41181, and the two entity ids below
        // must exist in field_41177.
        for (String type : new String[]{"infernal_alloy_hot", "kukkamana", "meteo_antenna"}) {
            assertNotNull(class_7923.field_41181.method_10223(new class_2960("westoris", type)), type);
        }
        for (String type : new String[]{"dog_mob", "meteor"}) {
            assertTrue(class_7923.field_41177.method_10250(new class_2960("westoris", type)), type);
        }
        // Serializer ids carry the prefix, e.g. westoris:crafting_special_draft.
        for (String serializer : new String[]{"draft", "note_copy", "handbook_dye", "handbook_add_pages",
                "handbook_extract_page", "handbook_copy"}) {
            assertNotNull(class_7923.field_41189.method_10223(new class_2960("westoris", "crafting_special_" + serializer)));
        }
    }

    @Test
    void helpIsForOpsOnly() {
        // An op (level 2) running bare /westoris gets result 1 and help listing /westoris meteor.
        // A level-0 player gets result 0, no feedback and exactly one error.
        MinecraftServer server = TestGame.start();
        class_2168 op = new class_2168(server, new class_3222(server, server.method_30002(), "Op", 2));
        assertEquals(1, Host.commands().method_44252(op, "/westoris"));
        assertTrue(op.feedback.get(0).getString().contains("/westoris meteor"));

        class_2168 player = new class_2168(server, new class_3222(server, server.method_30002(), "Guest", 0));
        assertEquals(0, Host.commands().method_44252(player, "/westoris"));
        assertTrue(player.feedback.isEmpty());
        assertEquals(1, player.errors.size());
    }
}
