/** Stand-in for Minecraft's BlockPos (class_2338): a block position, packed into a long on the wire. */
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10069(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this : new class_2338(method_10263() + x, method_10264() + y, method_10260() + z);
    }

    public class_2338 method_10081(class_2382 vec) {
        return method_10069(vec.method_10263(), vec.method_10264(), vec.method_10260());
    }

    public class_2338 method_10079(class_2350 direction, int distance) {
        return distance == 0 ? this : method_10069(direction.method_10148() * distance, direction.method_10164() * distance, direction.method_10165() * distance);
    }

    public class_2338 method_10093(class_2350 direction) {
        return method_10079(direction, 1);
    }

    public class_2338 method_10084() {
        return method_10079(class_2350.field_11036, 1);
    }

    public class_2338 method_10086(int distance) {
        return method_10079(class_2350.field_11036, distance);
    }

    public class_2338 method_10074() {
        return method_10079(class_2350.field_11033, 1);
    }

    public class_2338 method_10095() {
        return method_10079(class_2350.field_11043, 1);
    }

    public class_2338 method_10072() {
        return method_10079(class_2350.field_11035, 1);
    }

    public class_2338 method_10078() {
        return method_10079(class_2350.field_11039, 1);
    }

    public class_2338 method_10067() {
        return method_10079(class_2350.field_11034, 1);
    }

    public class_2338 method_10062() {
        return this;
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static long method_10064(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | (long) y & 0xFFFL | ((long) z & 0x3FFFFFFL) << 12;
    }

    public long method_10063() {
        return method_10064(method_10263(), method_10264(), method_10260());
    }
}
