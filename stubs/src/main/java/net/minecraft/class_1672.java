/** Stand-in for Minecraft's EyeOfEnderEntity (class_1672): a thrown eye that flies to a target, then drops or breaks. */
package net.minecraft;

public class class_1672 extends class_1297 {
    private static final class_1299<class_1672> TYPE =
            new class_1299<>(null, class_1311.field_17715, class_4048.method_18385(0.25F, 0.25F), 4, 4);
    private class_1799 item = class_1799.field_8037;
    private double targetX;
    private double targetY;
    private double targetZ;
    private int lifespan;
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

    public void method_7478(class_2338 pos) {
        double dx = pos.method_10263() - this.method_23317();
        double dz = pos.method_10260() - this.method_23321();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance > 12.0) {
            this.targetX = this.method_23317() + dx / distance * 12.0;
            this.targetZ = this.method_23321() + dz / distance * 12.0;
            this.targetY = this.method_23318() + 8.0;
        } else {
            this.targetX = pos.method_10263();
            this.targetY = pos.method_10264();
            this.targetZ = pos.method_10260();
        }
        this.lifespan = 0;
        this.field_7621 = this.field_5974.method_43048(5) > 0;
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
        class_243 v = this.method_18798();
        double x = this.method_23317() + v.field_1352;
        double y = this.method_23318() + v.field_1351;
        double z = this.method_23321() + v.field_1350;
        if (!this.method_37908().field_9236) {
            double dx = this.targetX - x;
            double dz = this.targetZ - z;
            double horizontal = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
            float distance = (float) Math.sqrt(dx * dx + dz * dz);
            double angle = Math.atan2(dz, dx);
            double speed = horizontal + (distance - horizontal) * 0.0025;
            double vy = v.field_1351;
            if (distance < 1.0F) {
                speed *= 0.8;
                vy *= 0.8;
            }
            int up = this.method_23318() < this.targetY ? 1 : -1;
            v = new class_243(Math.cos(angle) * speed, vy + (up - vy) * 0.015F, Math.sin(angle) * speed);
            this.method_18799(v);
        }
        this.method_37908().method_8406(class_2398.field_11214, x - v.field_1352 * 0.25, y - v.field_1351 * 0.25 - 0.5,
                z - v.field_1350 * 0.25, v.field_1352, v.field_1351, v.field_1350);
        this.method_5814(x, y, z);
        if (!this.method_37908().field_9236 && ++this.lifespan > 80) {
            this.method_5783(class_3417.field_15210, 1.0F, 1.0F);
            this.method_31472();
            if (this.field_7621) {
                this.method_37908().method_8649(new class_1542(this.method_37908(), x, y, z, this.method_7495()));
            } else {
                this.method_37908().method_20290(2003, this.method_24515(), 0);
            }
        }
    }
}
