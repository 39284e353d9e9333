/** Stand-in for Catnip's CachedBuffers: the cache of model buffers (hands out empty buffers). */
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.class_2350;
import net.minecraft.class_2680;

public final class CachedBuffers {

    private CachedBuffers() {
    }

    public static SuperByteBuffer partialFacing(PartialModel partial, class_2680 referenceState, class_2350 facing) {
        return new SuperByteBuffer() {
        };
    }
}
