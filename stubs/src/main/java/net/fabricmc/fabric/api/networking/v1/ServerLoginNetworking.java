/** Stand-in for Fabric API's ServerLoginNetworking: the server's receivers for login query answers. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

public final class ServerLoginNetworking {
    public static final Map<class_2960, LoginQueryResponseHandler> RECEIVERS = new HashMap<>();

    private ServerLoginNetworking() {
    }

    /**
     * A null channel or handler is stored here without a check; Fabric API throws on either.
     */
    public static boolean registerGlobalReceiver(class_2960 channel, LoginQueryResponseHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    @FunctionalInterface
    public interface LoginQueryResponseHandler {
        void receive(MinecraftServer server, class_3248 handler, boolean understood, class_2540 buf,
                LoginSynchronizer synchronizer, PacketSender responseSender);
    }

    public interface LoginSynchronizer {
    }
}
