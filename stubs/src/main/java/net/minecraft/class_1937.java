/** Stand-in for Minecraft's World (class_1937): block states (air by default), block entities with tickers, entities, time and random. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_4538, class_1924 {
    public static final class_5321<class_1937> field_25179 =
            class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));

    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    private final Map<Long, class_2680> states = new HashMap<>();
    private final Map<Long, class_2586> blockEntities = new HashMap<>();
    private final Map<Long, class_5558<class_2586>> tickers = new LinkedHashMap<>();
    protected final Set<class_1297> entities = new LinkedHashSet<>();
    protected long time;
    /** The portal teleports entities asked for (the host has no other dimension). */
    public final List<String> portalRequests = new ArrayList<>();
    /** What was played since the last server tick began: particle types, sounds and world-event ids. */
    public final List<Object> played = new ArrayList<>();

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public class_5321<class_1937> method_27983() {
        return field_25179;
    }

    public MinecraftServer method_8503() {
        return null;
    }

    public long method_8510() {
        return time;
    }

    /**
     * The height range is fixed at -64 up to 320 here; Minecraft takes it from the world's
     * dimension type.
     */
    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    private boolean outOfHeight(class_2338 pos) {
        return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos.method_10063());
        // Positions outside the height range read as plain air here, whereas Minecraft gives void
        // air.
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Sets the state; the old block's onStateReplaced runs (server side), and block entities follow the new state. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Of the flags only 64 is read: no neighbour or shape updates and no onBlockAdded run
        // here, all of which Minecraft's setBlockState can trigger.
        if (outOfHeight(pos)) {
            return false;
        }
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            states.remove(pos.method_10063());
        } else {
            states.put(pos.method_10063(), state);
        }
        if (!field_9236) {
            old.method_26204().method_9536(old, this, pos, state, (flags & 64) != 0);
        } else if (!old.method_27852(state.method_26204()) && old.method_31709()) {
            method_8544(pos);
        }
        if (method_8320(pos) == state && state.method_26204() instanceof class_2343 provider) {
            class_2586 blockEntity = blockEntities.get(pos.method_10063());
            if (blockEntity == null) {
                blockEntity = provider.method_10123(pos, state);
                if (blockEntity != null) {
                    method_8438(blockEntity);
                }
            } else {
                blockEntity.method_31664(state);
                updateTicker(blockEntity);
            }
        }
        return true;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        // Always leaves air, whereas Minecraft puts back the block state of the fluid there, so a
        // waterlogged block becomes water.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos.method_10063());
    }

    public void method_8438(class_2586 blockEntity) {
        long key = blockEntity.method_11016().method_10063();
        class_2586 old = blockEntities.put(key, blockEntity);
        if (old != null && old != blockEntity) {
            old.method_11012();
        }
        blockEntity.method_31662(this);
        blockEntity.method_10996();
        updateTicker(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(class_2586 blockEntity) {
        class_2680 state = blockEntity.method_11010();
        long key = blockEntity.method_11016().method_10063();
        class_5558<class_2586> ticker = state.method_26204() instanceof class_2343 provider
                ? provider.method_31645(this, state, (class_2591<class_2586>) blockEntity.method_11017()) : null;
        if (ticker == null) {
            tickers.remove(key);
        } else {
            tickers.put(key, ticker);
        }
    }

    public void method_8544(class_2338 pos) {
        class_2586 blockEntity = blockEntities.remove(pos.method_10063());
        tickers.remove(pos.method_10063());
        if (blockEntity != null) {
            blockEntity.method_11012();
        }
    }

    /** Runs each block entity's ticker while its type still supports the block there. */
    protected void method_18471() {
        for (Map.Entry<Long, class_5558<class_2586>> entry : new ArrayList<>(tickers.entrySet())) {
            class_2586 blockEntity = blockEntities.get(entry.getKey());
            if (tickers.get(entry.getKey()) != entry.getValue() || blockEntity == null || blockEntity.method_11015()) {
                continue;
            }
            class_2338 pos = blockEntity.method_11016();
            class_2680 state = method_8320(pos);
            if (blockEntity.method_11017().method_20526(state)) {
                entry.getValue().tick(this, pos, state, blockEntity);
            }
        }
    }

    /**
     * Does nothing here, while Minecraft passes the change on to the world's listeners.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            if (heightmap.blockPredicate.test(method_8320(new class_2338(x, y, z)))) {
                return y + 1;
            }
        }
        return method_31607();
    }

    public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(heightmap, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        // A new chunk object on each call, whereas Minecraft hands back the loaded chunk.
        return new class_2818(this, new class_1923(chunkX, chunkZ));
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            // Spectators are included here; Minecraft's two-argument overload leaves them out.
            if (entity != except && !entity.method_31481() && entity.method_5829().method_994(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player && !player.method_31481()) {
                players.add(player);
            }
        }
        return players;
    }

    public class_8109 method_48963() {
        return new class_8109();
    }

    public void method_8406(class_2394 parameters, double x, double y, double z,
                            double velocityX, double velocityY, double velocityZ) {
        played.add(parameters);
    }

    /**
     * Records nothing, unlike the coordinate overload below, which Minecraft's block-position
     * overload calls at the block centre.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category,
                            float volume, float pitch) {
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {
        played.add(sound);
    }

    public void method_20290(int eventId, class_2338 pos, int data) {
        played.add(eventId);
    }

    /**
     * Empty here; Minecraft sends the game event on to nearby listeners.
     */
    public void method_32888(class_5712 event, class_243 pos, class_5712.class_7397 emitter) {
    }
}
