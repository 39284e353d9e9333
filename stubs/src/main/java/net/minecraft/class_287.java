/** Stand-in for Minecraft's BufferBuilder (class_287): collects vertices for one draw (no-op). */
package net.minecraft;

public class class_287 implements class_4588 {
    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }

    @Override
    public void method_1344() {
    }

    public class_7433 method_1326() {
        return new class_7433();
    }

    /** Stand-in for BufferBuilder.BuiltBuffer (class_7433). */
    public static class class_7433 {
    }
}
