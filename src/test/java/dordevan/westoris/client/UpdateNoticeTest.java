/*
 * Checks the update notice against a local HTTP server that serves a manifest naming version 9.9.9
 * and no second manifest. With updates enabled, opening the multiplayer screen and joining the
 * target server each lead to the notice; with them disabled, a button on the title and multiplayer
 * screens opens it by hand. The check runs in the background, so a helper ticks and sleeps until
 * the notice appears. Settings are written to the config file and reloaded before each phase, and
 * the finally block returns the client, server entry and config to a neutral state.
 */
package dordevan.westoris.client;

import com.sun.net.httpserver.HttpServer;
import dordevan.westoris.TestGame;
import dordevan.westoris.client.screen.UpdateNoticeScreen;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.util.AutoUpdater;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_642;
import org.junit.jupiter.api.Test;
import standin.Loopback;

import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

class UpdateNoticeTest {
    private static final class_310 CLIENT = class_310.method_1551();

    @Test
    void outdatedWestorisShowsTheNotice() throws Exception {
        TestGame.player();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/westoris.json", exchange -> {
            // The download URL points at port 1, where nothing listens, so no download can
            // succeed.
            byte[] body = "{\"version\":\"9.9.9\",\"download_url\":\"http://127.0.0.1:1/none.jar\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The current server entry is kept so its host can be switched to the target and later set
        // back to localhost.
        class_642 server = CLIENT.method_1558();
        try {
            configure(true, base);
            // The multiplayer screen checks for updates and shows the notice when Westoris is outdated.
            CLIENT.method_1507(new class_500(null));
            awaitNotice();
            assertTrue(AutoUpdater.hasPendingWestorisUpdate());

            // Joining the target server checks too: it disconnects and shows the notice.
            CLIENT.method_1507(null);
            server.field_3761 = AutoUpdater.TARGET_SERVER_HOST;
            // Firing the join event by hand with the target host runs the join check, after which
            // the connection carries the disconnect text asserted below.
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(CLIENT.method_1562(), Loopback::toServer, CLIENT);
            awaitNotice();
            assertTrue(CLIENT.method_1562().method_48296().method_10748().getString().contains("Требуется обновление"));

            configure(false, base);
            for (class_437 screen : new class_437[]{new class_442(), new class_500(null)}) {
                CLIENT.method_1507(screen);
                // Each screen's button is found by its label text and pressed directly.
                class_339 button = Screens.getButtons(screen).stream()
                        .filter(b -> b.method_25369().getString().equals("Обновления")).findFirst().orElseThrow();
                ((class_4185) button).method_25306();
                assertInstanceOf(UpdateNoticeScreen.class, CLIENT.field_1755);
            }
        } finally {
            server.field_3761 = "localhost";
            // Clearing the disconnect reason, cancelling updates and pointing the config at port 1
            // keep later tests from seeing this test's state.
            CLIENT.method_1562().method_48296().method_10747(null);
            CLIENT.method_1507(null);
            AutoUpdater.cancelUpdates();
            configure(false, "http://127.0.0.1:1");
            http.stop(0);
        }
    }

    private static void awaitNotice() throws InterruptedException {
        // Up to 200 rounds of 20 ms with a tick each, about four seconds, pass before the final
        // assert fails.
        for (int i = 0; i < 200 && !(CLIENT.field_1755 instanceof UpdateNoticeScreen); i++) {
            Thread.sleep(20);
            TestGame.tick(1);
        }
        assertInstanceOf(UpdateNoticeScreen.class, CLIENT.field_1755);
    }

    /** The updater's settings in config/westoris.json; the second manifest is missing (its check fails). */
    private static void configure(boolean enabled, String base) throws Exception {
        Files.writeString(TestGame.gameDir().resolve("config/westoris.json"), "{\"autoUpdateEnabled\": " + enabled
                + ", \"mainManifestUrl\": \"" + base + "/westoris.json\", \"authManifestUrl\": \"" + base + "/auth.json\"}");
        // Reloading right after writing makes the new values take effect for the next check.
        ModConfig.loadConfig();
    }
}
