/** Stand-in for Minecraft's EntityType (class_1299): factory, spawn group, dimensions and tracking range. */
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1299<T extends class_1297> {
    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;
    private final int maxTrackDistance;
    private final int trackTickInterval;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions, int maxTrackDistance, int trackTickInterval) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
        this.maxTrackDistance = maxTrackDistance;
        this.trackTickInterval = trackTickInterval;
    }

    @Nullable
    public T method_5883(class_1937 world) {
        return this.factory.method_18596(this, world);
    }

    public class_1311 method_5891() {
        return this.spawnGroup;
    }

    public class_4048 method_18386() {
        return this.dimensions;
    }

    public int method_18387() {
        return this.maxTrackDistance;
    }

    public int method_18388() {
        return this.trackTickInterval;
    }

    /** Stand-in for EntityType.EntityFactory (class_4049). */
    public interface class_4049<T extends class_1297> {
        T method_18596(class_1299<T> type, class_1937 world);
    }
}
