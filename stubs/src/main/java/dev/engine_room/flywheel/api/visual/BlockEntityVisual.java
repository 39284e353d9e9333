/** Stand-in for Flywheel's BlockEntityVisual: the instanced visual of a block entity. */
package dev.engine_room.flywheel.api.visual;

import net.minecraft.class_2586;

public interface BlockEntityVisual<T extends class_2586> {
}
