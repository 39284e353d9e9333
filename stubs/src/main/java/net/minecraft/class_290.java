/** Stand-in for Minecraft's VertexFormats (class_290). */
package net.minecraft;

public class class_290 {
    public static final class_293 field_1575 = new class_293();
}
