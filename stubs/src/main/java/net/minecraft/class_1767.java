/** Stand-in for Minecraft's DyeColor (class_1767): the dye colours of the dyes in class_1802, as RGB. */
package net.minecraft;

public enum class_1767 {
    field_7947(16701501),
    field_7966(3949738),
    field_7964(11546150);

    final int color;

    class_1767(int color) {
        this.color = color;
    }
}
