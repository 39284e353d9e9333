/** Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): the value handlers the mod tracks. */
package net.minecraft;

public final class class_2943 {
    /**
     * These handlers add no encoding of their own, unlike Minecraft's, which each encode and
     * decode their value type.
     */
    public static final class_2941<Boolean> field_13323 = new class_2941<>() {};
    public static final class_2941<Integer> field_13327 = new class_2941<>() {};
    public static final class_2941<Long> field_39965 = new class_2941<>() {};
    public static final class_2941<Float> field_13320 = new class_2941<>() {};
    public static final class_2941<String> field_13326 = new class_2941<>() {};
    public static final class_2941<class_2338> field_13324 = new class_2941<>() {};

    private class_2943() {
    }
}
