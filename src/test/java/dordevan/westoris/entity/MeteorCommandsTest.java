/*
 * Drives the /westoris meteor command tree through the shared test game and checks the meteors it
 * leaves in the overworld. Each test first calls launched() to clear out leftover meteors and runs
 * a command. It then calls launched() again to collect and remove whatever was spawned, and turns
 * each saved meteor into a one-line summary with describe(). That way target, radius, damage,
 * scatter speed, flight ticks, scale, flags and palette can be compared as one string. Feedback
 * and errors are read from the source returned by TestGame.run. The auto test changes the global
 * meteor-events setting and restores it in a finally block.
 */
package dordevan.westoris.entity;

import dordevan.westoris.TestGame;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.meteor.MeteorPresetManager;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class MeteorCommandsTest {

    /** Takes the meteors out of the world, each as the game saves it (their flight is tested elsewhere). */
    public static List<class_2487> launched() {
        List<class_2487> saved = new ArrayList<>();
        for (class_1297 entity : TestGame.start().method_30002().method_27909()) {
            // Meteors already marked removed are skipped, so a meteor taken out by an earlier call
            // is not reported twice.
            if (entity instanceof MeteorEntity meteor && !meteor.method_31481()) {
                class_2487 nbt = new class_2487();
                // The save data is written before removal, because the entity is gone afterwards
                // and the assertions need its values.
                meteor.method_5652(nbt);
                saved.add(nbt);
                // Removing each meteor keeps it from flying on in later ticks and makes the next
                // call start empty.
                meteor.method_31472();
            }
        }
        return saved;
    }

    /** The saved target (the centre of the target block's top face) and settings, in one line. */
    public static String describe(class_2487 nbt) {
        // Reads the values stored under the meteor's save keys. Scatter speed is cast to float so
        // it prints as in the expected strings, for example s1.2. The gentle part, the
        // structureless part with its radius, and the alloy-core part with its block id appear
        // only when their flags are set.
        return nbt.method_10574("TargetPosX") + " " + nbt.method_10574("TargetPosY") + " " + nbt.method_10574("TargetPosZ")
                + " '" + nbt.method_10558("SchematicName") + "' r" + nbt.method_10583("ImpactRadius")
                + " d" + nbt.method_10583("ImpactDamage") + " s" + (float) nbt.method_10574("ScatterSpeed")
                + " t" + nbt.method_10550("FlightDurationTicks") + " x" + nbt.method_10583("VisualScale")
                + (nbt.method_10577("Gentle") ? " gentle" : "") + (nbt.method_10577("Structureless") ? " rock" + nbt.method_10550("StructurelessRadius") : "")
                + (nbt.method_10577("IncludeAlloyCore") ? " core " + nbt.method_10558("CoreBlockId") : "") + " [" + nbt.method_10558("Palette") + "]";
    }

    /**
     * Fails unless exactly one meteor was spawned since the last collection, then returns its
     * summary.
     */
    private static String launchedOne() {
        List<class_2487> meteors = launched();
        assertEquals(1, meteors.size());
        return describe(meteors.get(0));
    }

    @Test
    void strikeAtPlayerAndAtPos() {
        launched();
        TestGame.player().method_5814(10.5, 70, -3.5);
        class_2168 source = TestGame.run("/westoris meteor strike Player portal");
        // With the player at 10.5, 70, -3.5 the target is that position. The defaults are radius
        // 6, damage 40, scatter 1.0 and 120 flight ticks, which the feedback reports as 6 seconds
        // (120 / 20).
        assertEquals("10.5 70.0 -3.5 'portal' r6.0 d40.0 s1.0 t120 x1.09375 []", launchedOne());
        assertEquals("§aМетеорит §eportal §aзапущен на игрока Player §7(радиус 6.0, урон 40.0, скорость разлёта 1.0, падение 6 сек.)",
                source.feedback.get(0).getString());

        source = TestGame.run("/westoris meteor strike at 100 64 -20 vyshka 16 5 2.5 30");
        // A block target is centred on x and z (100 becomes 100.5, -20 becomes -19.5) while y
        // stays 64. The 30-second fall is stored as 30 * 20 = 600 ticks.
        assertEquals("100.5 64.0 -19.5 'vyshka' r16.0 d5.0 s2.5 t600 x1.25 []", launchedOne());
        assertTrue(source.feedback.get(0).getString().contains("в точку 100, 64, -20 §7(радиус 16.0, урон 5.0, скорость разлёта 2.5, падение 30 сек.)"));
    }

    @Test
    void miniAndRock() {
        launched();
        class_2168 source = TestGame.run("/westoris meteor mini at 5 60 5 portal 12 true");
        // mini takes a fall time in seconds and a core flag. Here 12 seconds becomes 240 ticks,
        // damage is 0, the meteor is gentle, and it carries the hot alloy core block.
        assertEquals("5.5 60.0 5.5 'portal' r6.0 d0.0 s1.0 t240 x0.6 gentle core westoris:infernal_alloy_hot []", launchedOne());
        assertTrue(source.feedback.get(0).getString().endsWith("(без взрыва, ядро сплава: да, падение 12 сек.)"));

        TestGame.player().method_5814(-7.2, 80, 3.9);
        source = TestGame.run("/westoris meteor rock Player 5 9 false minecraft:obsidian*2,minecraft:basalt");
        // rock aimed at a player snaps the target to the centre of the player's block: -7.2 lies
        // in block -8 and becomes -7.5, and 3.9 lies in block 3 and becomes 3.5. The structure
        // radius is 5, 9 seconds become 180 ticks, there is no core, and the palette string is
        // kept as given.
        assertEquals("-7.5 80.0 3.5 '' r6.0 d0.0 s1.0 t180 x0.6 gentle rock5 [minecraft:obsidian*2,minecraft:basalt]", launchedOne());
        assertTrue(source.feedback.get(0).getString().endsWith("ядро сплава: нет, падение 9 сек., палитра: minecraft:obsidian*2,minecraft:basalt)"));

        TestGame.run("/westoris meteor rock at 0 50 0");
        // With no extra arguments, rock uses a structureless radius of 3 and 120 ticks.
        assertEquals("0.5 50.0 0.5 '' r6.0 d0.0 s1.0 t120 x0.6 gentle rock3 []", launchedOne());
    }

    @Test
    void presetListAndLaunches() {
        launched();
        class_2168 source = TestGame.run("/westoris meteor presets");
        int count = MeteorPresetManager.getAllPresets().size();
        assertEquals("§6=== Пресеты метеоритов (" + count + " шт.) ===", source.feedback.get(0).getString());
        // The listing sends one header line with the preset count and then one line per preset,
        // hence count + 1 messages.
        assertEquals(count + 1, source.feedback.size());
        // The first preset line's first child has a click action whose command starts a launch of
        // default_rock and ends with a space, leaving the target to be typed.
        assertEquals("/westoris meteor launch default_rock ",
                source.feedback.get(1).method_10855().get(0).method_10866().method_10970().method_10844());

        source = TestGame.run("/westoris meteor launch ice_comet at 1 2 3");
        // ice_comet's stored settings are applied unchanged when it is launched at a position:
        // radius 5, damage 20, 200 ticks, the sea lantern core and an ice palette.
        assertEquals("1.5 2.0 3.5 '' r5.0 d20.0 s1.2 t200 x1.1 gentle rock5 core minecraft:sea_lantern"
                + " [minecraft:blue_ice*4,minecraft:packed_ice*3,minecraft:calcite*2,minecraft:ice*2]", launchedOne());
        assertTrue(source.feedback.get(0).getString().endsWith("запущен в точку §e1, 2, 3 §7(падение 10 сек.)"));

        TestGame.player().method_5814(40.5, 90, 40.5);
        TestGame.run("/westoris meteor preset fiery_nether Player 20");
        // The trailing 20 gives 400 ticks, so the preset command overrides the fall time in
        // seconds; only the start of the summary is checked.
        assertTrue(launchedOne().startsWith("40.5 90.0 40.5 '' r4.0 d45.0 s1.3 t400 x1.0 rock4 core minecraft:ancient_debris"));
    }

    @Test
    void eventDropsAGentleRockNearThePlayer() {
        launched();
        class_3222 player = TestGame.player();
        player.method_5814(300.5, 64, 300.5);
        class_2168 source = TestGame.run("/westoris meteor event");
        assertEquals("§aСлучайное падение метеорита инициировано!", source.feedback.get(0).getString());
        // The event command picks its own target, so the result is checked against the range rules
        // in assertNearPlayerEvent.
        assertNearPlayerEvent(player, launched());
    }

    private static void assertNearPlayerEvent(class_3222 player, List<class_2487> meteors) {
        assertEquals(1, meteors.size());
        class_2487 nbt = meteors.get(0);
        // Only horizontal distance counts here. The target must lie more than 118 and less than
        // 202 blocks from the player, with y exactly 64.
        double distance = Math.hypot(nbt.method_10574("TargetPosX") - player.method_23317(), nbt.method_10574("TargetPosZ") - player.method_23321());
        assertTrue(distance > 118 && distance < 202, "distance " + distance);
        assertEquals(64.0, nbt.method_10574("TargetPosY"));
        // The pattern allows flight times of 160 to 240 ticks in steps of 20, a scale of 0.95 or
        // 1.05, and a structureless radius of 3 or 4. Every case has zero damage, scatter 1.0 and
        // the hot alloy core.
        assertTrue(describe(nbt).matches(".* d0.0 s1.0 t(16|18|20|22|24)0 x(0.95|1.05) gentle rock[34] core westoris:infernal_alloy_hot \\[]"), describe(nbt));
    }

    @Test
    void autoSwitchesPeriodicMeteors() throws ReflectiveOperationException {
        // Remembers the global setting so the finally block can put it back for other tests.
        boolean was = ModConfig.isMeteorEventsEnabled();
        try {
            launched();
            class_3222 player = TestGame.player();
            player.method_5814(-500.5, 64, 20.5);
            assertEquals("§aПериодические падения метеоритов теперь §cвыключены", TestGame.run("/westoris meteor auto false").feedback.get(0).getString());
            assertEquals("§7Периодические падения метеоритов: §cвыключены", TestGame.run("/westoris meteor auto").feedback.get(0).getString());
            TestGame.run("/westoris meteor auto true");
            assertTrue(ModConfig.isMeteorEventsEnabled());

            int first = ticksToNextMeteor(player);
            int second = ticksToNextMeteor(player);
            // The first wait may be up to 55 minutes (55 * 1200 = 66000 ticks) plus the launching
            // tick. After a meteor, the next one must come between 25 and 55 minutes later.
            assertTrue(first >= 1 && first <= 55 * 1200 + 1, "first " + first);
            assertTrue(second >= 25 * 1200 && second <= 55 * 1200, "second " + second);

            // After a long session another world opens in the same game: its server counts ticks from zero.
            Field ticks = MinecraftServer.class.getDeclaredField("ticks");
            ticks.setAccessible(true);
            ticks.setInt(TestGame.start(), 1_000_000);
            ticksToNextMeteor(player);
            ticks.setInt(TestGame.start(), 0);
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(TestGame.start());
            int third = ticksToNextMeteor(player);
            assertTrue(third >= 1 && third <= 55 * 1200 + 1, "third " + third);
        } finally {
            ModConfig.setMeteorEventsEnabled(was);
        }
    }

    private static int ticksToNextMeteor(class_3222 player) {
        // Ticks one at a time and collects after each tick, so the returned value is the exact
        // tick on which a meteor appeared. The 70000-tick limit covers the 66000-tick upper bound.
        for (int ticks = 1; ticks <= 70000; ticks++) {
            TestGame.tick(1);
            List<class_2487> meteors = launched();
            if (!meteors.isEmpty()) {
                assertNearPlayerEvent(player, meteors);
                return ticks;
            }
        }
        // The -1 fails every range check in the callers, so a meteor that never comes shows up as
        // an assertion failure.
        return -1;
    }

    @Test
    void badLaunchesAreErrors() {
        launched();
        class_2168 source = TestGame.run("/westoris meteor launch nope");
        // An unknown preset id is reported through the error output, not through feedback.
        assertEquals("§cПресет метеорита с ID 'nope' не найден! Список: §e/westoris meteor presets", source.errors.get(0).getString());
        assertTrue(TestGame.run("/westoris meteor preset nope at 1 2 3").errors.get(0).getString().contains("'nope'"));

        source = TestGame.run("/westoris meteor strike at 0 64 0 portal 33");
        // The argument parser rejects out-of-range numbers with its own messages: a strike radius
        // above 32, a rock radius above 12, and a fall time below 1.
        assertTrue(source.errors.get(0).getString().startsWith("Float must not be more than 32.0, found 33.0"));
        assertTrue(TestGame.run("/westoris meteor rock Player 13").errors.get(0).getString().startsWith("Integer must not be more than 12"));
        assertTrue(TestGame.run("/westoris meteor launch ice_comet Player 0").errors.get(0).getString().startsWith("Integer must not be less than 1"));
        // None of the rejected commands may have spawned a meteor.
        assertTrue(launched().isEmpty());
    }
}
