/** Stand-in for Minecraft's Entity (class_1297): world, position, velocity, age, data tracker and removal. */
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps position, velocity, rotation, a removal reason and a few flags; most other setters ignore
 * their argument and most queries give fixed values, unlike Minecraft's Entity, where they read or
 * write the entity's state.
 */
public abstract class class_1297 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();
    private static final double GRAVITY = 0.05;
    private static final double AIR_DRAG = 0.9;
    private final class_1299<?> type;
    private final class_1937 world;
    private final int id = CURRENT_ID.incrementAndGet();
    protected final class_2945 field_6011;
    protected final class_5819 field_5974 = class_5819.method_43047();
    public int field_6012;
    public boolean field_6037;
    public boolean field_6007;
    public boolean field_5960;
    public boolean field_5985;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean noGravity;
    private boolean invulnerable;
    private class_5529 removalReason;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.field_6011 = new class_2945(this);
        this.method_5693();
    }

    protected abstract void method_5693();

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    public abstract class_2596<class_2602> method_18002();

    public void method_5773() {
        if (this.y < this.world.method_31607() - 64) {
            this.method_31472();
        }
        // The block the entity is in sees it (a portal sends it on).
        class_2680 in = this.world.method_8320(this.method_24515());
        // Only the block at the entity's own position is told of it, whereas Minecraft checks each
        // block that the entity's box overlaps.
        in.method_26204().method_9548(in, this.world, this.method_24515(), this);
    }

    /** Moves by the velocity, which gravity pulls down by a steady step and the air slows, each tick; stops on the first non-air block below and returns true then. */
    boolean fall() {
        if (!this.noGravity) {
            this.velocity = this.velocity.method_1031(0, -GRAVITY, 0);
        }
        this.velocity = this.velocity.method_1021(AIR_DRAG);
        double nx = this.x + this.velocity.field_1352;
        double ny = this.y + this.velocity.field_1351;
        double nz = this.z + this.velocity.field_1350;
        class_2338 below = new class_2338(class_3532.method_15357(nx), class_3532.method_15357(ny), class_3532.method_15357(nz));
        if (this.velocity.field_1351 < 0 && !this.world.method_8320(below).method_26215()) {
            this.method_5814(nx, below.method_10264() + 1, nz);
            this.velocity = new class_243(this.velocity.field_1352, 0, this.velocity.field_1350);
            return true;
        }
        this.method_5814(nx, ny, nz);
        return false;
    }

    public class_1937 method_37908() {
        return this.world;
    }

    public int method_5628() {
        return this.id;
    }

    public double method_23317() {
        return this.x;
    }

    public double method_23318() {
        return this.y;
    }

    public double method_23321() {
        return this.z;
    }

    public double method_23323(double heightScale) {
        return this.y + this.type.method_18386().field_18068 * heightScale;
    }

    public int method_31478() {
        return class_3532.method_15357(this.y);
    }

    public class_243 method_19538() {
        return new class_243(this.x, this.y, this.z);
    }

    public class_2338 method_24515() {
        return new class_2338(class_3532.method_15357(this.x), class_3532.method_15357(this.y), class_3532.method_15357(this.z));
    }

    public class_1923 method_31476() {
        return new class_1923(class_3532.method_15357(this.x) >> 4, class_3532.method_15357(this.z) >> 4);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_36454() {
        return this.yaw;
    }

    public float method_5705(float tickDelta) {
        return this.yaw;
    }

    public float method_5695(float tickDelta) {
        return this.pitch;
    }

    public class_243 method_5828(float tickDelta) {
        float f = this.pitch * ((float) Math.PI / 180F);
        float g = -this.yaw * ((float) Math.PI / 180F);
        return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
    }

    /**
     * The eye is put at the full box height here, whereas Minecraft uses the entity's own eye
     * height, which is lower.
     */
    public class_243 method_5836(float tickDelta) {
        return new class_243(this.x, this.method_23323(1.0), this.z);
    }

    public class_238 method_5829() {
        class_4048 dimensions = this.type.method_18386();
        double w = dimensions.field_18067 / 2.0;
        return new class_238(this.x - w, this.y, this.z - w, this.x + w, this.y + dimensions.field_18068, this.z + w);
    }

    public class_243 method_18798() {
        return this.velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    public void method_5762(double x, double y, double z) {
        this.velocity = this.velocity.method_1031(x, y, z);
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean method_5655() {
        return this.invulnerable;
    }

    public boolean method_5740() {
        return this.noGravity;
    }

    /**
     * These setters ignore their argument, and nothing they would set is kept.
     */
    public void method_5803(boolean silent) {
    }

    public void method_20803(int fireTicks) {
    }

    public boolean method_5715() {
        return false;
    }

    public boolean method_18276() {
        return false;
    }

    public boolean method_5624() {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    public boolean method_5640(double distance) {
        return true;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public boolean method_31481() {
        return this.removalReason != null;
    }

    public void method_31472() {
        this.method_5650(class_5529.field_26999);
    }

    public void method_5650(class_5529 reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    /** Stand-in for Entity.RemovalReason (class_5529). */
    public enum class_5529 {
        field_26998,
        field_26999
    }
}
