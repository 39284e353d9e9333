/** Stand-in for Minecraft's TextRenderer (class_327): a fixed 6 px per character font, 9 px high. */
package net.minecraft;

public class class_327 {
    private final class_5225 handler = new class_5225();

    public int method_1727(String text) {
        return (int) Math.ceil(this.handler.method_27482(text));
    }

    public int method_27525(class_5348 text) {
        return this.method_1727(text.getString());
    }

    public class_5225 method_27527() {
        return this.handler;
    }
}
