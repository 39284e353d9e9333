/** Stand-in for Fabric API's BlockApiLookup: finds an API object (e.g. a mana receiver) for the block entity at a position. */
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public interface BlockApiLookup<A, C> {

    /**
     * Each call makes a new lookup with its own providers; Fabric API gives one shared lookup per
     * id.
     */
    static <A, C> BlockApiLookup<A, C> get(class_2960 lookupId, Class<A> apiClass, Class<C> contextClass) {
        Map<class_2591<?>, BiFunction<class_2586, C, A>> providers = new HashMap<>();
        return new BlockApiLookup<>() {
            @Override
            public A find(class_1937 world, class_2338 pos, class_2680 state, class_2586 blockEntity, C context) {
                class_2586 be = blockEntity != null ? blockEntity : world.method_8321(pos);
                BiFunction<class_2586, C, A> provider = be == null ? null : providers.get(be.method_11017());
                return provider == null ? null : provider.apply(be, context);
            }

            @Override
            public void registerSelf(class_2591<?>... blockEntityTypes) {
                for (class_2591<?> type : blockEntityTypes) {
                    // Here a type whose block entity lacks the API fails only when find runs;
                    // Fabric API throws at registration.
                    providers.put(type, (be, context) -> apiClass.cast(be));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends class_2586> void registerForBlockEntity(BiFunction<? super T, C, A> provider, class_2591<T> blockEntityType) {
                providers.put(blockEntityType, (be, context) -> provider.apply((T) be, context));
            }
        };
    }

    @Nullable
    A find(class_1937 world, class_2338 pos, @Nullable class_2680 state, @Nullable class_2586 blockEntity, C context);

    @Nullable
    default A find(class_1937 world, class_2338 pos, C context) {
        return find(world, pos, null, null, context);
    }

    void registerSelf(class_2591<?>... blockEntityTypes);

    <T extends class_2586> void registerForBlockEntity(BiFunction<? super T, C, A> provider, class_2591<T> blockEntityType);
}
