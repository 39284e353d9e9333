/*
 * Runs /westoris subcommands through TestGame and checks both their feedback text and their
 * effects. The commands cover eye status and resets on CustomEyeTracker, portal toggles in
 * ModConfig, the glitch flag, blueprint listing and giving, and cutscene sending. The glitch test
 * covers saving the flag, sending it to every player and sending it to a rejoining player.
 * Cutscene sends are captured as packets. Each test puts back what it changed, through finally
 * blocks or a closing reset or delete.
 */
package dordevan.westoris.command;

import dordevan.westoris.TestGame;
import dordevan.westoris.Westoris;
import dordevan.westoris.client.effect.EnderPearlGlitchEffect;
import dordevan.westoris.client.screen.WScreen;
import dordevan.westoris.config.Config;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.eye.CustomEyeTracker;
import dordevan.westoris.item.BluePrintItem;
import dordevan.westoris.item.ModItems;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import standin.Host;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class WestorisCommandsTest {

    private static String feedback(String command) {
        // Joins the text of every feedback message of the run with newlines.
        return String.join("\n", TestGame.run(command).feedback.stream().map(class_2561::getString).toList());
    }

    @Test
    void eyesStatusAndReset() {
        CustomEyeTracker tracker = CustomEyeTracker.get(TestGame.start().method_30002());
        // Starting from a reset tracker makes the listing below predictable.
        tracker.resetAll();
        UUID id = UUID.fromString("0123abcd-0000-0000-0000-000000000000");
        tracker.registerCrafted(2, id);
        tracker.setPlacedInFrame(3, true, new class_2338(4, 5, -6));
        String[] lines = feedback("/westoris eyes").split("\n");
        assertEquals(13, lines.length);
        assertEquals("§6=== Статус кастомных очей Края (12 шт.) ===", lines[0]);
        assertTrue(lines[1].matches("§e1\\. .* §7\\(ice\\): §7\\[НЕ СОЗДАНО]"), lines[1]);
        assertTrue(lines[2].endsWith(" §7(fire): §6[СКРАФЧЕНО / В МИРЕ] §8(id: 0123abcd...)"), lines[2]);
        assertTrue(lines[3].endsWith(" §7(void): §a[В РАМКЕ ПОРТАЛА] §7(4, 5, -6)"), lines[3]);
        assertEquals(String.join("\n", lines), feedback("/westoris eyes status"));

        // A name is matched without regard to case: Fire resolves to fire, variant 2.
        assertEquals("§aСтатус ока §efire§a (вариант 2) сброшен. Теперь его можно скрафтить заново.", feedback("/westoris eyes reset Fire"));
        assertFalse(tracker.isCrafted(2));
        tracker.registerCrafted(2, id);
        // Resetting by number touches only that eye, so variant 2 stays crafted.
        feedback("/westoris eyes reset 3");
        assertFalse(tracker.isPlacedInFrame(3));
        assertTrue(tracker.isCrafted(2));
        assertTrue(feedback("/westoris eyes reset ALL").startsWith("§aСтатус всех 12"));
        assertTrue(tracker.getActiveEyeUuids().isEmpty());

        tracker.registerCrafted(5, id);
        // An unknown name and the out-of-range numbers 0 and 13 each give an error and leave
        // variant 5 crafted.
        for (String bad : new String[]{"sun", "0", "13"}) {
            class_2168 source = TestGame.run("/westoris eyes reset " + bad);
            assertTrue(source.errors.get(0).getString().startsWith("§cНеизвестное око: '" + bad + "'"));
        }
        assertTrue(tracker.isCrafted(5));
        tracker.resetAll();
    }

    @Test
    void portalFlags() {
        try {
            assertEquals("§7Портал Незера: §aвключён §7| Портал Энда: §aвключён", feedback("/westoris portals"));
            assertEquals("§aТелепорт через портал §6Незера §aтеперь §cвыключен", feedback("/westoris portals nether false"));
            assertEquals("§aТелепорт через портал §5Энда §aтеперь §cвыключен", feedback("/westoris portals end false"));
            assertFalse(ModConfig.isNetherEnabled() || ModConfig.isEndEnabled());
            feedback("/westoris portals end true");
            assertEquals("§7Портал Незера: §cвыключен §7| Портал Энда: §aвключён", feedback("/westoris portals"));
        } finally {
            // Both portals are turned back on whatever the assertions did.
            ModConfig.setNetherEnabled(true);
            ModConfig.setEndEnabled(true);
        }
    }

    @Test
    void glitchIsSavedSentToEveryoneAndToJoiningPlayers() throws Exception {
        MinecraftServer server = TestGame.start();
        TestGame.player();
        try {
            class_2168 console = new class_2168(server, null);
            // The command runs from a console source, whose feedback list holds the reply.
            Host.commands().method_44252(console, "/westoris glitch true");
            // A tick delivers the new flag to the client.
            TestGame.tick(1);
            assertEquals("§aГлитч-эффект телепорта эндер-жемчугом теперь §aвключён §7(применено ко всем игрокам)",
                    console.feedback.get(0).getString());
            assertTrue(EnderPearlGlitchEffect.isEnabled());
            assertTrue(Files.readString(TestGame.gameDir().resolve("config/westoris.json")).contains("\"enderPearlGlitchEnabled\": true"));
            assertEquals("§7Глитч-эффект телепорта эндер-жемчугом: §aвключён", feedback("/westoris glitcheffect"));

            TestGame.rejoin();
            // After rejoining, the client flag is off until the next tick sends it again.
            assertFalse(EnderPearlGlitchEffect.isEnabled());
            TestGame.tick(1);
            assertTrue(EnderPearlGlitchEffect.isEnabled());
        } finally {
            TestGame.run("/westoris glitch false");
            TestGame.tick(1);
        }
        assertFalse(EnderPearlGlitchEffect.isEnabled());
    }

    @Test
    void oldPaperListsAndGivesBlueprints() {
        assertTrue(feedback("/westoris oldpaper list").startsWith("§7Доступные схемы для §e/westoris oldpaper give§7: §fportal§7, §fvyshka"));
        assertEquals(feedback("/westoris oldpaper list"), feedback("/westoris oldpaper"));

        class_3222 player = TestGame.player();
        assertEquals("§aВыдана §eстарая бумага §aсо схемой §evyshka §a(3 шт.) игрокам: §e1", feedback("/westoris oldpaper give @a vyshka 3"));
        int given = 0;
        // Scans the 36 inventory slots, sums every blueprint stack and clears it, so the total of
        // 3 holds however the stacks are split.
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(ModItems.BLUEPRINT)) {
                assertEquals("vyshka", BluePrintItem.getSchematicName(stack));
                given += stack.method_7947();
                player.method_31548().method_5447(slot, class_1799.field_8037);
            }
        }
        assertEquals(3, given);
    }

    @Test
    void cutsceneSendsTheSceneFrames() throws Exception {
        MinecraftServer server = TestGame.start();
        Config.Frame frame = new Config.Frame();
        frame.elements.add(new Config.SceneElement("TEXT", "Пролог", 1, 2, 3f));
        Config.saveScene("intro", List.of(frame));
        class_3222 guest = new class_3222(server, server.method_30002(), "Guest", 0);
        List<class_2540> sent = TestGame.received(Westoris.PLAY_CUTSCENE_PACKET, () -> {
            assertEquals("§aСцена §eintro §aуспешно отправлена игроку Player", feedback("/westoris cutscene Player intro"));
            // The guest is only added to the player list, which makes the count for all equal 2.
            server.method_3760().method_14571().add(guest);
            assertEquals("§aСцена §eintro §aотправлена всем игрокам (§e2§a)", feedback("/westoris playcutscene all intro"));
            server.method_3760().method_14571().remove(guest);
            TestGame.tick(1);
        });
        assertInstanceOf(WScreen.class, class_310.method_1551().field_1755);
        class_310.method_1551().method_1507(null);
        // Two packets are captured. The second is parsed back into a Config to check its frame and
        // that it carries the loaded config's text.
        assertEquals(2, sent.size());
        Config config = Config.fromJsonString(sent.get(1).method_10800(Integer.MAX_VALUE));
        assertEquals("Пролог", config.frames.get(0).elements.get(0).content);
        assertEquals(Config.load().text, config.text);

        sent = TestGame.received(Westoris.PLAY_CUTSCENE_PACKET, () -> {
            class_2168 source = TestGame.run("/westoris cutscene Player missing");
            assertEquals("§cОшибка: Файл сцены 'missing.json' не найден на сервере.", source.errors.get(0).getString());
            assertTrue(TestGame.run("/westoris cutscene all missing").errors.get(0).getString().contains("'missing.json'"));
        });
        // A missing scene is reported and no packet is sent, both for one player and for all.
        assertTrue(sent.isEmpty());
        Config.deleteScene("intro");
    }
}
