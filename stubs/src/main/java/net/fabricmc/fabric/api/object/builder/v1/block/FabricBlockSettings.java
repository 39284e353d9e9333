/** Stand-in for Fabric API's FabricBlockSettings: block settings with a fluent builder that keeps every value. */
package net.fabricmc.fabric.api.object.builder.v1.block;

import java.util.function.ToIntFunction;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_3620;
import net.minecraft.class_4970;

public class FabricBlockSettings extends class_4970.class_2251 {
    protected FabricBlockSettings() {
    }

    public static FabricBlockSettings create() {
        return new FabricBlockSettings();
    }

    public FabricBlockSettings mapColor(class_3620 color) {
        this.mapColor = color;
        return this;
    }

    public FabricBlockSettings requiresTool() {
        this.toolRequired = true;
        return this;
    }

    public FabricBlockSettings strength(float hardness, float resistance) {
        this.hardness = hardness;
        // The resistance is stored as given; Minecraft clamps a negative resistance to zero.
        this.resistance = resistance;
        return this;
    }

    public FabricBlockSettings sounds(class_2498 group) {
        this.soundGroup = group;
        return this;
    }

    public FabricBlockSettings luminance(ToIntFunction<class_2680> luminance) {
        this.luminance = luminance;
        return this;
    }

    public FabricBlockSettings noCollision() {
        this.collidable = false;
        this.opaque = false;
        return this;
    }

    public FabricBlockSettings breakInstantly() {
        return strength(0.0f, 0.0f);
    }

    public FabricBlockSettings nonOpaque() {
        this.opaque = false;
        return this;
    }
}
