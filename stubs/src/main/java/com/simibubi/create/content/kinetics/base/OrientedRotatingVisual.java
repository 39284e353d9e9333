/** Stand-in for Create's OrientedRotatingVisual: a rotating model turned from one direction to another (never drawn). */
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.class_2350;

public class OrientedRotatingVisual<T extends KineticBlockEntity> implements BlockEntityVisual<T> {

    public OrientedRotatingVisual(VisualizationContext context, T blockEntity, float partialTick, class_2350 from, class_2350 to, Model model) {
    }
}
