/** Stand-in for Minecraft's SimpleDefaultedRegistry (class_7921): unknown ids and values map to the default. */
package net.minecraft;

public class class_7921<T> extends class_2370<T> implements class_7922<T> {
    private final class_2960 defaultId;

    public class_7921(String defaultId) {
        this.defaultId = new class_2960(defaultId);
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id == null ? defaultId : id;
    }

    @Override
    public T method_10223(class_2960 id) {
        T value = id == null ? null : super.method_10223(id);
        return value == null ? super.method_10223(defaultId) : value;
    }
}
