/** Stand-in for Minecraft's Items (class_1802): the vanilla items the mod reads, each registered under its id. */
package net.minecraft;

public class class_1802 {
    /**
     * The game's air is a block item of the air block; here it is a plain item.
     */
    public static final class_1792 field_8162 = method_7990("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8477 = method_7990("diamond", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_33402 = method_7990("raw_gold", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_27063 = method_7990("amethyst_shard", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8153 = method_7990("feather", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8407 = method_7990("paper", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8264 = method_7990("red_dye", new class_1769(class_1767.field_7964, new class_1792.class_1793()));
    public static final class_1792 field_8192 = method_7990("yellow_dye", new class_1769(class_1767.field_7947, new class_1792.class_1793()));
    public static final class_1792 field_8345 = method_7990("blue_dye", new class_1769(class_1767.field_7966, new class_1792.class_1793()));
    public static final class_1792 field_8634 = method_7990("ender_pearl", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8449 = method_7990("ender_eye", new class_1777(new class_1792.class_1793()));

    private static class_1792 method_7990(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", id), item);
    }
}
