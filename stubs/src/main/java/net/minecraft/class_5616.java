/** Stand-in for Minecraft's BlockEntityRendererFactories (class_5616): the registered factories, and the renderers made from them. */
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();

    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
        FACTORIES.put(type, factory);
    }

    public static Map<class_2591<?>, class_827<?>> method_32145(class_5614.class_5615 args) {
        Map<class_2591<?>, class_827<?>> renderers = new HashMap<>();
        // A failing factory's exception passes through; the game wraps it in
        // IllegalStateException.
        FACTORIES.forEach((type, factory) -> renderers.put(type, factory.create(args)));
        return renderers;
    }
}
