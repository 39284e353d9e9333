/** Stand-in for Minecraft's TrackedDataHandler (class_2941): the type of a tracked value. */
package net.minecraft;

public interface class_2941<T> {
}
