/** Stand-in for Minecraft's DrawContext (class_332): all drawing is a no-op; text calls return where the text would end. */
package net.minecraft;

public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return this.matrices;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int startX, int startY, int endX, int endY, int colorStart, int colorEnd) {
    }

    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return this.method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return this.method_51439(textRenderer, text, x, y, color, true);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // Returns x plus the text width with no extra pixel for the shadow, unlike Minecraft,
        // which adds 1 when shadow is true.
        return text == null ? 0 : x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        // Same end position, likewise with no shadow pixel.
        return x + textRenderer.method_27525(text);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public void method_51427(class_1799 item, int x, int y) {
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
    }
}
