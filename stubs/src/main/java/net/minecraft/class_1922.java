/** Stand-in for Minecraft's BlockView (class_1922): block states, block entities and fluids by position, and block raycasts. */
package net.minecraft;

public interface class_1922 {
    class_2586 method_8321(class_2338 pos);

    class_2680 method_8320(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    /** Walks the blocks along the ray and hits the first one that is not air, as a full cube. */
    default class_3965 method_17742(class_3959 context) {
        class_243 from = context.method_17750();
        class_243 to = context.method_17747();
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        int x = (int) Math.floor(from.field_1352);
        int y = (int) Math.floor(from.field_1351);
        int z = (int) Math.floor(from.field_1350);
        int sx = (int) Math.signum(dx);
        int sy = (int) Math.signum(dy);
        int sz = (int) Math.signum(dz);
        double ddx = sx == 0 ? Double.MAX_VALUE : sx / dx;
        double ddy = sy == 0 ? Double.MAX_VALUE : sy / dy;
        double ddz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.field_1352 : from.field_1352 - x) * ddx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.field_1351 : from.field_1351 - y) * ddy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.field_1350 : from.field_1350 - z) * ddz;
        class_2350 facing = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : Math.abs(dy) >= Math.abs(dz)
                ? (dy > 0 ? class_2350.field_11036 : class_2350.field_11033)
                : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
        class_2350 side = facing.method_10153();
        double t = 0;
        while (t <= 1) {
            class_2338 pos = new class_2338(x, y, z);
            // Every block that is not air counts as a full cube here, while the game tests each
            // block's shape and, by the context's setting, fluids.
            if (!method_8320(pos).method_26215()) {
                return new class_3965(from.method_1031(dx * t, dy * t, dz * t), side, pos, false);
            }
            if (tx < ty && tx < tz) {
                t = tx;
                x += sx;
                tx += ddx;
                side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty < tz) {
                t = ty;
                y += sy;
                ty += ddy;
                side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz;
                z += sz;
                tz += ddz;
                side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        class_2338 end = new class_2338((int) Math.floor(to.field_1352), (int) Math.floor(to.field_1351),
                (int) Math.floor(to.field_1350));
        // The game's miss faces back toward the start, the opposite of the travel direction used
        // here.
        return class_3965.method_17778(to, facing, end);
    }
}
