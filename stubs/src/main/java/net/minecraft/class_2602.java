/** Stand-in for Minecraft's ClientPlayPacketListener (class_2602): only a type parameter here. */
package net.minecraft;

public interface class_2602 {
}
