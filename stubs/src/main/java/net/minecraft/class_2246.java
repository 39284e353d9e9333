/** Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod names, registered under their ids. */
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = method_9492("air", new class_2248(passable()));
    public static final class_2248 field_10340 = method_9492("stone", plain());
    public static final class_2248 field_9987 = method_9492("bedrock", plain());
    /**
     * Water is an ordinary block with passable settings here, whereas Minecraft's water is a fluid
     * block.
     */
    public static final class_2248 field_10382 = method_9492("water", new class_2248(passable()));
    /**
     * Fire is an ordinary block too, without the spreading and burning of Minecraft's fire block.
     */
    public static final class_2248 field_10036 = method_9492("fire", new class_2248(passable()));
    public static final class_2248 field_10540 = method_9492("obsidian", plain());
    public static final class_2248 field_22423 = method_9492("crying_obsidian", plain());
    public static final class_2248 field_10092 = method_9492("magma_block", plain());
    public static final class_2248 field_22091 = method_9492("basalt", plain());
    public static final class_2248 field_23151 = method_9492("polished_basalt", plain());
    public static final class_2248 field_29032 = method_9492("smooth_basalt", plain());
    public static final class_2248 field_23869 = method_9492("blackstone", plain());
    public static final class_2248 field_23873 = method_9492("polished_blackstone", plain());
    public static final class_2248 field_23880 = method_9492("gilded_blackstone", plain());
    public static final class_2248 field_22109 = method_9492("ancient_debris", plain());
    public static final class_2248 field_10515 = method_9492("netherrack", plain());
    public static final class_2248 field_10471 = method_9492("end_stone", plain());
    public static final class_2248 field_10286 = method_9492("purpur_block", plain());
    public static final class_2248 field_10295 = method_9492("ice", plain());
    public static final class_2248 field_10225 = method_9492("packed_ice", plain());
    public static final class_2248 field_10384 = method_9492("blue_ice", plain());
    public static final class_2248 field_27114 = method_9492("calcite", plain());
    public static final class_2248 field_28888 = method_9492("deepslate", plain());
    public static final class_2248 field_29222 = method_9492("cobbled_deepslate", plain());
    public static final class_2248 field_10571 = method_9492("gold_ore", plain());
    public static final class_2248 field_33508 = method_9492("raw_iron_block", plain());
    public static final class_2248 field_33510 = method_9492("raw_gold_block", plain());
    public static final class_2248 field_10201 = method_9492("diamond_block", plain());
    public static final class_2248 field_10171 = method_9492("glowstone", plain());
    public static final class_2248 field_10316 = method_9492("nether_portal", new class_2423(passable()));
    public static final class_2248 field_10027 = method_9492("end_portal", new class_2334(passable()));
    public static final class_2248 field_10398 = method_9492("end_portal_frame", new class_2333(new class_4970.class_2251()));

    static {
        // These are registered under their ids but get no field, unlike in Minecraft's Blocks.
        for (String id : new String[] {"sea_lantern", "gold_block", "deepslate_gold_ore"}) {
            method_9492(id, plain());
        }
    }

    private static class_4970.class_2251 passable() {
        class_4970.class_2251 settings = new class_4970.class_2251();
        settings.collidable = false;
        settings.replaceable = true;
        return settings;
    }

    private static class_2248 plain() {
        return new class_2248(new class_4970.class_2251());
    }

    private static class_2248 method_9492(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960("minecraft", id), block);
    }
}
