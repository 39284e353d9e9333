/** Stand-in for Minecraft's Packet (class_2596): only the type of the entity spawn packet. */
package net.minecraft;

public interface class_2596<T> {
}
