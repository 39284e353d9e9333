/** Stand-in for Minecraft's Heightmap (class_2902): the kinds of top-block lookups. */
package net.minecraft;

import java.util.function.Predicate;

public class class_2902 {
    /** Stand-in for Heightmap.Type (class_2903): which blocks count as the top. */
    public enum class_2903 {
        field_13202(state -> !state.method_26215()),
        field_13203(state -> state.method_26204().field_23155.collidable || !state.method_26227().method_15769());

        final Predicate<class_2680> blockPredicate;

        class_2903(Predicate<class_2680> blockPredicate) {
            this.blockPredicate = blockPredicate;
        }
    }
}
