/** Stand-in for Minecraft's NativeImage (class_1011): an image read with javax.imageio, keeping its size. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Keeps only the image's width and height; unlike Minecraft's NativeImage, no pixels are stored.
 */
public final class class_1011 {
    private final int width;
    private final int height;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: unsupported format");
        }
        return new class_1011(image.getWidth(), image.getHeight());
    }

    public int method_4307() {
        return this.width;
    }

    public int method_4323() {
        return this.height;
    }
}
