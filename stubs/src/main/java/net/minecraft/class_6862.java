/** Stand-in for Minecraft's TagKey (class_6862): a tag's id. */
package net.minecraft;

public final class class_6862<T> {
    private final class_2960 id;

    private class_6862(class_2960 id) {
        this.id = id;
    }

    static <T> class_6862<T> of(String path) {
        return new class_6862<>(new class_2960("minecraft", path));
    }

    @Override
    public String toString() {
        return "TagKey[" + id + "]";
    }
}
