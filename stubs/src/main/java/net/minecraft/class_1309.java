/** Stand-in for Minecraft's LivingEntity (class_1309): health, damage and death. */
package net.minecraft;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

/**
 * Tracks only health, starting from the registered max health, and subtracts damage in full, with
 * no armour or hurt cooldown as Minecraft applies.
 */
public abstract class class_1309 extends class_1297 {
    public boolean field_6252;
    private float health = 20.0F;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132.class_5133 attributes = FabricDefaultAttributeRegistry.get(type);
        if (attributes != null) {
            this.health = attributes.maxHealth;
        }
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

    public float method_6032() {
        return this.health;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_5655() || this.method_31481() || this.health <= 0.0F) {
            return false;
        }
        this.health = Math.max(0.0F, this.health - amount);
        if (this.health <= 0.0F && !(this instanceof class_1657)) {
            this.method_5650(class_5529.field_26998);
        }
        return true;
    }
}
