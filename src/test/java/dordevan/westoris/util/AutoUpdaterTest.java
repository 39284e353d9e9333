/*
 * Runs the updater against a local com.sun HttpServer on a free port. serve registers fixed bodies
 * and replaces "BASE" with the server's own address when each request arrives. configure rewrites
 * config/westoris.json and reloads ModConfig before each scenario. The first test triggers checks
 * through SERVER_STARTED and polls the mods folder; the second calls checkForUpdatesDetailed
 * directly and then cancels or waits on status. Each finally cancels pending updates, writes a
 * disabled config pointing at port 1, and stops the server, so later tests see the updater turned
 * off.
 */
package dordevan.westoris.util;

import com.sun.net.httpserver.HttpServer;
import dordevan.westoris.TestGame;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.util.AutoUpdater.ModUpdateInfo;
import dordevan.westoris.util.AutoUpdater.UpdateStatus;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class AutoUpdaterTest {

    @Test
    void serverStartDownloadsAnOtherVersion() throws Exception {
        MinecraftServer server = TestGame.start();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 1.0.0 matches the current version the updater reports, so this manifest offers nothing,
        // and its download URL on port 1 must never be fetched.
        serve(http, "/same.json", "{\"version\":\"1.0.0\",\"download_url\":\"http://127.0.0.1:1/none.jar\"}");
        serve(http, "/new.json", "{\"version\":\"1.1.0\",\"download_url\":\"BASE/westoris.jar\"}");
        serve(http, "/westoris.jar", "jar bytes");
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Path config = TestGame.gameDir().resolve("config/westoris.json");
        Path mods = TestGame.gameDir().resolve("mods");
        // The installed file name carries the manifest's version, here westoris-1.1.0.jar.
        Path jar = mods.resolve("westoris-1.1.0.jar");
        try {
            configure(config, "true", base + "/new.json", base + "/missing.json");
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
            // Polls for up to 100 x 50 ms = 5 s, since the download runs off the test thread.
            for (int i = 0; i < 100 && !Files.exists(jar); i++) {
                Thread.sleep(50);
            }
            assertEquals("jar bytes", Files.readString(jar));
            // The second manifest answers 404: that check fails and lists nothing.
            assertEquals(1, AutoUpdater.getPendingUpdates().size());
            assertEquals("1.0.0", AutoUpdater.getPendingUpdates().get(0).getCurrentVersion());

            // The pending update is cancelled and the jar deleted so that the next two starts, one
            // disabled and one with a same-version manifest, can be shown to fetch nothing.
            AutoUpdater.cancelUpdates();
            Files.delete(jar);
            configure(config, "false", base + "/new.json", base + "/missing.json");
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
            configure(config, "true", base + "/same.json", base + "/missing.json");
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
            Thread.sleep(500);
            assertFalse(Files.exists(jar));
            assertFalse(AutoUpdater.hasPendingUpdates());
        } finally {
            AutoUpdater.cancelUpdates();
            configure(config, "false", "http://127.0.0.1:1/", "http://127.0.0.1:1/");
            http.stop(0);
        }
    }

    @Test
    void aCancelledOrFailedDownloadInstallsNothing() throws Exception {
        TestGame.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch release = new CountDownLatch(1);
        serve(http, "/slow.json", "{\"version\":\"1.3.0\",\"download_url\":\"BASE/slow.jar\"}");
        serve(http, "/broken.json", "{\"version\":\"1.4.0\",\"download_url\":\"BASE/missing.jar\"}");
        // The response waits on the latch for up to 10 s, which keeps the download open while the
        // test cancels it.
        http.createContext("/slow.jar", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("jar".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Path config = TestGame.gameDir().resolve("config/westoris.json");
        try {
            // Cancelled while the download waits for the server: no jar lands in mods.
            configure(config, "true", base + "/slow.json", base + "/missing.json");
            CompletableFuture<List<ModUpdateInfo>> found = new CompletableFuture<>();
            // found completes once the check has its list, so the cancel comes while the jar
            // request is still held by the latch; the countDown then lets the server answer.
            AutoUpdater.checkForUpdatesDetailed(found::complete);
            found.get(10, TimeUnit.SECONDS);
            AutoUpdater.cancelUpdates();
            release.countDown();
            Thread.sleep(500);
            assertFalse(Files.exists(TestGame.gameDir().resolve("mods/westoris-1.3.0.jar")));

            // A failed download leaves nothing to install, so the game is not closed.
            configure(config, "true", base + "/broken.json", base + "/missing.json");
            CompletableFuture<List<ModUpdateInfo>> broken = new CompletableFuture<>();
            AutoUpdater.checkForUpdatesDetailed(broken::complete);
            // No context is registered for missing.jar, so the HTTP server answers 404 and the
            // download must fail.
            ModUpdateInfo info = broken.get(10, TimeUnit.SECONDS).get(0);
            // Waits up to 200 x 25 ms = 5 s for ERROR; installUpdate after that must leave the
            // status at ERROR.
            for (int i = 0; i < 200 && info.getStatus() != UpdateStatus.ERROR; i++) {
                Thread.sleep(25);
            }
            AutoUpdater.installUpdate();
            assertEquals(UpdateStatus.ERROR, info.getStatus());
        } finally {
            // Released here as well, so the handler thread is not left blocked for up to 10 s when
            // the test fails early.
            release.countDown();
            AutoUpdater.cancelUpdates();
            configure(config, "false", "http://127.0.0.1:1/", "http://127.0.0.1:1/");
            http.stop(0);
        }
    }

    private static void serve(HttpServer http, String path, String body) {
        http.createContext(path, exchange -> {
            // The swap happens on each request, after start, when the bound port is known; the
            // Content-Length is the exact byte count.
            byte[] bytes = body.replace("BASE", "http://127.0.0.1:" + http.getAddress().getPort())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static void configure(Path config, String enabled, String main, String auth) throws Exception {
        // The JSON is joined as plain text, so the values passed in must contain no quotes.
        Files.writeString(config, "{\"autoUpdateEnabled\": " + enabled + ", \"mainManifestUrl\": \"" + main
                + "\", \"authManifestUrl\": \"" + auth + "\"}");
        ModConfig.loadConfig();
    }
}
