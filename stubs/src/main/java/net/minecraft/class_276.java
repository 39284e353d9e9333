/** Stand-in for Minecraft's Framebuffer (class_276): an OpenGL framebuffer id (none here). */
package net.minecraft;

public abstract class class_276 {
    public int field_1476 = -1;

    public void method_1234(int width, int height, boolean getError) {
    }

    public int method_30277() {
        return -1;
    }
}
