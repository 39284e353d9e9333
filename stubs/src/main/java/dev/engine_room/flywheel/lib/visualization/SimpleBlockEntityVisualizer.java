/** Stand-in for Flywheel's SimpleBlockEntityVisualizer: keeps a block entity type's visual factory; never visualizes. */
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.class_2586;
import net.minecraft.class_2591;

public final class SimpleBlockEntityVisualizer<T extends class_2586> {

    private final Factory<T> visualFactory;

    public SimpleBlockEntityVisualizer(Factory<T> visualFactory) {
        this.visualFactory = visualFactory;
    }

    public static <T extends class_2586> Builder<T> builder(class_2591<T> type) {
        return new Builder<>(type);
    }

    @FunctionalInterface
    public interface Factory<T extends class_2586> {
        BlockEntityVisual<? super T> create(VisualizationContext ctx, T blockEntity, float partialTick);
    }

    public static final class Builder<T extends class_2586> {

        private final class_2591<T> type;
        private Factory<T> visualFactory;

        public Builder(class_2591<T> type) {
            this.type = type;
        }

        public Builder<T> factory(Factory<T> visualFactory) {
            this.visualFactory = visualFactory;
            return this;
        }

        /**
         * Only builds the visualizer and ignores the type; Flywheel's apply also registers the
         * visualizer for that block entity type.
         */
        public SimpleBlockEntityVisualizer<T> apply() {
            return new SimpleBlockEntityVisualizer<>(visualFactory);
        }
    }
}
