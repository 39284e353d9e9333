/** Stand-in for LWJGL's GL30: the framebuffer calls the mod makes (no-op, there is no GL context). */
package org.lwjgl.opengl;

public class GL30 {
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_READ_FRAMEBUFFER = 0x8CA8;
    public static final int GL_DRAW_FRAMEBUFFER = 0x8CA9;
    public static final int GL_FRAMEBUFFER = 0x8D40;

    public static void glBindFramebuffer(int target, int framebuffer) {
    }

    public static void glBlitFramebuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
            int dstX1, int dstY1, int mask, int filter) {
    }
}
