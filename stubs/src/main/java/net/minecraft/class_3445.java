/** Stand-in for Minecraft's Stat (class_3445): a stat type with its value. */
package net.minecraft;

public class class_3445<T> {
    private final class_3448<T> type;
    private final T value;

    class_3445(class_3448<T> type, T value) {
        this.type = type;
        this.value = value;
    }
}
