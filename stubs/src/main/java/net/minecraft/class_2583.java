/** Stand-in for Minecraft's Style (class_2583): colour, bold, italic, click and hover events (kept, not drawn). */
package net.minecraft;

/**
 * Immutable style; each with-method returns a copy with one field changed.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null);
    final class_5251 color;
    final Boolean bold;
    final Boolean italic;
    final class_2558 clickEvent;
    final class_2568 hoverEvent;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2558 method_10970() {
        return clickEvent;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, italic, clickEvent, hoverEvent);
    }

    public class_2583 method_27706(class_124 formatting) {
        // Unlike Minecraft's Style, every code but bold and italic, reset included, takes the
        // colour path here.
        return switch (formatting.code) {
            case 'l' -> new class_2583(color, true, italic, clickEvent, hoverEvent);
            case 'o' -> method_10978(true);
            default -> method_27703(class_5251.method_27718(formatting));
        };
    }
}
