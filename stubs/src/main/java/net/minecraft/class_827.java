/** Stand-in for Minecraft's BlockEntityRenderer (class_827): draws a block entity (the game's job, not done here). */
package net.minecraft;

public interface class_827<T extends class_2586> {
}
