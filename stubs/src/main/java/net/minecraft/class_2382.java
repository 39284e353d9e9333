/** Stand-in for Minecraft's Vec3i (class_2382): an immutable integer vector. */
package net.minecraft;

import java.util.Objects;

public class class_2382 {
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public boolean method_19771(class_2382 vec, double distance) {
        double dx = x - vec.x;
        double dy = y - vec.y;
        double dz = z - vec.z;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    public String method_23854() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2382 v && x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        // Gives [x, y, z], whereas Minecraft's Vec3i prints its class name with x=, y= and z=
        // fields through Guava.
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
