/** Stand-in for Minecraft's SelectionManager (class_3728): cursor, selection, insert, delete and clipboard over a text held elsewhere. */
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class class_3728 {
    private final Supplier<String> stringGetter;
    private final Consumer<String> stringSetter;
    private final Supplier<String> clipboardGetter;
    private final Consumer<String> clipboardSetter;
    private final Predicate<String> stringFilter;
    private int selectionStart;
    private int selectionEnd;

    public class_3728(Supplier<String> stringGetter, Consumer<String> stringSetter, Supplier<String> clipboardGetter,
            Consumer<String> clipboardSetter, Predicate<String> stringFilter) {
        this.stringGetter = stringGetter;
        this.stringSetter = stringSetter;
        this.clipboardGetter = clipboardGetter;
        this.clipboardSetter = clipboardSetter;
        this.stringFilter = stringFilter;
    }

    public static Supplier<String> method_27550(class_310 client) {
        return () -> client.field_1774.method_1460().replaceAll("\\r", "");
    }

    public static Consumer<String> method_27561(class_310 client) {
        return client.field_1774::method_1455;
    }

    public boolean method_16199(char chr) {
        if (chr != '\u00a7' && chr >= ' ' && chr != 127) {
            this.insert(this.stringGetter.get(), Character.toString(chr));
        }
        return true;
    }

    public void method_16197(String string) {
        this.insert(this.stringGetter.get(), string);
    }

    private void insert(String text, String insertion) {
        if (this.selectionEnd != this.selectionStart) {
            text = this.deleteSelectedText(text);
        }
        this.selectionStart = Math.max(0, Math.min(text.length(), this.selectionStart));
        String result = new StringBuilder(text).insert(this.selectionStart, insertion).toString();
        if (this.stringFilter.test(result)) {
            this.stringSetter.accept(result);
            this.selectionStart = Math.min(result.length(), this.selectionStart + insertion.length());
            this.selectionEnd = this.selectionStart;
        }
    }

    private String deleteSelectedText(String text) {
        int start = Math.min(this.selectionStart, this.selectionEnd);
        int end = Math.max(this.selectionStart, this.selectionEnd);
        this.selectionStart = start;
        this.selectionEnd = start;
        return text.substring(0, start) + text.substring(end);
    }

    private String getSelectedText(String text) {
        return text.substring(Math.min(this.selectionStart, this.selectionEnd), Math.max(this.selectionStart, this.selectionEnd));
    }

    private void delete(int offset) {
        String text = this.stringGetter.get();
        if (this.selectionEnd != this.selectionStart) {
            this.stringSetter.accept(this.deleteSelectedText(text));
            return;
        }
        // Offsets step one UTF-16 char, so a surrogate pair can be split; Minecraft moves the
        // cursor past whole code points.
        int pos = Math.max(0, Math.min(text.length(), this.selectionStart + offset));
        int start = Math.min(pos, this.selectionStart);
        int end = Math.max(pos, this.selectionStart);
        if (start != end) {
            String result = text.substring(0, start) + text.substring(end);
            if (this.stringFilter.test(result)) {
                this.stringSetter.accept(result);
                this.selectionStart = start;
                this.selectionEnd = start;
            }
        }
    }

    public boolean method_16202(int keyCode) {
        String text = this.stringGetter.get();
        if (class_437.method_25439(keyCode)) {
            this.selectionEnd = 0;
            this.selectionStart = text.length();
            return true;
        }
        if (class_437.method_25438(keyCode)) {
            this.clipboardSetter.accept(this.getSelectedText(text));
            return true;
        }
        if (class_437.method_25437(keyCode)) {
            this.insert(text, this.clipboardGetter.get());
            this.selectionEnd = this.selectionStart;
            return true;
        }
        if (class_437.method_25436(keyCode)) {
            this.clipboardSetter.accept(this.getSelectedText(text));
            this.stringSetter.accept(this.deleteSelectedText(text));
            return true;
        }
        // Backspace, Delete, the arrows, Home and End act one char at a time and ignore Ctrl; in
        // Minecraft's SelectionManager, Ctrl makes Backspace, Delete and the arrows act on whole
        // words.
        switch (keyCode) {
            case 259 -> this.delete(-1);
            case 261 -> this.delete(1);
            case 262 -> this.moveCursorTo(this.selectionStart + 1, class_437.method_25442());
            case 263 -> this.moveCursorTo(this.selectionStart - 1, class_437.method_25442());
            case 268 -> this.moveCursorTo(0, class_437.method_25442());
            case 269 -> this.moveCursorTo(text.length(), class_437.method_25442());
            default -> {
                return false;
            }
        }
        return true;
    }

    private void moveCursorTo(int position, boolean shiftDown) {
        this.selectionStart = Math.max(0, Math.min(this.stringGetter.get().length(), position));
        if (!shiftDown) {
            this.selectionEnd = this.selectionStart;
        }
    }

    public void method_35730(int position) {
        this.moveCursorTo(position, class_437.method_25442());
    }

    public void method_35729() {
        this.moveCursorTo(0, class_437.method_25442());
    }

    public void method_16204() {
        this.selectionStart = this.stringGetter.get().length();
        this.selectionEnd = this.selectionStart;
    }

    public int method_16201() {
        return this.selectionStart;
    }
}
