/** Stand-in for Minecraft's DataTracker (class_2945): values of an entity's tracked data, by key. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private final class_1297 trackedEntity;
    private final Map<class_2940<?>, Object> entries = new HashMap<>();

    public class_2945(class_1297 trackedEntity) {
        this.trackedEntity = trackedEntity;
    }

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        // Ignores both arguments and returns a fresh key each call, whereas Minecraft numbers keys
        // per entity class.
        return new class_2940<>();
    }

    public <T> void method_12784(class_2940<T> key, T value) {
        if (this.entries.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate tracked data for " + this.trackedEntity.getClass().getName());
        }
        this.entries.put(key, value);
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        if (!this.entries.containsKey(key)) {
            throw new IllegalArgumentException("Tracked data not started for " + this.trackedEntity.getClass().getName());
        }
        // Stores the value without notifying the entity, unlike Minecraft, which calls the
        // entity's tracked-data hook when the value changes.
        this.entries.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!this.entries.containsKey(key)) {
            throw new IllegalArgumentException("Tracked data not started for " + this.trackedEntity.getClass().getName());
        }
        return (T) this.entries.get(key);
    }
}
