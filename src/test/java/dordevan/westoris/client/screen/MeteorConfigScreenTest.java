/*
 * Drives the meteor configuration screen through Ui, playing a whole preset lifecycle. The test
 * opens the screen by command and selects a preset row. It builds a new preset from counters,
 * toggles, a core block and a palette, then saves it, launches it and deletes it. Meanwhile
 * another op renames the first preset, and the finally block writes the original back.
 */
package dordevan.westoris.client.screen;

import dordevan.westoris.TestGame;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.entity.MeteorCommandsTest;
import dordevan.westoris.meteor.MeteorPreset;
import dordevan.westoris.meteor.MeteorPresetManager;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MeteorConfigScreenTest {
    /**
     * The palette the saved and launched preset must carry. It begins with the four entries that
     * follow the Лёд choice, then lists the three blocks added in the picker in the order they are
     * added, each with weight 2.
     */
    private static final String PALETTE = "minecraft:blue_ice*4,minecraft:packed_ice*3,minecraft:calcite*2,minecraft:ice*2,"
            + "minecraft:basalt*2,westoris:infernal_alloy_cooled*2,minecraft:smooth_basalt*2";

    @Test
    void theMeteorScreenEditsSavesLaunchesAndDeletesAPreset() {
        // The result is dropped here, and the later call is expected to hold exactly one meteor.
        MeteorCommandsTest.launched();
        List<MeteorPreset> presets = MeteorPresetManager.getAllPresets();
        MeteorPreset first = presets.get(0);
        try {
            TestGame.run("/westoris meteor");
            // The command's screen opens only after a tick.
            TestGame.tick(1);
            assertInstanceOf(MeteorConfigScreen.class, Ui.screen());
            assertTrue(Ui.shown().contains("§eПресеты (" + presets.size() + ")\n"));
            // Preset rows are 20 px apart from y 79; the picker's popular blocks 30 px apart from (179, 125).
            Ui.click(150, 108);
            // 108 lies in the second row, which spans 99 to 119, so the name field now shows
            // presets.get(1).
            assertEquals(presets.get(1).getName(), Ui.field(0).method_1882());

            Ui.click("§a+ Новый");
            Ui.click(Ui.field(0));
            Ui.retype("Проба");
            // The clicks repeat thirty times so each of these counters ends at the bound that
            // clamps it, whatever its start value; the asserted radius, flight time and damage are
            // those end states.
            for (int i = 0; i < 30; i++) {
                Ui.click(Ui.widgets("+").get(0));
                Ui.click(Ui.widgets("-").get(1));
                Ui.click(Ui.widgets("-").get(3));
            }
            Ui.click(Ui.widgets("+").get(2));
            Ui.click("Посадка: §aМягкая");
            Ui.click("Лёд");
            Ui.click("Ядро: §aВкл");
            Ui.click("Выбрать");
            // 209 is one 30 px step right of the first popular block at 179, so the second popular
            // block becomes the core, asserted below as polished_basalt.
            Ui.click(209, 125);
            Ui.click("§a+ Добавить блок");
            // The first popular block goes into the palette as minecraft:basalt.
            Ui.click(179, 125);
            Ui.hold(new class_1799(ModBlocks.INFERNAL_ALLOY_COOLED.method_8389()));
            Ui.click("§a+ Добавить блок");
            // This click adds the block of the held stack, which shows up as
            // westoris:infernal_alloy_cooled.
            Ui.click(320, 193);
            Ui.click("§a+ Добавить блок");
            Ui.type("nope");
            // An unknown id is refused, and the dialog's title is still drawn.
            Ui.click(439, 236);
            assertTrue(Ui.shown().contains("§6Добавить блок в тело метеорита\n"));
            Ui.retype("minecraft:smooth_basalt");
            Ui.click(439, 236);
            Ui.click(Ui.field(1));
            // Fields 1 to 3 take x, y and z; the launch shows them as 500.5, 64.0 and -299.5, with
            // x and z moved to the block centre.
            Ui.retype("500");
            Ui.click(Ui.field(2));
            Ui.retype("64");
            Ui.click(Ui.field(3));
            Ui.retype("-300");

            // Meanwhile another op renames the first preset: the sync after Save shows it.
            MeteorPreset renamed = first.copy();
            renamed.setName("Другое имя");
            MeteorPresetManager.savePreset(renamed);
            Ui.click("§6Сохранить");
            TestGame.tick(1);
            assertTrue(Ui.shown().contains("Другое имя\n"));
            // The new preset is appended after the ones listed at the start, so its index is the
            // old count.
            MeteorPreset saved = MeteorPresetManager.getAllPresets().get(presets.size());
            assertEquals("Проба", saved.getName());
            assertEquals(24, saved.getRadius());
            assertEquals(2, saved.getFlightDurationSeconds());
            assertEquals(35f, saved.getDamage());
            assertEquals(0.2f, saved.getScatterSpeed(), 1e-4);
            assertFalse(saved.isGentle());
            assertTrue(saved.isHasCore());
            assertEquals("minecraft:polished_basalt", saved.getCoreBlockId());
            assertEquals(PALETTE, saved.toPaletteString());

            Ui.click("§a§lЗапустить!");
            TestGame.tick(1);
            assertNull(Ui.screen());
            List<class_2487> meteors = MeteorCommandsTest.launched();
            // In the description below, t40 matches the 2-second flight at 20 ticks a second.
            assertEquals(1, meteors.size());
            // The rock's radius stops at 12.
            assertEquals("500.5 64.0 -299.5 '' r24.0 d35.0 s0.2 t40 x1.0 rock12 core minecraft:polished_basalt [" + PALETTE + "]",
                    MeteorCommandsTest.describe(meteors.get(0)));

            TestGame.run("/westoris meteor");
            TestGame.tick(1);
            // Row n spans 79 + 20n to 99 + 20n, so 88 + 20n falls inside row n. That row is the
            // last one, the preset saved above; with 3 presets y is 148, within 139 to 159.
            Ui.click(150, 88 + 20 * presets.size());
            Ui.click("§cУдалить");
            TestGame.tick(1);
            // Deleting brings the count back to the start.
            assertEquals(presets.size(), MeteorPresetManager.getAllPresets().size());
            assertTrue(MeteorPresetManager.getAllPresets().stream().noneMatch(p -> p.getName().equals("Проба")));
        } finally {
            MeteorPresetManager.savePreset(first);
            Ui.close();
        }
    }
}
