/*
 * A badge item whose rarity and display name are driven by its NBT. A string Rarity tag,
 * upper-cased, selects the rarity, and a CustomModelData integer picks a translation key for the
 * name unless the stack has a custom name. The createStack factories build stacks that always
 * carry CustomModelData and may add a non-italic name and styled lore lines.
 */
package dordevan.westoris.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5251;

import dordevan.westoris.Westoris;

public class WestorisBadgeItem extends class_1792 {

    public WestorisBadgeItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1814 method_7862(class_1799 stack) {
        var nbt = stack.method_7969();
        // 8 = string tag
        if (nbt != null && nbt.method_10573("Rarity", 8)) {
            // Upper-casing lets "epic" match EPIC; a value naming no constant throws, is ignored,
            // and falls through to the default rarity.
            String r = nbt.method_10558("Rarity").toUpperCase(Locale.ROOT);
            try { return class_1814.valueOf(r); } catch (IllegalArgumentException ignored) {}
        }
        return super.method_7862(stack);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // Without a custom name, the name comes from the CustomModelData translation key
        if (!stack.method_7938()) {
            var nbt = stack.method_7969();
            if (nbt != null && nbt.method_10545("CustomModelData")) {
                int cmd = nbt.method_10550("CustomModelData");
                // For example, CustomModelData 3 gives the key item.westoris.badge.3.
                String key = "item.westoris.badge." + cmd;
                return class_2561.method_43471(key);
            }
        }
        return super.method_7864(stack);
    }

    /**
     * Creates a badge ItemStack with given CustomModelData only.
     */
    public static class_1799 createStack(int customModelData) {
        // With null name and lore, the stack carries only CustomModelData and takes its name from
        // the translation key.
        return createStack(customModelData, null, null);
    }

    /**
     * Creates a badge ItemStack with explicit display name and lore.
     */
    public static class_1799 createStack(int customModelData, class_2561 displayName, List<class_2561> lore) {
        class_1799 stack = new class_1799(Westoris.BADGE_ITEM);
        class_2487 nbt = stack.method_7948();
        nbt.method_10569("CustomModelData", customModelData);

        if (displayName != null) {
            // Remove italic from custom name
            stack.method_7977(displayName.method_27661().method_10862(
                    class_2583.field_24360.method_10978(false)));
        }
        if (lore != null && !lore.isEmpty()) {
            // The display compound is put back below, because a freshly created empty compound is
            // not yet attached to the stack.
            class_2487 display = nbt.method_10562("display");
            class_2499 loreTag = new class_2499();
            for (class_2561 line : lore) {
                // Each line is copied and restyled to non-italic with one fixed colour, leaving
                // the caller's text untouched.
                class_2561 styled = line.method_27661().method_10862(
                        class_2583.field_24360.method_10978(false)
                                .method_27703(class_5251.method_27718(class_124.field_1080)));
                // Lore is stored as string tags holding each line serialised to JSON.
                loreTag.add(class_2519.method_23256(class_2561.class_2562.method_10867(styled)));
            }
            display.method_10566("Lore", loreTag);
            nbt.method_10566("display", display);
        }
        return stack;
    }
}
