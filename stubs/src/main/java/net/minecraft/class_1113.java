/** Stand-in for Minecraft's SoundInstance (class_1113). */
package net.minecraft;

public interface class_1113 {
}
