/*
 * Each server tick that passes the interval check, this finds players holding a ZeroCompassItem in
 * either hand within 24 blocks horizontally of the compass target. It sends each of them a red
 * warning and draws a particle telegraph of a meteor strike around the centre of block 0,0. init
 * hooks tick onto the end-of-server-tick event once. tick filters players, warnPlayer sends the
 * message and hands off to spawnMeteorTelegraph, which feeds three drawing helpers one ground
 * height and one tick value so their animations stay in step.
 */
package dordevan.westoris.item;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

public final class ZeroCompassWarningHandler {
    private static final double WARNING_RADIUS = 24.0D;
    private static final int EFFECT_INTERVAL_TICKS = 2;
    private static final double IMPACT_RADIUS = 10.0D;
    private static final int BOUNDARY_PARTICLES = 48;
    private static final int RING_COUNT = 3;
    private static final int PARTICLES_PER_RING = 24;
    private static final int PULSE_PERIOD_TICKS = 40;
    private static final double METEOR_START_HEIGHT = 45.0D;
    private static final int FALL_PERIOD_TICKS = 60;
    private static final int TRAIL_LENGTH = 5;
    private static final double TRAIL_SPACING_TICKS = 3.0D;

    private ZeroCompassWarningHandler() {
    }

    private static volatile boolean registered = false;

    /**
     * The synchronized flag check makes repeated calls register the listener once; a second
     * registration would run tick, and draw every effect, twice per tick.
     */
    public static synchronized void init() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(ZeroCompassWarningHandler::tick);
    }

    private static void tick(MinecraftServer server) {
        // With an interval of 2, effects run only on even server ticks, which halves the particle
        // traffic.
        if (server.method_3780() % EFFECT_INTERVAL_TICKS != 0) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (!isHoldingZeroCompass(player)) continue;

            // Distance to the world origin on the horizontal plane
            double dx = player.method_23317() - ZeroCompassItem.TARGET_X;
            double dz = player.method_23321() - ZeroCompassItem.TARGET_Z;
            double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
            // The test is strict, so a player exactly 24.0 away is still warned, and height plays
            // no part.
            if (horizontalDistance > WARNING_RADIUS) continue;

            warnPlayer(player);
        }
    }

    private static boolean isHoldingZeroCompass(class_3222 player) {
        class_1799 main = player.method_5998(class_1268.field_5808);
        class_1799 off = player.method_5998(class_1268.field_5810);

        // A compass in either hand is enough to trigger the warning.
        return main.method_7909() instanceof ZeroCompassItem
                || off.method_7909() instanceof ZeroCompassItem;
    }

    private static void warnPlayer(class_3222 player) {
        player.method_7353(
                class_2561.method_43470("Не приближайся!").method_27695(class_124.field_1079, class_124.field_1067),
                true
        );
        spawnMeteorTelegraph(player);
    }

    private static void spawnMeteorTelegraph(class_3222 player) {
        // Any world that is not a class_3218 returns here without drawing anything.
        if (!(player.method_37908() instanceof class_3218 world)) return;

        double centerX = 0.5D;
        double centerZ = 0.5D;
        // Both centre coordinates floor to block 0,0, and the height found there is the ground
        // level shared by all three effects.
        int groundY = world.method_8624(class_2902.class_2903.field_13202, (int) Math.floor(centerX), (int) Math.floor(centerZ));
        long ticks = world.method_8510();

        spawnImpactBoundary(world, centerX, centerZ, groundY);
        spawnConvergingRings(world, centerX, centerZ, groundY, ticks);
        spawnFallingMeteor(world, centerX, centerZ, groundY, ticks);
    }

    private static void spawnImpactBoundary(class_3218 world, double centerX, double centerZ, int groundY) {
        double y = groundY + 0.15D;
        for (int i = 0; i < BOUNDARY_PARTICLES; i++) {
            // The 48 points are evenly spaced 7.5 degrees apart on the fixed 10-block circle that
            // marks the impact area.
            double angle = (Math.PI * 2.0D * i) / BOUNDARY_PARTICLES;
            double x = centerX + IMPACT_RADIUS * Math.cos(angle);
            double z = centerZ + IMPACT_RADIUS * Math.sin(angle);
            world.method_14199(class_2398.field_11240, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void spawnConvergingRings(class_3218 world, double centerX, double centerZ, int groundY, long ticks) {
        double y = groundY + 0.15D;
        for (int ring = 0; ring < RING_COUNT; ring++) {
            // Each ring is shifted by 40/3 ≈ 13.33 ticks, so the three rings sit a third of a
            // period apart; at tick 10 the radii are 7.5, ≈4.17 and ≈0.83, and each ring shrinks
            // toward the centre before jumping back to 10.
            double offset = (PULSE_PERIOD_TICKS / (double) RING_COUNT) * ring;
            double phase = ((ticks + offset) % PULSE_PERIOD_TICKS) / (double) PULSE_PERIOD_TICKS;
            double radius = IMPACT_RADIUS * (1.0D - phase);

            for (int i = 0; i < PARTICLES_PER_RING; i++) {
                double angle = (Math.PI * 2.0D * i) / PARTICLES_PER_RING;
                double x = centerX + radius * Math.cos(angle);
                double z = centerZ + radius * Math.sin(angle);
                world.method_14199(class_2398.field_22246, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    private static void spawnFallingMeteor(class_3218 world, double centerX, double centerZ, int groundY, long ticks) {
        double phase = (ticks % FALL_PERIOD_TICKS) / (double) FALL_PERIOD_TICKS;
        // Phase repeats every 60 ticks and moves the head from 45 blocks above ground toward 0.3
        // above it; at tick 30 the phase is 0.5, which puts the head about 22.65 above ground.
        double headY = class_3532.method_16436(phase, groundY + METEOR_START_HEIGHT, groundY + 0.3D);

        world.method_14199(class_2398.field_11239, centerX, headY, centerZ, 1, 0.05D, 0.05D, 0.05D, 0.0D);
        world.method_14199(class_2398.field_11240, centerX, headY, centerZ, 3, 0.10D, 0.10D,
                0.10D, 0.01D);

        for (int i = 1; i <= TRAIL_LENGTH; i++) {
            // Each trail point lags 3 ticks, or 0.05 of a phase, behind the one before, so five
            // points span 15 ticks. Early in a cycle the negative phases are skipped, so the trail
            // never wraps to the top.
            double trailPhase = phase - (i * TRAIL_SPACING_TICKS / FALL_PERIOD_TICKS);
            if (trailPhase < 0.0D) continue;

            double trailY = class_3532.method_16436(trailPhase, groundY + METEOR_START_HEIGHT, groundY + 0.3D);
            world.method_14199(class_2398.field_17430, centerX, trailY, centerZ, 1, 0.08D, 0.08D,
                    0.08D, 0.0D);
        }

        // The ground burst shows only when ticks % 60 is above 55.2, that is in the last few ticks
        // before the head resets.
        if (phase > 0.92D) {
            world.method_14199(class_2398.field_11239, centerX, groundY + 0.2D, centerZ, 6, 0.6D, 0.05D, 0.6D, 0.0D);
        }
    }
}
