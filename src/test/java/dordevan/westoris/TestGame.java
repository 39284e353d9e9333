package dordevan.westoris;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import net.minecraft.class_2168;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import standin.Host;

/** One temporary game directory and one started game per test JVM, set up before the mod reads it. */
public final class TestGame {
    private static Path gameDir;
    private static class_3222 player;

    private TestGame() {}

    public static synchronized Path gameDir() {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("westoris-game");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("standin.gameDir", gameDir.toString());
        }
        return gameDir;
    }

    /** Starts the game through the host, with the updater off so that no test reaches the default manifest URLs. */
    public static MinecraftServer start() {
        try {
            Path config = gameDir().resolve("config/westoris.json");
            if (!Files.exists(config)) {
                Files.createDirectories(config.getParent());
                Files.writeString(config, "{\"autoUpdateEnabled\": false}");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Host.start();
    }

    /** The local player "Player" (an op), joined once through the login query. */
    public static synchronized class_3222 player() {
        if (player == null) {
            start();
            player = Host.join("Player", 4);
        }
        return player;
    }

    /** Types a command into chat as the player; the returned source holds its feedback and errors. */
    public static class_2168 run(String command) {
        class_2168 source = new class_2168(start(), player());
        Host.commands().method_44252(source, command);
        return source;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Host.tick();
        }
    }

    /** The player leaves and joins again (a new player object, as after a relog). */
    public static synchronized class_3222 rejoin() {
        Host.leave(player());
        player = null;
        return player();
    }

    /** Runs the action; returns copies of the payloads the client got on the channel meanwhile (the mod's receiver gets them too). */
    public static List<class_2540> received(class_2960 channel, Runnable action) {
        ClientPlayNetworking.PlayChannelHandler own = ClientPlayNetworking.RECEIVERS.get(channel);
        List<class_2540> got = new ArrayList<>();
        ClientPlayNetworking.RECEIVERS.put(channel, (client, handler, buf, sender) -> {
            got.add(new class_2540(buf.copy()));
            own.receive(client, handler, buf, sender);
        });
        try {
            action.run();
        } finally {
            ClientPlayNetworking.RECEIVERS.put(channel, own);
        }
        return got;
    }
}
