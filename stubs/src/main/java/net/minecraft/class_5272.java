/** Stand-in for Minecraft's ModelPredicateProviderRegistry (class_5272): model properties registered per item and id. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_1800>> ITEM_SPECIFIC = new HashMap<>();

    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        ITEM_SPECIFIC.computeIfAbsent(item, key -> new HashMap<>()).put(id, provider);
    }

    /**
     * Only item-specific providers here; the game also checks its global ones.
     */
    public static class_1800 method_27878(class_1792 item, class_2960 id) {
        Map<class_2960, class_1800> providers = ITEM_SPECIFIC.get(item);
        return providers == null ? null : providers.get(id);
    }
}
