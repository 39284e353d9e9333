/** Stand-in for Minecraft's ItemCooldownManager (class_1796): ticks left per item. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> cooldowns = new HashMap<>();

    public void method_7906(class_1792 item, int duration) {
        this.cooldowns.put(item, duration);
    }

    public void method_7903() {
        this.cooldowns.replaceAll((item, ticks) -> ticks - 1);
        this.cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}
