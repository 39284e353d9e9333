package dordevan.westoris;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** One temporary game directory per test JVM, set before the mod reads it. */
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
}
