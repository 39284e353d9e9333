/*
 * Tests the update notice screen against a local HTTP server that serves a manifest and a jar. Two
 * latches decide when the jar's responses go out. The config points the updater at that server,
 * and AutoUpdater finds one update. The screen is then opened four times: installing while the
 * download fails, installing with an empty list, retrying and installing until the jar arrives and
 * the confirm callback runs, and cancelling. Two counters record how often each callback runs. The
 * finally block releases the latches, cancels updates, turns auto-update off, stops the server and
 * removes the downloaded jar.
 */
package dordevan.westoris.client.screen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import dordevan.westoris.TestGame;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.util.AutoUpdater;
import dordevan.westoris.util.AutoUpdater.ModUpdateInfo;
import dordevan.westoris.util.AutoUpdater.UpdateStatus;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class UpdateNoticeScreenTest {

    @Test
    void installWaitsForTheDownloadsAndRetryRestartsAFailedOne() throws Exception {
        // Called for its setup of the game before any screen is opened.
        TestGame.player();
        // Port 0 lets the system pick a free port, which is then read back to build the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        AtomicInteger jarRequests = new AtomicInteger();
        CountDownLatch failJar = new CountDownLatch(1);
        CountDownLatch serveJar = new CountDownLatch(1);
        // The manifest reports version 1.2.0 and points its download at the jar context.
        http.createContext("/m.json", ex -> answer(ex, 200, "{\"version\":\"1.2.0\",\"download_url\":\"" + base + "/w.jar\"}"));
        http.createContext("/w.jar", ex -> {
            // The first download fails and the retried one succeeds, each when the test lets it through.
            try {
                (jarRequests.getAndIncrement() > 0 ? serveJar : failJar).await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The first request sees getAndIncrement return 0, so it waits on failJar; jarRequests
            // is then 1, and it answers 404. The second sees 1, waits on serveJar, finds 2, and
            // answers 200.
            answer(ex, jarRequests.get() > 1 ? 200 : 404, "jar");
        });
        http.start();
        Path config = TestGame.gameDir().resolve("config/westoris.json");
        AtomicInteger confirmed = new AtomicInteger();
        AtomicInteger cancelled = new AtomicInteger();
        try {
            // No context serves none.json, so only the main manifest can yield an update, at index
            // 0.
            Files.writeString(config, "{\"autoUpdateEnabled\": true, \"mainManifestUrl\": \"" + base
                    + "/m.json\", \"authManifestUrl\": \"" + base + "/none.json\"}");
            ModConfig.loadConfig();
            CompletableFuture<List<ModUpdateInfo>> found = new CompletableFuture<>();
            // The callback completes the future, and the wait below gives up after 10 seconds.
            AutoUpdater.checkForUpdatesDetailed(found::complete);
            List<ModUpdateInfo> updates = found.get(10, TimeUnit.SECONDS);
            ModUpdateInfo westoris = updates.get(0);

            // Installing, the screen stays open until its download fails; then Escape closes it.
            Ui.client().method_1507(new UpdateNoticeScreen(updates, confirmed::incrementAndGet, cancelled::incrementAndGet, null, true));
            Ui.click("Установить");
            // Escape is ignored while the download is still held by failJar.
            Ui.key(256);
            assertInstanceOf(UpdateNoticeScreen.class, Ui.screen());
            failJar.countDown();
            waitFor(westoris, UpdateStatus.ERROR);
            // A tick lets the screen pick up the error status before it is drawn.
            TestGame.tick(1);
            String shown = Ui.shown();
            assertTrue(shown.contains("Westoris\n1.0.0 -> 1.2.0\nОшибка\n"), shown);
            // The status button reads Ошибка and its flag is false.
            assertFalse(Ui.widget("Ошибка").field_22763);
            Ui.key(256);
            assertNull(Ui.screen());

            // With nothing to download, Install leaves the screen closable.
            Ui.client().method_1507(new UpdateNoticeScreen(List.of(), confirmed::incrementAndGet, cancelled::incrementAndGet, null, true));
            Ui.click("Установить");
            Ui.key(256);
            assertNull(Ui.screen());

            Ui.client().method_1507(new UpdateNoticeScreen(updates, confirmed::incrementAndGet, cancelled::incrementAndGet, null, true));
            TestGame.tick(1);
            Ui.click("Повторить");
            TestGame.tick(1);
            Ui.click("Установить");
            // Twenty ticks pass with the jar still held back, and confirm has not run.
            TestGame.tick(20);
            assertEquals(0, confirmed.get());
            serveJar.countDown();
            waitFor(westoris, UpdateStatus.DOWNLOADED);
            // Once the jar is downloaded, the ticks let the screen finish and call confirm exactly
            // once.
            TestGame.tick(16);
            assertEquals(1, confirmed.get());

            Ui.client().method_1507(new UpdateNoticeScreen(updates, confirmed::incrementAndGet, cancelled::incrementAndGet, null, true));
            Ui.click("gui.cancel");
            assertEquals(1, cancelled.get());
            assertNull(Ui.screen());
        } finally {
            // Releasing both latches again keeps a waiting handler from blocking for its full 10
            // seconds.
            failJar.countDown();
            serveJar.countDown();
            AutoUpdater.cancelUpdates();
            Files.writeString(config, "{\"autoUpdateEnabled\": false}");
            ModConfig.loadConfig();
            http.stop(0);
            Files.deleteIfExists(TestGame.gameDir().resolve("mods/westoris-1.2.0.jar"));
            Ui.close();
        }
    }

    /**
     * Polls every 25 ms for at most 200 rounds, about 5 seconds, then asserts, so a timeout
     * reports the last status seen.
     */
    private static void waitFor(ModUpdateInfo info, UpdateStatus status) throws InterruptedException {
        for (int i = 0; i < 200 && info.getStatus() != status; i++) {
            Thread.sleep(25);
        }
        assertEquals(status, info.getStatus());
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        // The header length is the UTF-8 byte count, not the character count, and closing the
        // exchange ends the response.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
