/** Stand-in for Minecraft's BlockTags (class_3481): the tags the mod reads (leaves, flowers). */
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15503 = class_6862.of("leaves");
    public static final class_6862<class_2248> field_20339 = class_6862.of("flowers");
}
