/** Stand-in for GeckoLib's AnimatableManager: only its controller registrar. */
package software.bernie.geckolib.core.animation;

import java.util.Arrays;
import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {

    /** Collects the controllers an animatable registers. */
    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            this.controllers.addAll(Arrays.asList(controllers));
            return this;
        }
    }
}
