/** Stand-in for Fabric API's ColorProviderRegistry: color providers recorded per item (or block). */
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1935;
import net.minecraft.class_326;

public interface ColorProviderRegistry<T, Provider> {
    ColorProviderRegistry<class_1935, class_326> ITEM = new Impl<>();

    @SuppressWarnings("unchecked")
    void register(Provider provider, T... objects);

    Provider get(T object);

    /** The host's registry: a map from object to provider. */
    final class Impl<T, Provider> implements ColorProviderRegistry<T, Provider> {
        private final Map<T, Provider> providers = new HashMap<>();

        @SafeVarargs
        @Override
        public final void register(Provider provider, T... objects) {
            for (T object : objects) {
                this.providers.put(object, provider);
            }
        }

        @Override
        public Provider get(T object) {
            return this.providers.get(object);
        }
    }
}
