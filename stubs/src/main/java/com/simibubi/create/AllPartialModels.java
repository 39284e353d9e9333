/** Stand-in for Create's AllPartialModels: the partial models the mod draws. */
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.class_2960;

public class AllPartialModels {

    public static final PartialModel SHAFT_HALF = PartialModel.of(new class_2960("create", "block/shaft_half"));
}
