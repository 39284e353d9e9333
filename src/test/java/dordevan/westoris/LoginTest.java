/*
 * Checks the login version handshake with three clients: one answering the query with "0.9", one
 * with no handler for the query, and one while the config requirement is off. The test's own
 * handler is captured first. In finally it is put back and the requirement re-enabled, so later
 * tests in the same JVM log in as before.
 */
package dordevan.westoris;

import dordevan.westoris.config.ModConfig;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Loopback;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

class LoginTest {

    @Test
    void onlyTheSameVersionLogsIn() {
        MinecraftServer server = TestGame.start();
        assertNotNull(TestGame.player());
        ClientLoginNetworking.LoginQueryRequestHandler own =
                ClientLoginNetworking.RECEIVERS.get(Westoris.CHECK_CLIENT_VERSION_PACKET);
        try {
            // Fake client reply that writes the string "0.9" into the answer. The join must fail
            // with a reason naming the outdated 0.9 and the required 1.0.0.
            ClientLoginNetworking.RECEIVERS.put(Westoris.CHECK_CLIENT_VERSION_PACKET, (client, handler, buf, listeners) -> {
                class_2540 answer = PacketByteBufs.create();
                answer.method_10814("0.9");
                return CompletableFuture.completedFuture(answer);
            });
            assertNull(Host.join("Old", 0));
            assertTrue(Host.disconnectReason.getString().contains("устарела (0.9)"));
            assertTrue(Host.disconnectReason.getString().contains("Требуется версия: 1.0.0"));

            // With the handler removed the client cannot answer the query. The expected reason
            // then says the Westoris mod is required.
            ClientLoginNetworking.RECEIVERS.remove(Westoris.CHECK_CLIENT_VERSION_PACKET);
            assertNull(Host.join("Vanilla", 0));
            assertTrue(Host.disconnectReason.getString().contains("обязателен мод Westoris"));

            AtomicBoolean asked = new AtomicBoolean();
            ClientLoginNetworking.RECEIVERS.put(Westoris.CHECK_CLIENT_VERSION_PACKET, (client, handler, buf, listeners) -> {
                asked.set(true);
                return CompletableFuture.completedFuture(null);
            });
            // With the requirement off, the server must not send the query at all. The handler
            // sets asked on any call, and the test expects null from Loopback.login while asked
            // stays false.
            ModConfig.setRequireClientModVersionEnabled(false);
            assertNull(Loopback.login(server));
            assertFalse(asked.get());
        } finally {
            ModConfig.setRequireClientModVersionEnabled(true);
            ClientLoginNetworking.RECEIVERS.put(Westoris.CHECK_CLIENT_VERSION_PACKET, own);
        }
    }
}
