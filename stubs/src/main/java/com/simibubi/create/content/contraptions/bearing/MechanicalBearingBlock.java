/** Stand-in for Create's MechanicalBearingBlock: the bearing block that provides its block entity. */
package com.simibubi.create.content.contraptions.bearing;

import net.minecraft.class_2343;
import net.minecraft.class_2591;
import net.minecraft.class_4970;

public abstract class MechanicalBearingBlock extends BearingBlock implements class_2343 {

    public MechanicalBearingBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    public abstract Class<MechanicalBearingBlockEntity> getBlockEntityClass();

    public abstract class_2591<? extends MechanicalBearingBlockEntity> getBlockEntityType();
}
