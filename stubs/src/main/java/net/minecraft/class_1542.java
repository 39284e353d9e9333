/** Stand-in for Minecraft's ItemEntity (class_1542): a dropped stack that falls, ages, despawns and can be destroyed. */
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final class_1299<class_1542> TYPE =
            new class_1299<>(null, class_4048.method_18385(0.25F, 0.25F));
    private class_1799 stack = class_1799.field_8037;
    private int itemAge;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(TYPE, world);
        this.method_5814(x, y, z);
        this.stack = stack;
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
        if (this.stack.method_7960()) {
            this.method_31472();
            return;
        }
        super.method_5773();
        this.fall();
        if (!this.method_37908().field_9236 && ++this.itemAge >= 6000) {
            this.method_31472();
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_5655() || this.method_31481() || this.method_37908().field_9236) {
            return false;
        }
        // Any damage destroys the item here; Minecraft's item entity has five health points and
        // breaks only once they run out.
        this.stack.method_7909().method_33261(this);
        this.method_31472();
        return true;
    }

    public class_1799 method_6983() {
        return this.stack;
    }

    public void method_6979(class_1799 stack) {
        this.stack = stack;
    }

    public int method_6985() {
        return this.itemAge;
    }
}
