package dordevan.westoris;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import standin.Host;

/** One temporary game directory and one started game per test JVM, set up before the mod reads it. */
public final class TestGame {
    private static Path gameDir;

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
}
