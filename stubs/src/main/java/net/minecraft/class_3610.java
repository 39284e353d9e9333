/** Stand-in for Minecraft's FluidState (class_3610): water or empty. */
package net.minecraft;

/**
 * Only water and empty exist here, so every tag but water tests false.
 */
public final class class_3610 {
    static final class_3610 EMPTY = new class_3610(false);
    static final class_3610 WATER = new class_3610(true);

    private final boolean water;

    private class_3610(boolean water) {
        this.water = water;
    }

    public boolean method_15767(class_6862<class_3611> tag) {
        return water && tag == class_3486.field_15517;
    }

    public boolean method_15769() {
        return !water;
    }
}
