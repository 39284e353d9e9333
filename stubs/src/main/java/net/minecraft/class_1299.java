/** Stand-in for Minecraft's EntityType (class_1299): its factory and dimensions. */
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps only a factory and dimensions; Minecraft's EntityType also holds spawn group, tracking and
 * other settings.
 */
public class class_1299<T extends class_1297> {
    private final class_4049<T> factory;
    private final class_4048 dimensions;

    public class_1299(class_4049<T> factory, class_4048 dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    @Nullable
    public T method_5883(class_1937 world) {
        return this.factory.method_18596(this, world);
    }

    public class_4048 method_18386() {
        return this.dimensions;
    }

    /** Stand-in for EntityType.EntityFactory (class_4049). */
    public interface class_4049<T extends class_1297> {
        T method_18596(class_1299<T> type, class_1937 world);
    }
}
