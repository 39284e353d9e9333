package dordevan.westoris.util;

import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import dordevan.westoris.Westoris;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.entity.MeteorEntity;

/**
 * Планировщик падений метеоритов.
 *
 * Через случайный интервал (см. ModConfig.getMeteorEventMinIntervalMinutes
 * и ModConfig.getMeteorEventMaxIntervalMinutes) выбирает случайного игрока
 * и запускает метеорит в безопасном отдалении от него
 * (см. ModConfig.getMeteorSafeDistanceBlocks).
 *
 * Само падение обрабатывает MeteorEntity. Этот класс отвечает только
 * за таймер событий.
 */
public final class MeteorEventScheduler {

    private MeteorEventScheduler() {}

    private static final Random RANDOM = new Random();

    private static volatile boolean registered = false;

    private static long nextEventTick = -1L;

    /**
     * The synchronized check and flag ensure the tick handler is registered only once.
     */
    public static synchronized void init() {
        if (registered) {
            return;
        }
        registered = true;
        ServerTickEvents.END_SERVER_TICK.register(MeteorEventScheduler::tick);
        // Each server counts its ticks from zero, so a new one starts without the old target tick.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> nextEventTick = -1L);
    }

    private static void tick(MinecraftServer server) {
        if (!ModConfig.isMeteorEventsEnabled()) {
            return;
        }
        long currentTick = server.method_3780();

        // A negative nextEventTick means nothing is scheduled yet, so the first enabled tick only
        // sets a timer and no meteor falls at once.
        if (nextEventTick < 0L) {
            scheduleNext(currentTick);
            return;
        }

        if (currentTick >= nextEventTick) {
            triggerRandomMeteorEvent(server);
            // The next interval counts from the current tick even when no meteor was launched for
            // lack of players, so a missed event is skipped, not retried.
            scheduleNext(currentTick);
        }
    }

    /**
     * Назначает время следующего события.
     *
     * Каждый раз выбирается новый случайный интервал в диапазоне
     * [minIntervalMinutes, maxIntervalMinutes].
     */
    private static void scheduleNext(long currentTick) {
        int minMinutes = ModConfig.getMeteorEventMinIntervalMinutes();
        int maxMinutes = ModConfig.getMeteorEventMaxIntervalMinutes();
        // The bound max - min + 1 makes both ends inclusive; when max is not above min the
        // interval is exactly min.
        int intervalMinutes = minMinutes + (maxMinutes > minMinutes
                ? RANDOM.nextInt(maxMinutes - minMinutes + 1) : 0);
        // At 20 ticks per second, 10 minutes gives 12000 ticks; the long literal keeps the product
        // in long.
        long intervalTicks = intervalMinutes * 60L * 20L; // минуты → тики
        nextEventTick = currentTick + intervalTicks;

        Westoris.LOGGER.info("Следующее падение метеорита запланировано " +
                "через {} мин. (тик {})", intervalMinutes, nextEventTick);
    }

    /** Запускает метеорит сразу. Возвращает false, если на сервере нет игроков. */
    public static boolean triggerRandomMeteorEvent(MinecraftServer server) {
        List<class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty()) {
            return false;
        }

        // Несколько попыток найти игрока в верхнем мире, иначе берётся первый.
        class_3222 targetPlayer = null;
        for (int attempt = 0; attempt < 5; attempt++) {
            class_3222 candidate = players.get(RANDOM.nextInt(players.size()));
            if (candidate.method_37908().method_27983() == class_1937.field_25179) {
                targetPlayer = candidate;
                break;
            }
        }
        // After five misses the first player is used, whichever world it is in.
        if (targetPlayer == null) {
            targetPlayer = players.get(0);
        }

        return spawnEventNearPlayer(targetPlayer);
    }

    /**
     * Запускает безопасное гентл-падение небольшого метеорита рядом с указанным игроком.
     *
     * @param player целевой игрок.
     * @return всегда true.
     */
    public static boolean spawnEventNearPlayer(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();

        // Точка падения на безопасном расстоянии от игрока.
        int safeDist = ModConfig.getMeteorSafeDistanceBlocks();
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // The distance runs from safeDist to safeDist + 79 blocks.
        double dist = safeDist + RANDOM.nextInt(80);
        int targetX = (int) Math.floor(player.method_23317() + Math.cos(angle) * dist);
        int targetZ = (int) Math.floor(player.method_23321() + Math.sin(angle) * dist);
        // The shift gives the chunk index and floors correctly for negative coordinates.
        world.method_8497(targetX >> 4, targetZ >> 4);
        int targetY = world.method_8624(class_2902.class_2903.field_13202,
                targetX, targetZ);
        // If the height is at or below the world bottom, the player's height is used.
        if (targetY <= world.method_31607()) {
            targetY = player.method_31478();
        }
        class_2338 targetPos = new class_2338(targetX, targetY, targetZ);

        // Безопасный mini-rock
        int flightSeconds = 8 + RANDOM.nextInt(5);
        int radius = 3 + RANDOM.nextInt(2);

        MeteorEntity meteor = MeteorEntity.launch(
                world, targetPos, "", 0, flightSeconds);
        meteor.setGentle(true);

        meteor.setImpactDamage(0.0f);
        meteor.setScatterSpeed(1.0);
        meteor.setStructureless(true);
        meteor.setStructurelessRadius(radius);
        meteor.setIncludeAlloyCore(true);
        // Radius 3 gives scale 0.95, and radius 4 gives 1.05.
        meteor.setVisualScale(0.65f + radius * 0.1f);

        Westoris.LOGGER.info("Событие: метеорит (mini rock) запущен в точку {} " +
                "(дистанция ~{}м от {})", targetPos.method_23854(),
                (int) dist,
                player.method_5477().getString());
        return true;
    }
}
