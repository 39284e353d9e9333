/** Stand-in for GeckoLib's RawAnimation: a builder of named animation stages (names only). */
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {

    private final List<String> animationNames = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        animationNames.add(animationName);
        return this;
    }

    /**
     * Loop type is dropped; GeckoLib records this stage as looping.
     */
    public RawAnimation thenLoop(String animationName) {
        animationNames.add(animationName);
        return this;
    }
}
