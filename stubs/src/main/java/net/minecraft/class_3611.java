/** Stand-in for Minecraft's Fluid (class_3611): only a type for fluid tags. */
package net.minecraft;

public abstract class class_3611 {
}
