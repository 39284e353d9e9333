/** Stand-in for Create's KineticBlockEntity: a block entity with a rotation speed that is set from outside (no kinetic network). */
package com.simibubi.create.content.kinetics.base;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;

public class KineticBlockEntity extends class_2586 {

    protected float speed;

    public KineticBlockEntity(class_2591<?> typeIn, class_2338 pos, class_2680 state) {
        super(typeIn, pos, state);
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
