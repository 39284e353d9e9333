/** Stand-in for Minecraft's ServerWorld (class_3218): the world the server ticks, with its server, persistent states and chunk tickets. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager = new class_26();
    private final class_3215 chunkManager = new class_3215();
    private final Set<Long> forcedChunks = new HashSet<>();

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** One tick: time, block-entity tickers, then every entity that is not removed; removed ones leave the world. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        played.clear();
        method_18471();
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.method_31481()) {
                entity.field_6012++;
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::method_31481);
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_3222 player && !player.method_31481()) {
                players.add(player);
            }
        }
        return players;
    }

    public Iterable<class_1297> method_27909() {
        return new ArrayList<>(entities);
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                   double deltaX, double deltaY, double deltaZ, double speed) {
        played.add(particle);
        // Always returns 0 and sends nothing, unlike Minecraft, which returns how many players the
        // particles were sent to.
        return 0;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public boolean method_17988(int x, int z, boolean forced) {
        long key = new class_1923(x, z).method_8324();
        // Only records the chunk's key, while Minecraft also adds or removes a forced chunk
        // ticket.
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }
}
