/** Stand-in for Minecraft's Registry (class_2378): ids to values and back. */
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    class_2960 method_10221(T value);

    T method_10223(class_2960 id);

    boolean method_10250(class_2960 id);
}
