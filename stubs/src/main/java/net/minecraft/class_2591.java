/** Stand-in for Minecraft's BlockEntityType (class_2591): a factory and the blocks it serves. */
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
    private final Set<class_2248> blocks;

    public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
        this.blocks = blocks;
    }

    public boolean method_20526(class_2680 state) {
        return blocks.contains(state.method_26204());
    }

    /** Stand-in for BlockEntityType.BlockEntityFactory (class_5559). */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
