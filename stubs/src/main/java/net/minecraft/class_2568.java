/** Stand-in for Minecraft's HoverEvent (class_2568): an action and its contents, kept on a style. */
package net.minecraft;

public class class_2568 {
    final class_5247<?> action;
    final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    /** Stand-in for Minecraft's HoverEvent.Action (class_5247). */
    public static class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");
        final String name;

        private class_5247(String name) {
            this.name = name;
        }
    }
}
