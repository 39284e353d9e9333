/** Stand-in for Minecraft's ParticleEffect (class_2394): what a particle call shows (never drawn in the host). */
package net.minecraft;

public interface class_2394 {
}
