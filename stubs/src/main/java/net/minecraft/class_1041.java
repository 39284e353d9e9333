/** Stand-in for Minecraft's Window (class_1041): framebuffer size, GUI scale and the scaled size screens lay out in. */
package net.minecraft;

/**
 * Sizes and scale are fixed when it is made, unlike a real window, which changes them on resize.
 */
public final class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    public int method_4489() {
        return this.framebufferWidth;
    }

    public int method_4506() {
        return this.framebufferHeight;
    }

    public double method_4495() {
        return this.scaleFactor;
    }

    public int method_4486() {
        return (int) Math.ceil(this.framebufferWidth / this.scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(this.framebufferHeight / this.scaleFactor);
    }
}
