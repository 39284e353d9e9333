/** Stand-in for Minecraft's Unit (class_3902): the single-value type, Botania's wand HUD lookup context. */
package net.minecraft;

public enum class_3902 {
    field_17274
}
