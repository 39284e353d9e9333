/** Stand-in for Fabric API's ServerLoginConnectionEvents: fired when a login starts sending its queries. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

public final class ServerLoginConnectionEvents {
    public static final Event<QueryStart> QUERY_START = EventFactory.createArrayBacked(QueryStart.class,
            callbacks -> (handler, server, sender, synchronizer) -> {
                for (QueryStart callback : callbacks) {
                    callback.onLoginStart(handler, server, sender, synchronizer);
                }
            });

    private ServerLoginConnectionEvents() {
    }

    @FunctionalInterface
    public interface QueryStart {
        void onLoginStart(class_3248 handler, MinecraftServer server, PacketSender sender,
                ServerLoginNetworking.LoginSynchronizer synchronizer);
    }
}
