/** Stand-in for Minecraft's FallingBlockEntity (class_1540): a block that flies, falls and lands as a block. */
package net.minecraft;

public class class_1540 extends class_1297 {
    private static final class_1299<class_1540> TYPE =
            new class_1299<>(null, class_4048.method_18385(0.98F, 0.98F));
    private final class_2680 block;
    public boolean field_7193 = true;

    private class_1540(class_1937 world, double x, double y, double z, class_2680 block) {
        super(TYPE, world);
        this.block = block;
        this.method_5814(x, y, z);
    }

    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
        class_1540 entity = new class_1540(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, state);
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        world.method_8649(entity);
        return entity;
    }

    @Override
    protected void method_5693() {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    @Override
    public class_2596<class_2602> method_18002() {
        return new class_2604(this);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        boolean landed = this.fall();
        if (landed && !this.method_37908().field_9236 && !this.method_31481()) {
            class_2338 pos = this.method_24515();
            // When the landing spot is taken, the block is lost with no item, whereas Minecraft's
            // falling block drops its item when its drop flag is set.
            if (this.method_37908().method_8320(pos).method_26215()) {
                this.method_37908().method_8652(pos, this.block, 3);
            }
            this.method_31472();
        }
    }
}
