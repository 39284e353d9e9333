/** Stand-in for Minecraft's Keyboard (class_309): the clipboard, and key and char events routed to the open screen. */
package net.minecraft;

public class class_309 {
    private final class_310 client;
    private String clipboard = "";
    /** GLFW modifier bits of the last key event (shift 1, control 2, alt 4, super 8). */
    int modifiers;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        this.modifiers = modifiers;
        class_437 screen = this.client.field_1755;
        if (screen != null && action != 0) {
            screen.method_25404(key, scancode, modifiers);
        }
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        class_437 screen = this.client.field_1755;
        if (screen != null) {
            for (char c : Character.toChars(codePoint)) {
                screen.method_25400(c, modifiers);
            }
        }
    }

    public String method_1460() {
        return this.clipboard;
    }

    public void method_1455(String clipboard) {
        this.clipboard = clipboard;
    }
}
