/** Stand-in for Minecraft's Vec3d (class_243): an immutable double vector. */
package net.minecraft;

import java.util.Objects;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public static class_243 method_24953(class_2382 vec) {
        return new class_243(vec.method_10263() + 0.5, vec.method_10264() + 0.5, vec.method_10260() + 0.5);
    }

    public static class_243 method_24954(class_2382 vec) {
        return new class_243(vec.method_10263(), vec.method_10264(), vec.method_10260());
    }

    public class_243 method_1019(class_243 vec) {
        return method_1031(vec.field_1352, vec.field_1351, vec.field_1350);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1021(double value) {
        return new class_243(field_1352 * value, field_1351 * value, field_1350 * value);
    }

    public class_243 method_1020(class_243 vec) {
        return method_1023(vec.field_1352, vec.field_1351, vec.field_1350);
    }

    public class_243 method_1023(double x, double y, double z) {
        return method_1031(-x, -y, -z);
    }

    public class_243 method_18805(double x, double y, double z) {
        return new class_243(field_1352 * x, field_1351 * y, field_1350 * z);
    }

    public double method_1022(class_243 vec) {
        double dx = vec.field_1352 - field_1352;
        double dy = vec.field_1351 - field_1351;
        double dz = vec.field_1350 - field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double method_1028(double x, double y, double z) {
        double dx = x - field_1352;
        double dy = y - field_1351;
        double dz = z - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_1033() {
        return Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350);
    }

    public double method_37268() {
        return field_1352 * field_1352 + field_1350 * field_1350;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        // Values differ from the game's Vec3d hash, which folds the same per-axis bits without
        // Objects.hash's starting value of 1.
        return Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
