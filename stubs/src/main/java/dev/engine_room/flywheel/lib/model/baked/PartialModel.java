/** Stand-in for Flywheel's PartialModel: a block model that is not bound to a block, by its id. */
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.class_2960;

public final class PartialModel {

    private final class_2960 modelLocation;

    private PartialModel(class_2960 modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(class_2960 modelLocation) {
        return new PartialModel(modelLocation);
    }
}
