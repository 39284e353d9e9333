/** Stand-in for Create's BearingBlock: a directional kinetic block with a FACING property. */
package com.simibubi.create.content.contraptions.bearing;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

public abstract class BearingBlock extends class_2248 {

    public static final class_2753 FACING = class_2753.method_11844("facing", class_2350.values());

    public BearingBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    /** The facing a neighbouring shaft asks for; with no kinetic network there is none. */
    public class_2350 getPreferredFacing(class_1750 context) {
        return null;
    }

    public abstract boolean hasShaftTowards(class_4538 world, class_2338 pos, class_2680 state, class_2350 face);

    public abstract class_2350.class_2351 getRotationAxis(class_2680 state);
}
