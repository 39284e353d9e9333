/** Stand-in for Minecraft's TextFieldWidget (class_342): text, max length, cursor and selection, editing keys and a changed listener. */
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private boolean editable = true;
    private boolean selecting;
    private int selectionStart;
    private int selectionEnd;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public void method_1865() {
    }

    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.selectionStart = this.text.length();
        this.selectionEnd = this.selectionStart;
        this.onChanged(text);
    }

    public String method_1882() {
        return this.text;
    }

    private void write(String text) {
        int start = Math.min(this.selectionStart, this.selectionEnd);
        int end = Math.max(this.selectionStart, this.selectionEnd);
        String insert = stripInvalidChars(text);
        int room = this.maxLength - this.text.length() + (end - start);
        if (room < insert.length()) {
            insert = insert.substring(0, Math.max(0, room));
        }
        this.text = new StringBuilder(this.text).replace(start, end, insert).toString();
        this.selectionStart = start + insert.length();
        this.selectionEnd = this.selectionStart;
        this.onChanged(this.text);
    }

    private void onChanged(String newText) {
        if (this.changedListener != null) {
            this.changedListener.accept(newText);
        }
    }

    private void erase(int offset) {
        if (this.text.isEmpty()) {
            return;
        }
        if (this.selectionEnd != this.selectionStart) {
            this.write("");
            return;
        }
        int pos = Math.max(0, Math.min(this.text.length(), this.selectionStart + offset));
        int start = Math.min(pos, this.selectionStart);
        int end = Math.max(pos, this.selectionStart);
        if (start != end) {
            this.text = new StringBuilder(this.text).delete(start, end).toString();
            this.setCursor(start);
        }
    }

    private void setCursor(int cursor) {
        this.selectionStart = Math.max(0, Math.min(this.text.length(), cursor));
        if (!this.selecting) {
            this.selectionEnd = this.selectionStart;
        }
        this.onChanged(this.text);
    }

    private String getSelectedText() {
        return this.text.substring(Math.min(this.selectionStart, this.selectionEnd),
                Math.max(this.selectionStart, this.selectionEnd));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.isActive()) {
            return false;
        }
        this.selecting = class_437.method_25442();
        class_309 keyboard = class_310.method_1551().field_1774;
        if (class_437.method_25439(keyCode)) {
            this.selecting = false;
            this.setCursor(this.text.length());
            this.selectionEnd = 0;
            return true;
        }
        if (class_437.method_25438(keyCode)) {
            keyboard.method_1455(this.getSelectedText());
            return true;
        }
        if (class_437.method_25437(keyCode)) {
            if (this.editable) {
                this.write(keyboard.method_1460());
            }
            return true;
        }
        if (class_437.method_25436(keyCode)) {
            keyboard.method_1455(this.getSelectedText());
            if (this.editable) {
                this.write("");
            }
            return true;
        }
        switch (keyCode) {
            case 259, 261 -> {
                if (this.editable) {
                    this.selecting = false;
                    // Deletes one character even with Control held, where Minecraft deletes a
                    // whole word.
                    this.erase(keyCode == 259 ? -1 : 1);
                    this.selecting = class_437.method_25442();
                }
                return true;
            }
            // Moves one character even with Control held, where Minecraft jumps to the next or
            // previous word.
            case 262 -> this.setCursor(this.selectionStart + 1);
            case 263 -> this.setCursor(this.selectionStart - 1);
            case 268 -> this.setCursor(0);
            case 269 -> this.setCursor(this.text.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    private boolean isActive() {
        return this.field_22764 && this.method_25370() && this.editable;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!this.isActive()) {
            return false;
        }
        if (isValidChar(chr)) {
            this.write(Character.toString(chr));
            return true;
        }
        return false;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Measures the click from the start of the text, while Minecraft measures from the first
        // visible character, so the result differs once a long text has scrolled.
        int offset = (int) Math.floor(mouseX) - this.method_46426() - (this.drawsBackground ? 4 : 0);
        this.setCursor(this.textRenderer.method_27527().method_27494(this.text, offset, class_2583.field_24360).length());
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
            this.onChanged(this.text);
        }
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1868(int color) {
    }

    public void method_1860(int color) {
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public boolean method_1885() {
        return this.field_22764;
    }

    public void method_1862(boolean visible) {
        this.field_22764 = visible;
    }

    public void method_47404(class_2561 placeholder) {
    }

    private static boolean isValidChar(char chr) {
        return chr != '\u00a7' && chr >= ' ' && chr != 127;
    }

    private static String stripInvalidChars(String string) {
        StringBuilder builder = new StringBuilder();
        for (char c : string.toCharArray()) {
            if (isValidChar(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
