/** Stand-in for Minecraft's ServerCommandSource (class_2168): a player's or the server's source; records feedback and errors. */
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    public final List<class_2561> feedback = new ArrayList<>();
    public final List<class_2561> errors = new ArrayList<>();

    /** The source of a player, or of the server (the console, level 4) when player is null. */
    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_1297 method_9228() {
        return player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public class_3218 method_9225() {
        return player != null ? (class_3218) player.method_37908() : server.method_30002();
    }

    public class_243 method_9222() {
        // The server source sits at 0,0,0 here; Minecraft's sits at the overworld spawn point.
        return player != null ? player.method_19538() : new class_243(0, 0, 0);
    }

    @Override
    public boolean method_9259(int level) {
        return player == null || player.method_5687(level);
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        // broadcastToOps is ignored and nothing is sent anywhere; Minecraft shows the message and
        // may also tell operators.
        feedback.add(message.get());
    }

    public void method_9213(class_2561 message) {
        errors.add(message);
    }
}
