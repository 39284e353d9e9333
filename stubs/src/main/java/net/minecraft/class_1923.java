/** Stand-in for Minecraft's ChunkPos (class_1923): a chunk's x and z. */
package net.minecraft;

import java.util.Objects;

public class class_1923 {
    public final int field_9181;
    public final int field_9180;

    public class_1923(int x, int z) {
        this.field_9181 = x;
        this.field_9180 = z;
    }

    public class_1923(class_2338 pos) {
        this(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public static long method_8331(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    public long method_8324() {
        return method_8331(field_9181, field_9180);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_1923 c && field_9181 == c.field_9181 && field_9180 == c.field_9180;
    }

    @Override
    public int hashCode() {
        // Hashes differ from Minecraft's ChunkPos, which mixes x and z by its own formula;
        // equality matches.
        return Objects.hash(field_9181, field_9180);
    }

    @Override
    public String toString() {
        return "[" + field_9181 + ", " + field_9180 + "]";
    }
}
