/*
 * Creates every item of the mod and registers it in the item registry under the westoris
 * namespace. Each item is a static final field filled in as the class initialises. Fields are set
 * in source order, and other item code reads them directly, for example HandbookItem.toCover
 * reading HANDBOOK_COVER. registerModItems has no body; its only effect is to force that
 * initialisation at the point where it is called.
 */
package dordevan.westoris.item;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import dordevan.westoris.entity.ModEntities;

public class ModItems {
    /**
     * Plain items with no behaviour of their own use the base item class with default settings, so
     * they get the default stack size.
     */
    public static final class_1792 INFERNAL_ALLOY_CHUNK = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "infernal_alloy_chunk"),
            new class_1792(new FabricItemSettings())
    );

    /**
     * Limited to one per stack.
     */
    public static final class_1792 ZERO_COMPASS = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "zero_compass"),
            new ZeroCompassItem(new FabricItemSettings().maxCount(1))
    );


    public static final class_1792 METEORITE_ARROW = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "meteorite_arrow"),
            new class_1792(new FabricItemSettings()));

    public static final class_1792 BLUEPRINT = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "blueprint"),
            new BluePrintItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 EYE_CORE = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "eye_core"),
            new class_1792(new FabricItemSettings().rarity(class_1814.field_8907)));

    /**
     * Twelve ender-eye variants share one helper, and each is registered as ender_eye_ plus its
     * suffix, for example ender_eye_ice for "ice".
     */
    public static final class_1792 ENDER_EYE_ICE = registerEnderEye("ice");
    public static final class_1792 ENDER_EYE_FIRE = registerEnderEye("fire");
    public static final class_1792 ENDER_EYE_VOID = registerEnderEye("void");
    public static final class_1792 ENDER_EYE_NATURE = registerEnderEye("nature");
    public static final class_1792 ENDER_EYE_CORRUPTED = registerEnderEye("corrupted");
    public static final class_1792 ENDER_EYE_CELESTIAL = registerEnderEye("celestial");
    public static final class_1792 ENDER_EYE_SHADOW = registerEnderEye("shadow");
    public static final class_1792 ENDER_EYE_RADIANT = registerEnderEye("radiant");
    public static final class_1792 ENDER_EYE_TOXIC = registerEnderEye("toxic");
    public static final class_1792 ENDER_EYE_BLOOD = registerEnderEye("blood");
    public static final class_1792 ENDER_EYE_STORM = registerEnderEye("storm");
    public static final class_1792 ENDER_EYE_ABYSS = registerEnderEye("abyss");

    /**
     * This is a static method, so the fields above can call it even though it is declared after
     * them.
     */
    private static class_1792 registerEnderEye(String suffix) {
        return class_2378.method_10230(
                class_7923.field_41178,
                new class_2960("westoris", "ender_eye_" + suffix),
                new CustomEnderEyeItem(new FabricItemSettings()));
    }

    /**
     * The spawn egg reads ModEntities.DOG_MOB here, so that class is initialised at this point.
     * The two numbers are the egg's primary and secondary colours.
     */
    public static final class_1792 DOG_MOB_SPAWN_EGG = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "dog_mob_spawn_egg"),
            new class_1826(ModEntities.DOG_MOB, 13680283, 3877658, new FabricItemSettings()));
    /**
     * Both mysterious keys use the same item class, one per stack and the same rarity, and differ
     * only in their registry names.
     */
    public static final class_1792 MYSTERIOUS_KEY_1 = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "mysterious_key_1"),
            new MysteriousKeyItem(new FabricItemSettings().maxCount(1).rarity(class_1814.field_8903)));
    public static final class_1792 MYSTERIOUS_KEY_2 = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "mysterious_key_2"),
            new MysteriousKeyItem(new FabricItemSettings().maxCount(1).rarity(class_1814.field_8903)));
    /**
     * The fused key uses KeyFusionItem with the same stack limit and rarity as the two keys.
     */
    public static final class_1792 FUSED_MYSTERIOUS_KEY = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "fused_mysterious_key"),
            new KeyFusionItem(new FabricItemSettings().maxCount(1).rarity(class_1814.field_8903)));

    public static final class_1792 DRAFT = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "draft"),
            new DraftItem(new FabricItemSettings().maxCount(1)));

    /**
     * Notes and finished handbooks stack to 16 and covers to 64, while drafts, blueprints and
     * unfinished handbooks are limited to 1.
     */
    public static final class_1792 NOTE = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "note"),
            new NoteItem(new FabricItemSettings().maxCount(16)));

    /**
     * HandbookItem.toCover builds its result from this field, so empty handbooks depend on it
     * being registered.
     */
    public static final class_1792 HANDBOOK_COVER = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "handbook_cover"),
            new HandbookCoverItem(new FabricItemSettings().maxCount(64)));

    public static final class_1792 UNFINISHED_HANDBOOK = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "unfinished_handbook"),
            new UnfinishedHandbookItem(new FabricItemSettings().maxCount(1)));

    public static final class_1792 HANDBOOK = class_2378.method_10230(
            class_7923.field_41178,
            new class_2960("westoris", "handbook"),
            new HandbookItem(new FabricItemSettings().maxCount(16)));

    // Calling this loads the class, which registers the items above.
    public static void registerModItems() {
    }
}
