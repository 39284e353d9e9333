/** Stand-in for Minecraft's Explosion (class_1927): only a parameter type here. */
package net.minecraft;

public class class_1927 {
}
