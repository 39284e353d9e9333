/*
 * Checks the meteor configuration screen and the meteor network packets in the shared test game.
 * The GUI test writes an empty crater.nbt schematic and places a stone block ahead of the player.
 * It opens the screen by command, steps the type button through the schematic list to crater,
 * presses launch, and reads the meteor back through MeteorCommandsTest. The packet tests call the
 * server receivers directly, either from the client or as a new level-0 player, and check that
 * nothing is launched, saved, deleted or sent back.
 */
package dordevan.westoris.entity;

import dordevan.westoris.TestGame;
import dordevan.westoris.Westoris;
import dordevan.westoris.client.screen.MeteorConfigScreen;
import dordevan.westoris.meteor.MeteorPreset;
import dordevan.westoris.meteor.MeteorPresetManager;
import dordevan.westoris.util.LitematicaSchematicReader;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

class MeteorGuiTest {

    /**
     * Labels carry a value after their prefix, so buttons are matched by prefix. The first match
     * wins, and an AssertionError naming the label is thrown when none matches.
     */
    private static class_4185 button(class_437 screen, String label) {
        for (class_339 widget : Screens.getButtons(screen)) {
            if (widget.method_25369().getString().startsWith(label)) {
                return (class_4185) widget;
            }
        }
        throw new AssertionError(label);
    }

    /**
     * Returns the text of the newest chat message the player received; an empty list throws.
     */
    private static String lastMessage(class_1657 player) {
        List<class_1657.Message> messages = player.messages();
        return messages.get(messages.size() - 1).text().getString();
    }

    @Test
    void meteorOpensTheGuiThatLaunchesAtTheTarget() throws Exception {
        MeteorCommandsTest.launched();
        Path meteors = TestGame.gameDir().resolve("config/westoris/meteors");
        Files.createDirectories(meteors);
        // An empty file is enough for crater to appear in the schematic listing checked below.
        Files.write(meteors.resolve("crater.nbt"), new byte[0]);
        class_3222 player = TestGame.player();
        // With yaw 0 the player at 0.5, 100, 0.5 faces +z toward the stone at 0, 101, 20. The
        // launch summary later expects 0.5, 101, 20.5.
        player.method_5808(0.5, 100, 0.5, 0, 0);
        class_2338 wall = new class_2338(0, 101, 20);
        player.method_37908().method_8501(wall, class_2246.field_10340.method_9564());
        try {
            TestGame.run("/westoris meteor");
            TestGame.tick(1);
            class_437 screen = class_310.method_1551().field_1755;
            // One tick after the command, the client's current screen must be the meteor screen,
            // opened on the default debris type.
            assertInstanceOf(MeteorConfigScreen.class, screen);
            assertEquals("Тип: §eОбломок", button(screen, "Тип").method_25369().getString());
            List<String> schematics = LitematicaSchematicReader.listSchematics();
            // portal and vyshka come first. The loop presses the type button once per name up to
            // and including crater, and checks each label shows at most the first nine characters
            // of that name.
            assertEquals(List.of("portal", "vyshka"), schematics.subList(0, 2));
            for (String schematic : schematics.subList(0, schematics.indexOf("crater") + 1)) {
                button(screen, "Тип").method_25306();
                assertTrue(button(screen, "Тип").method_25369().getString().startsWith("Тип: §b" + schematic.substring(0, Math.min(9, schematic.length()))));
            }
            button(screen, "§a§lЗапустить!").method_25306();
            // The launch press is handled on the next tick, which also closes the screen.
            TestGame.tick(1);
        } finally {
            // The block and the file are removed in finally so later tests don't see them even
            // when an assertion above fails.
            player.method_37908().method_8650(wall, false);
            Files.delete(meteors.resolve("crater.nbt"));
        }
        assertNull(class_310.method_1551().field_1755);
        // crater is launched with the screen's default settings: radius 4, damage 30, 160 ticks,
        // gentle, hot alloy core and a five-block palette.
        assertEquals("0.5 101.0 20.5 'crater' r4.0 d30.0 s1.0 t160 x1.0 gentle core westoris:infernal_alloy_hot"
                + " [minecraft:basalt*4,minecraft:blackstone*3,minecraft:magma_block*2,minecraft:obsidian*1,minecraft:gilded_blackstone*1]",
                MeteorCommandsTest.describe(MeteorCommandsTest.launched().get(0)));
        assertEquals("§aМетеорит §eОбычный метеорит §aуспешно запущен в точку 0, 101, 20!", lastMessage(player));
    }

    private static class_2540 packet(Consumer<class_2540> writer) {
        class_2540 buf = PacketByteBufs.create();
        writer.accept(buf);
        return buf;
    }

    @Test
    void deletingAMissingPresetAnswersNothing() {
        int messages = TestGame.player().messages().size();
        // Collects any preset-sync packets the client receives while a delete request for an
        // unknown id is handled over one tick. Neither a sync packet nor a chat message may come
        // back.
        List<class_2540> synced = TestGame.received(Westoris.METEOR_SYNC_PRESETS_PACKET, () -> {
            ClientPlayNetworking.send(Westoris.METEOR_DELETE_PRESET_PACKET, packet(buf -> buf.method_10814("no_such_preset")));
            TestGame.tick(1);
        });
        assertTrue(synced.isEmpty());
        assertEquals(messages, TestGame.player().messages().size());
    }

    @Test
    void nonOpsAreRefusedOrIgnored() {
        MinecraftServer server = TestGame.start();
        MeteorCommandsTest.launched();
        // Guest is created with permission level 0, so it is not an operator.
        class_3222 guest = new class_3222(server, server.method_30002(), "Guest", 0);
        // ice_comet is taken with copy() and renamed, so a successful save would appear as
        // guest_preset while the stored ice_comet stays as it is.
        MeteorPreset preset = MeteorPresetManager.getPreset("ice_comet").copy();
        preset.setId("guest_preset");
        List<class_2960> answers = new ArrayList<>();
        receive(guest, Westoris.METEOR_LAUNCH_PACKET, buf -> {
            buf.method_10807(new class_2338(1, 2, 3));
            preset.writeToPacket(buf);
        }, answers);
        receive(guest, Westoris.METEOR_SAVE_PRESET_PACKET, preset::writeToPacket, answers);
        receive(guest, Westoris.METEOR_DELETE_PRESET_PACKET, buf -> buf.method_10814("ice_comet"), answers);
        // Of the three requests only the launch answers, with one refusal message. The save and
        // the delete change nothing, nothing is launched, and no packet goes back.
        TestGame.tick(1);

        assertTrue(MeteorCommandsTest.launched().isEmpty());
        assertNull(MeteorPresetManager.getPreset("guest_preset"));
        assertNotNull(MeteorPresetManager.getPreset("ice_comet"));
        assertEquals(1, guest.messages().size());
        assertEquals("§cУ вас нет прав для запуска метеоритов!", lastMessage(guest));
        assertTrue(answers.isEmpty());
    }

    /**
     * Invokes the server's registered receiver for the channel as if the sender had sent the
     * packet, and records the channel id of every reply the receiver tries to send.
     */
    private static void receive(class_3222 sender, class_2960 channel, Consumer<class_2540> writer, List<class_2960> answers) {
        ServerPlayNetworking.RECEIVERS.get(channel).receive(TestGame.start(), sender, new class_3244(sender), packet(writer),
                (answer, buf) -> answers.add(answer));
    }
}
