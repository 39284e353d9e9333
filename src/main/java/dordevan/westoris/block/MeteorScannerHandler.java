package dordevan.westoris.block;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

import dordevan.westoris.entity.MeteorEntity;

/**
 * Server tick handler for {@link MeteoAntennaBlock}.
 *
 * Every {@link #SCAN_INTERVAL_TICKS} it goes through every registered
 * {@link MeteoAntennaBlockEntity} and compares it against the active
 * {@link MeteorEntity} of that dimension. Detection range scales with the
 * antenna RPM — faster rotation means further scanning radar.
 *
 * When a meteor is detected it sends a vague "direction" message
 * (N/S/E/W/...) to nearby players within {@link #PLAYER_NOTIFY_RADIUS}.
 */
public final class MeteorScannerHandler {

    /** Server ticks between radar sweeps. */
    private static final int SCAN_INTERVAL_TICKS = 20;

    /** Players within this radius of the antenna get the notification. */
    private static final double PLAYER_NOTIFY_RADIUS = 24.0;

    private MeteorScannerHandler() {
    }

    /**
     * Guards against registering twice, which would run every sweep twice per tick.
     */
    private static volatile boolean registered = false;

    public static synchronized void init() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(MeteorScannerHandler::tick);
    }

    private static void tick(MinecraftServer server) {
        // Runs only on ticks divisible by 20, once per second at the normal tick rate.
        if (server.method_3780() % SCAN_INTERVAL_TICKS != 0) return;

        List<MeteoAntennaBlockEntity> antennas = MeteoAntennaBlockEntity.getLoadedAntennas();
        if (antennas.isEmpty()) return;

        List<MeteorEntity> meteors = MeteorEntity.findActiveMeteors(server);
        if (meteors.isEmpty()) return;

        for (MeteoAntennaBlockEntity antenna : antennas) {
            if (!(antenna.method_10997() instanceof class_3218 world)) continue;
            // Removed antennas may still sit in the weak map until they are collected.
            if (antenna.method_11015()) continue;

            class_2338 pos = antenna.method_11016();

            // Require actual rotation — a stationary antenna can't scan anything.
            float speed = antenna.getSpeed();
            if (speed == 0f) continue;

            // Direction of spin does not matter, only its magnitude. Example: 32 RPM gives 150 + 2
            // × 150 = 450 blocks.
            float rpm = Math.abs(speed);
            // Detection range: 150 blocks plus 150 for every 16 RPM.
            double maxDist = 150.0 + (rpm / 16.0) * 150.0;

            MeteorEntity nearest = findNearestMeteor(meteors, world, pos, maxDist);
            if (nearest == null) continue;

            // Fires on every sweep while a meteor stays in range, so players are alerted once per
            // second.
            reportDetection(world, pos, nearest);
        }
    }

    private static MeteorEntity findNearestMeteor(List<MeteorEntity> meteors,
                                                  class_3218 world,
                                                  class_2338 pos,
                                                  double maxDist) {
        MeteorEntity nearest = null;
        // Starting at maxDist² means only meteors strictly inside the range are accepted. Squared
        // distances avoid a square root.
        double nearestDistSq = maxDist * maxDist;

        for (MeteorEntity meteor : meteors) {
            // The reference comparison keeps meteors from other dimensions out.
            if (meteor.method_37908() != world) continue;

            // Distance is measured to the centre of the antenna block.
            double distSq = meteor.method_19538().method_1028(
                pos.method_10263() + 0.5,
                pos.method_10264() + 0.5,
                pos.method_10260() + 0.5
            );

            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = meteor;
            }
        }
        return nearest;
    }

    private static void reportDetection(class_3218 world, class_2338 pos, MeteorEntity meteor) {
        double dx = meteor.method_23317() - (pos.method_10263() + 0.5);
        double dz = meteor.method_23321() - (pos.method_10260() + 0.5);

        String direction = compassDirection(dx, dz);

        class_2561 msg = class_2561.method_43470("§6[Метео блок] §eНеизвестное небесное тело на §6" + direction);

        // Two-sound detection cue.
        world.method_8396(null, pos,
            class_3417.field_14793.comp_349(),
            class_3419.field_15245, 1.4f, 1.5f);
        world.method_8396(null, pos,
            class_3417.field_26980,
            class_3419.field_15245, 0.9f, 1.2f);

        for (class_3222 player : world.method_18456()) {
            if (player.method_24515().method_19771(pos, PLAYER_NOTIFY_RADIUS)) {
                player.method_7353(msg, true);
            }
        }
    }

    /**
     * Converts a direction vector ({@code dx} = east, {@code dz} = south in MC)
     * into a compass cardinal/intercardinal ({@code С, СВ, В, ЮВ, Ю, ЮЗ, З, СЗ}).
     */
    private static String compassDirection(double dx, double dz) {
        // atan2(dx, -dz) puts 0° at north (-z) and 90° at east (+x). Example: dx = 10, dz = -10
        // gives 45°, index 1, "СВ".
        double angle = class_3532.method_15338(Math.toDegrees(Math.atan2(dx, -dz)));
        String[] names = {"С", "СВ", "В", "ЮВ", "Ю", "ЮЗ", "З", "СЗ"};
        // & 7 folds negative and out-of-range indices into 0–7. Examples: -90° gives -2 and then 6
        // ("З"); ±180° both give index 4.
        int index = (int) Math.round(angle / 45.0) & 7;
        return names[index];
    }
}
