/** Stand-in for Minecraft's WolfEntity (class_1493): a tameable wolf with an owner. */
package net.minecraft;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps an owner UUID, but its child is always null here, whereas Minecraft's wolf makes a new
 * wolf.
 */
public class class_1493 extends class_1296 {
    @Nullable
    private UUID ownerUuid;

    public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26897() {
        return new class_5132.class_5133();
    }

    @Nullable
    public UUID method_6139() {
        return this.ownerUuid;
    }

    public void method_6174(@Nullable UUID uuid) {
        this.ownerUuid = uuid;
    }

    public void method_6173(boolean tamed) {
    }

    public boolean method_6172() {
        return false;
    }

    public boolean method_24345() {
        return false;
    }

    public boolean method_6710() {
        return false;
    }

    @Nullable
    public class_1493 method_6717(class_3218 world, class_1296 entity) {
        return null;
    }

    @Nullable
    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) {
        return this.method_6717(world, entity);
    }
}
