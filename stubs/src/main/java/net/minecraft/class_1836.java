/** Stand-in for Minecraft's TooltipContext (class_1836): passed to Item.appendTooltip; nothing of it is read. */
package net.minecraft;

public interface class_1836 {
}
