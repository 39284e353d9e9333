/** Stand-in for Minecraft's Block (class_2248): its state manager, default state, name and item. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2248 extends class_4970 implements class_1935 {
    private static final List<class_2680> STATE_IDS = new ArrayList<>();
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        field_10647 = builder.method_11668(class_2680::new);
        // States are numbered as each block is built, registered or not; the game numbers
        // registered blocks' states afterwards.
        STATE_IDS.addAll(field_10647.method_11662());
        method_9590(field_10647.method_11664());
    }

    public static int method_9507(class_2680 state) {
        return Math.max(0, STATE_IDS.indexOf(state));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    public class_2689<class_2248, class_2680> method_9595() {
        return field_10647;
    }

    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
    }

    /**
     * Unlike the game, slashes in the id path are kept, not turned into dots.
     */
    public String method_9539() {
        return "block." + class_7923.field_41175.method_10221(this).toString().replace(':', '.');
    }

    public class_5250 method_9518() {
        return class_2561.method_43471(method_9539());
    }

    @Override
    public class_1792 method_8389() {
        return class_1792.field_8003.getOrDefault(this, class_1802.field_8162);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
