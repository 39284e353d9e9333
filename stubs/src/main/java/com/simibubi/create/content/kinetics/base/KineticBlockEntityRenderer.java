/** Stand-in for Create's KineticBlockEntityRenderer: draws a kinetic block entity's rotated model (no-op). */
package com.simibubi.create.content.kinetics.base;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.class_2680;
import net.minecraft.class_5614;
import net.minecraft.class_827;

public abstract class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements class_827<T> {

    public KineticBlockEntityRenderer(class_5614.class_5615 context) {
    }

    protected abstract SuperByteBuffer getRotatedModel(T be, class_2680 state);
}
