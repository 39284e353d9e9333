/** Stand-in for Minecraft's ServerPlayerEntity (class_3222): the server's player, ticked by the server. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, class_3218 world, String name, int permissionLevel) {
        super(world, name, permissionLevel);
        this.field_13995 = server;
    }

    /** The world's entity tick; the player's own tick runs from the server (playerTick). */
    @Override
    public void method_5773() {
    }

    public void method_14226() {
        super.method_5773();
    }
}
