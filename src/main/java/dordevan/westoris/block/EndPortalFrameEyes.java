/*
 * Maps twelve custom eye items to the variant numbers 1 to 12 and to lowercase names, and maps
 * them back again. Variant 0 (VANILLA) means the plain frame and is a key in none of the maps.
 * Every lookup reads the nested holder's static maps. Java builds that holder on the first lookup,
 * so the ModItems fields are read only at that point. parseVariant turns text into a variant
 * number and accepts either a number or one of the names.
 */
package dordevan.westoris.block;

import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2758;

import dordevan.westoris.item.ModItems;

/**
 * Shared helper for the custom-eye Ender Portal Frame states.
 */
public final class EndPortalFrameEyes {
    /**
     * No map has key 0, so itemOf(VANILLA) and nameOf(VANILLA) return null, and parseVariant never
     * returns 0.
     */
    public static final int VANILLA = 0;

    /**
     * Built from the name "variant", VANILLA and 12. The value 12 matches the highest key in the
     * maps and the upper bound in parseVariant, so all three must change together.
     */
    public static final class_2758 VARIANT = class_2758.method_11867("variant", VANILLA, 12);

    private EndPortalFrameEyes() {
    }

    /**
     * Returns null for any item that is not one of the twelve custom eyes, so callers must
     * null-check before unboxing.
     */
    public static Integer variantOf(class_1792 item) {
        return VariantsHolder.VARIANTS_BY_ITEM.get(item);
    }

    /**
     * Returns null for any number outside 1 to 12, including VANILLA.
     */
    public static class_1792 itemOf(int variant) {
        return VariantsHolder.ITEMS_BY_VARIANT.get(variant);
    }

    public static String nameOf(int variant) {
        return VariantsHolder.NAMES_BY_VARIANT.get(variant);
    }

    /**
     * Trims and lowercases the input first. For example, " Fire " becomes "fire", which gives 2;
     * "7" gives 7; "0", "13" and "" give null.
     */
    public static Integer parseVariant(String raw) {
        if (raw == null || raw.isBlank()) return null;

        String lowered = raw.trim().toLowerCase(Locale.ROOT);

        try {
            int parsed = Integer.parseInt(lowered);
            // An out-of-range number such as 13 falls through to the name search. No name is made
            // of digits, so the method then returns null.
            if (parsed >= 1 && parsed <= 12) {
                return parsed;
            }
        } catch (NumberFormatException ignored) {
        }

        // The map's iteration order is unspecified, but the names are unique, so at most one entry
        // can match.
        for (var entry : VariantsHolder.NAMES_BY_VARIANT.entrySet()) {
            if (entry.getValue().equals(lowered)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Keeps the maps in a separate class so they are created on first use rather than when
     * EndPortalFrameEyes loads.
     */
    private static class VariantsHolder {
        /**
         * Map.ofEntries throws on duplicate keys. If two ModItems fields held the same item, the
         * holder's initialization would fail on the first lookup.
         */
        private static final Map<class_1792, Integer> VARIANTS_BY_ITEM = Map.ofEntries(
                Map.entry(ModItems.ENDER_EYE_ICE, 1),
                Map.entry(ModItems.ENDER_EYE_FIRE, 2),
                Map.entry(ModItems.ENDER_EYE_VOID, 3),
                Map.entry(ModItems.ENDER_EYE_NATURE, 4),
                Map.entry(ModItems.ENDER_EYE_CORRUPTED, 5),
                Map.entry(ModItems.ENDER_EYE_CELESTIAL, 6),
                Map.entry(ModItems.ENDER_EYE_SHADOW, 7),
                Map.entry(ModItems.ENDER_EYE_RADIANT, 8),
                Map.entry(ModItems.ENDER_EYE_TOXIC, 9),
                Map.entry(ModItems.ENDER_EYE_BLOOD, 10),
                Map.entry(ModItems.ENDER_EYE_STORM, 11),
                Map.entry(ModItems.ENDER_EYE_ABYSS, 12)
        );

        /**
         * Must stay the exact inverse of VARIANTS_BY_ITEM, or itemOf(variantOf(item)) stops
         * returning the same item.
         */
        private static final Map<Integer, class_1792> ITEMS_BY_VARIANT = Map.ofEntries(
                Map.entry(1, ModItems.ENDER_EYE_ICE),
                Map.entry(2, ModItems.ENDER_EYE_FIRE),
                Map.entry(3, ModItems.ENDER_EYE_VOID),
                Map.entry(4, ModItems.ENDER_EYE_NATURE),
                Map.entry(5, ModItems.ENDER_EYE_CORRUPTED),
                Map.entry(6, ModItems.ENDER_EYE_CELESTIAL),
                Map.entry(7, ModItems.ENDER_EYE_SHADOW),
                Map.entry(8, ModItems.ENDER_EYE_RADIANT),
                Map.entry(9, ModItems.ENDER_EYE_TOXIC),
                Map.entry(10, ModItems.ENDER_EYE_BLOOD),
                Map.entry(11, ModItems.ENDER_EYE_STORM),
                Map.entry(12, ModItems.ENDER_EYE_ABYSS)
        );

        /**
         * parseVariant compares lowercased input against these names, so every name must be
         * lowercase and unique.
         */
        private static final Map<Integer, String> NAMES_BY_VARIANT = Map.ofEntries(
                Map.entry(1, "ice"),
                Map.entry(2, "fire"),
                Map.entry(3, "void"),
                Map.entry(4, "nature"),
                Map.entry(5, "corrupted"),
                Map.entry(6, "celestial"),
                Map.entry(7, "shadow"),
                Map.entry(8, "radiant"),
                Map.entry(9, "toxic"),
                Map.entry(10, "blood"),
                Map.entry(11, "storm"),
                Map.entry(12, "abyss")
        );
    }
}
