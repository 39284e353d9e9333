/** Stand-in for Minecraft's EyeOfEnderEntity (class_1672): a thrown eye that flies straight to its target, then drops or breaks. */
package net.minecraft;

public class class_1672 extends class_1297 {
    private static final class_1299<class_1672> TYPE =
            new class_1299<>(null, class_4048.method_18385(0.25F, 0.25F));
    private static final double STEP = 0.5;
    private static final int LIFETIME = 60;
    private class_1799 item = class_1799.field_8037;
    private class_243 target = class_243.field_1353;
    private boolean field_7621;

    public class_1672(class_1937 world, double x, double y, double z) {
        super(TYPE, world);
        this.method_5814(x, y, z);
    }

    public void method_16933(class_1799 stack) {
        this.item = stack.method_46651(1);
    }

    public class_1799 method_7495() {
        return this.item;
    }

    /** Aims straight at the block's centre. */
    public void method_7478(class_2338 pos) {
        this.target = class_243.method_24953(pos);
        // This stub always keeps the item; the game sets this flag at random, so an eye drops its
        // item on about four throws in five.
        this.field_7621 = true;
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

    /** Moves a steady step toward the target; on arrival or at the end of its lifetime it drops its item or breaks. */
    @Override
    public void method_5773() {
        super.method_5773();
        class_243 pos = this.method_19538();
        class_243 toTarget = this.target.method_1020(pos);
        boolean arrived = toTarget.method_1033() <= STEP;
        class_243 v = arrived ? toTarget : toTarget.method_1021(STEP / toTarget.method_1033());
        this.method_18799(v);
        this.method_37908().method_8406(class_2398.field_11214, pos.field_1352, pos.field_1351, pos.field_1350,
                v.field_1352, v.field_1351, v.field_1350);
        this.method_5814(pos.field_1352 + v.field_1352, pos.field_1351 + v.field_1351, pos.field_1350 + v.field_1350);
        // The game ends the flight only after 80 ticks and never on arrival, and it does not move
        // in fixed steps; this stub also stops when the eye reaches its target.
        if (!this.method_37908().field_9236 && (arrived || this.field_6012 >= LIFETIME)) {
            this.method_5783(class_3417.field_15210, 1.0F, 1.0F);
            this.method_31472();
            if (this.field_7621) {
                this.method_37908().method_8649(new class_1542(this.method_37908(), this.method_23317(), this.method_23318(),
                        this.method_23321(), this.method_7495()));
            } else {
                this.method_37908().method_20290(2003, this.method_24515(), 0);
            }
        }
    }
}
