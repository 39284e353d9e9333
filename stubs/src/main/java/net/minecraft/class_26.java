/** Stand-in for Minecraft's PersistentStateManager (class_26): one state per id, created on first use and kept for the run. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Map<String, class_18> loadedStates = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        return (T) loadedStates.computeIfAbsent(id, key -> supplier.get());
    }
}
