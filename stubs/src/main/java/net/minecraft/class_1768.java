/** Stand-in for Minecraft's DyeableItem (class_1768): a colour kept in the stack's display.color NBT. */
package net.minecraft;

import java.util.List;

public interface class_1768 {
    default boolean method_7801(class_1799 stack) {
        class_2487 display = stack.method_7941("display");
        return display != null && display.method_10573("color", 99);
    }

    default int method_7800(class_1799 stack) {
        class_2487 display = stack.method_7941("display");
        return display != null && display.method_10573("color", 99) ? display.method_10550("color") : 10511680;
    }

    default void method_7799(class_1799 stack, int color) {
        stack.method_7911("display").method_10569("color", color);
    }

    static class_1799 method_19261(class_1799 stack, List<class_1769> colors) {
        if (!(stack.method_7909() instanceof class_1768 dyeable)) {
            return class_1799.field_8037;
        }
        class_1799 result = stack.method_46651(1);
        int[] sums = new int[3];
        int brightness = 0;
        int n = 0;
        if (dyeable.method_7801(stack)) {
            int color = dyeable.method_7800(result);
            float r = (color >> 16 & 255) / 255.0F;
            float g = (color >> 8 & 255) / 255.0F;
            float b = (color & 255) / 255.0F;
            brightness += (int) (Math.max(r, Math.max(g, b)) * 255.0F);
            sums[0] += (int) (r * 255.0F);
            sums[1] += (int) (g * 255.0F);
            sums[2] += (int) (b * 255.0F);
            n++;
        }
        for (class_1769 dye : colors) {
            float[] c = dye.method_7802().method_7787();
            int r = (int) (c[0] * 255.0F);
            int g = (int) (c[1] * 255.0F);
            int b = (int) (c[2] * 255.0F);
            brightness += Math.max(r, Math.max(g, b));
            sums[0] += r;
            sums[1] += g;
            sums[2] += b;
            n++;
        }
        int r = sums[0] / n;
        int g = sums[1] / n;
        int b = sums[2] / n;
        float avg = (float) brightness / n;
        float max = Math.max(r, Math.max(g, b));
        r = (int) (r * avg / max);
        g = (int) (g * avg / max);
        b = (int) (b * avg / max);
        dyeable.method_7799(result, (r << 16) + (g << 8) + b);
        return result;
    }
}
