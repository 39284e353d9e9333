/** Stand-in for Minecraft's MathHelper (class_3532): the game's maths helpers, computed as the game does. */
package net.minecraft;

public class class_3532 {
    private static final double ROUNDER_256THS = Double.longBitsToDouble(4805340802404319232L);
    private static final double[] ARCSINE_TABLE = new double[257];
    private static final double[] COSINE_OF_ARCSINE_TABLE = new double[257];

    static {
        for (int i = 0; i < 257; i++) {
            double asin = Math.asin(i / 256.0);
            COSINE_OF_ARCSINE_TABLE[i] = Math.cos(asin);
            ARCSINE_TABLE[i] = asin;
        }
    }

    public static int method_15357(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static long method_15372(double value) {
        long l = (long) value;
        return value < l ? l - 1L : l;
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
        double d = x * x + y * y;
        if (Double.isNaN(d)) {
            return Double.NaN;
        }
        boolean negY = y < 0.0;
        if (negY) {
            y = -y;
        }
        boolean negX = x < 0.0;
        if (negX) {
            x = -x;
        }
        boolean swap = y > x;
        if (swap) {
            double t = x;
            x = y;
            y = t;
        }
        double inv = method_15345(d);
        x *= inv;
        y *= inv;
        double f = ROUNDER_256THS + y;
        int i = (int) Double.doubleToRawLongBits(f);
        double g = ARCSINE_TABLE[i];
        double h = COSINE_OF_ARCSINE_TABLE[i];
        double j = f - ROUNDER_256THS;
        double k = y * h - x * j;
        double l = (6.0 + k * k) * k * 0.16666666666666666;
        double m = g + l;
        if (swap) {
            m = Math.PI / 2 - m;
        }
        if (negX) {
            m = Math.PI - m;
        }
        if (negY) {
            m = -m;
        }
        return m;
    }

    public static double method_15345(double x) {
        double half = 0.5 * x;
        long l = 6910469410427058090L - (Double.doubleToRawLongBits(x) >> 1);
        x = Double.longBitsToDouble(l);
        return x * (1.5 - half * x * x);
    }
}
