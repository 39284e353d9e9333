/** Stand-in for Minecraft's AbstractBlock (class_4970): the block's settings and the callbacks the world calls. */
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 field_23155;

    public class_4970(class_2251 settings) {
        this.field_23155 = settings;
    }

    public abstract class_1792 method_8389();

    public class_3620 method_26403() {
        return field_23155.mapColor;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                  class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) {
            world.method_8544(pos);
        }
    }

    public void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
    }

    /** Stand-in for AbstractBlock.Settings (class_2251): the block's kept settings. */
    public static class class_2251 {
        /**
         * One colour for all states; Minecraft's Settings map each block state to a colour.
         */
        protected class_3620 mapColor = class_3620.field_16008;
        protected boolean toolRequired;
        protected float hardness;
        protected float resistance;
        protected class_2498 soundGroup = class_2498.field_11544;
        protected ToIntFunction<class_2680> luminance = state -> 0;
        protected boolean collidable = true;
        protected boolean opaque = true;
        protected boolean replaceable;

        protected class_2251() {
        }
    }
}
