/** Stand-in for Minecraft's EntityDimensions (class_4048): width and height of an entity's box. */
package net.minecraft;

public class class_4048 {
    public final float field_18067;
    public final float field_18068;

    public class_4048(float width, float height) {
        this.field_18067 = width;
        this.field_18068 = height;
    }

    public static class_4048 method_18385(float width, float height) {
        return new class_4048(width, height);
    }
}
