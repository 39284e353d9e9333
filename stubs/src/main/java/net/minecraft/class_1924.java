/** Stand-in for Minecraft's EntityView (class_1924): only a type here. */
package net.minecraft;

public interface class_1924 {
}
