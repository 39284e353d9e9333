/** Stand-in for Create's MechanicalBearingBlockEntity: a bearing whose speed can be set. */
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.class_2338;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

public class MechanicalBearingBlockEntity extends KineticBlockEntity {

    public MechanicalBearingBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }
}
