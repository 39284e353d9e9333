/** Stand-in for Minecraft's SpawnEggItem (class_1826): used on a block, spawns its entity type there. */
package net.minecraft;

public class class_1826 extends class_1792 {
    private final class_1299<?> type;

    public class_1826(class_1299<? extends class_1309> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        if (!(world instanceof class_3218)) {
            return class_1269.field_5812;
        }
        class_2338 pos = context.method_8037();
        // The game tests for an empty collision shape, not air, and also sets this type on a mob
        // spawner that is used.
        if (!world.method_8320(pos).method_26215()) {
            pos = pos.method_10093(context.method_8038());
        }
        class_1297 entity = type.method_5883(world);
        if (entity != null) {
            entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0F, 0.0F);
            world.method_8649(entity);
            context.method_8041().method_7934(1);
        }
        return class_1269.field_21466;
    }
}
