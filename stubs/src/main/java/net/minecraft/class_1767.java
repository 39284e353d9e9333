/** Stand-in for Minecraft's DyeColor (class_1767): the dye colours of the dyes in class_1802, with their RGB components. */
package net.minecraft;

public enum class_1767 {
    field_7947(16701501),
    field_7966(3949738),
    field_7964(11546150);

    private final float[] colorComponents;

    class_1767(int color) {
        this.colorComponents = new float[]{(color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F};
    }

    public float[] method_7787() {
        return colorComponents;
    }
}
