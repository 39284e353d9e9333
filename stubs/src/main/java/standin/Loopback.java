/** The host's loopback connection: the local player's login and join, and packets handed between the integrated server and the client. */
package standin;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3248;
import net.minecraft.class_635;
import net.minecraft.server.MinecraftServer;

public final class Loopback {
    private static MinecraftServer server;
    private static class_3222 player;

    private Loopback() {
    }

    /** Runs the login queries (QUERY_START, the client's answers, the server's receivers); returns the disconnect reason, or null when the login passes. */
    public static class_2561 login(MinecraftServer server) {
        class_3248 handler = new class_3248();
        List<class_2960> channels = new ArrayList<>();
        List<class_2540> payloads = new ArrayList<>();
        PacketSender sender = (channel, buf) -> {
            channels.add(channel);
            payloads.add(buf);
        };
        ServerLoginNetworking.LoginSynchronizer synchronizer = new ServerLoginNetworking.LoginSynchronizer() {
        };
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(handler, server, sender, synchronizer);
        for (int i = 0; i < channels.size() && handler.getDisconnectReason() == null; i++) {
            ClientLoginNetworking.LoginQueryRequestHandler query = ClientLoginNetworking.RECEIVERS.get(channels.get(i));
            class_2540 answer = query == null ? null
                    : query.receive(class_310.method_1551(), new class_635(), copy(payloads.get(i)), listener -> {
                    }).join();
            ServerLoginNetworking.LoginQueryResponseHandler receiver = ServerLoginNetworking.RECEIVERS.get(channels.get(i));
            if (receiver != null) {
                receiver.receive(server, handler, answer != null, answer != null ? copy(answer) : PacketByteBufs.create(),
                        synchronizer, sender);
            }
        }
        return handler.getDisconnectReason();
    }

    /** The player is in: packets flow between it and the client from now on; fires the server's JOIN, then the client's. */
    public static void join(MinecraftServer server, class_3222 player) {
        Loopback.server = server;
        Loopback.player = player;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player),
                (channel, buf) -> toClient(player, channel, buf), server);
        class_310 client = class_310.method_1551();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), Loopback::toServer, client);
    }

    /** The client leaves: fires the client's DISCONNECT; packets are dropped from now on. */
    public static void disconnect() {
        class_310 client = class_310.method_1551();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        server = null;
        player = null;
    }

    /** Hands a copy of the payload to the client's receiver for the channel, if the target is the local player. */
    public static void toClient(class_3222 target, class_2960 channel, class_2540 buf) {
        ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.RECEIVERS.get(channel);
        if (receiver == null || target == null || target != player) {
            return;
        }
        class_310 client = class_310.method_1551();
        try {
            receiver.receive(client, client.method_1562(), copy(buf), Loopback::toServer);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Hands a copy of the payload to the server's receiver for the channel, with the local player as sender. */
    public static void toServer(class_2960 channel, class_2540 buf) {
        ServerPlayNetworking.PlayChannelHandler receiver = ServerPlayNetworking.RECEIVERS.get(channel);
        class_3222 sender = player;
        if (receiver == null || sender == null) {
            return;
        }
        try {
            receiver.receive(server, sender, new class_3244(sender), copy(buf), (c, b) -> toClient(sender, c, b));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static class_2540 copy(class_2540 buf) {
        return new class_2540(buf.copy());
    }
}
