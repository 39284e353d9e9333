/** Stand-in for Minecraft's DyeableItem (class_1768): a colour kept in the stack's display.color NBT; dyeing takes the mean of the colours. */
package net.minecraft;

import java.util.ArrayList;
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
        List<Integer> blend = new ArrayList<>();
        if (dyeable.method_7801(stack)) {
            blend.add(dyeable.method_7800(stack));
        }
        for (class_1769 dye : colors) {
            blend.add(dye.method_7802().color);
        }
        // The mean of each channel.
        int color = 0;
        // The game also scales this mean by the mean brightest channel over the brightest channel
        // of the mean; this stub keeps the plain mean.
        for (int shift = 0; shift <= 16; shift += 8) {
            int sum = 0;
            for (int c : blend) {
                sum += c >> shift & 255;
            }
            color |= sum / blend.size() << shift;
        }
        dyeable.method_7799(result, color);
        return result;
    }
}
