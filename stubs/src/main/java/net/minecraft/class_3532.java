/** Stand-in for Minecraft's MathHelper (class_3532): the maths helpers the mod calls. */
package net.minecraft;

public class class_3532 {
    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    public static long method_15372(double value) {
        return (long) Math.floor(value);
    }

    public static int method_15340(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double method_15338(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) {
            d -= 360.0;
        }
        if (d < -180.0) {
            d += 360.0;
        }
        return d;
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float method_22450(float value) {
        return value - (float) method_15357(value);
    }

    public static double method_15385(double value) {
        return value - (double) method_15372(value);
    }

    public static double method_15349(double y, double x) {
        // Exact Math.atan2, while Minecraft's uses a lookup table, so its results can differ
        // slightly.
        return Math.atan2(y, x);
    }
}
