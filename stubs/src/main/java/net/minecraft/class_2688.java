/** Stand-in for Minecraft's State (class_2688): an owner with property values; `with` moves to a sibling state. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Block-state base whose method_11657 copies the value map, puts in the one new value and looks
 * the whole map up in siblings. An equal value returns this, and a missing property or sibling
 * throws IllegalArgumentException.
 */
public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> entries;
    Map<Map<class_2769<?>, Comparable<?>>, S> siblings;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.field_24739 = owner;
        this.entries = entries;
    }

    public boolean method_28498(class_2769<?> property) {
        return entries.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!entries.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        }
        if (entries.get(property).equals(value)) {
            return (S) this;
        }
        Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(entries);
        wanted.put(property, value);
        S state = siblings.get(wanted);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
        }
        return state;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(field_24739));
        if (!entries.isEmpty()) {
            StringJoiner values = new StringJoiner(",", "[", "]");
            entries.forEach((property, value) -> values.add(property.method_11899() + "=" + value));
            text.append(values);
        }
        return text.toString();
    }
}
