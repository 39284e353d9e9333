/*
 * Defines a blueprint item that stores a schematic name in the stack's NBT and, when used on the
 * client, passes that name to a pluggable opener. Names are read with a fallback to "portal". The
 * tooltip maps each name to a translated or capitalised display text. Each use starts an 8-tick
 * cooldown.
 */
package dordevan.westoris.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class BluePrintItem extends class_1792 {
    /**
     * getSchematicName returns this whenever the tag is absent or holds an empty string, so
     * callers never get an empty name.
     */
    public static final String DEFAULT_SCHEMATIC = "portal";
    private static final String NBT_SCHEMATIC = "WestorisVisionSchematic";
    /**
     * Stays null until something assigns it, and while it is null, use on the client does nothing
     * beyond the cooldown. It is volatile so a value assigned on one thread is seen by the thread
     * that handles use.
     */
    public static volatile VisionOpener CLIENT_OPENER;

    public BluePrintItem(class_1792.class_1793 settings) {
        super(settings);
    }

    public static String getSchematicName(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        if (nbt != null && nbt.method_10545(NBT_SCHEMATIC)) {
            String name = nbt.method_10558(NBT_SCHEMATIC);
            if (!name.isEmpty()) {
                return name;
            }
        }
        return DEFAULT_SCHEMATIC;
    }

    /**
     * Null or empty names get the generic title, which also keeps the charAt(0) fallback below
     * from failing.
     */
    public static class_2561 getSchematicDisplayName(String name) {
        if (name == null || name.isEmpty()) {
            return class_2561.method_43471("gui.westoris.blueprint.title");
        }
        // Matching is by substring on a lowercased copy, checked in this order. "old_portal" maps
        // to the portal key, and "vyska_2" maps to the vyshka key. Any other name, such as
        // "tower", falls through and is shown literally as "Tower".
        String lower = name.toLowerCase();
        if (lower.contains("portal")) {
            return class_2561.method_43471("gui.westoris.blueprint.schematic.portal");
        }
        if (lower.contains("vyshka") || lower.contains("vyska")) {
            return class_2561.method_43471("gui.westoris.blueprint.schematic.vyshka");
        }
        return class_2561.method_43470(Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        String schematicName = getSchematicName(stack);
        class_2561 displayName = getSchematicDisplayName(schematicName);

        tooltip.add(class_2561.method_43469("item.westoris.blueprint.schematic_name", displayName)
                .method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43471("item.westoris.blueprint.tooltip_desc")
                .method_27692(class_124.field_1080));
    }

    /**
     * The name is always written, even if empty, and an empty name is read back later as
     * DEFAULT_SCHEMATIC.
     */
    public static class_1799 createStack(class_1792 item, String schematicName) {
        class_1799 stack = new class_1799(item);
        stack.method_7948().method_10582(NBT_SCHEMATIC, schematicName);
        return stack;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.method_8608()) {
            // The field is read once into a local so the null check and the call use the same
            // reference, even if the field is reassigned in between.
            VisionOpener opener = CLIENT_OPENER;
            if (opener != null) {
                opener.open(getSchematicName(stack));
            }
        }
        // The cooldown is set on both client and server, outside the client check.
        user.method_7357().method_7906(this, 8);
        // Returns success with the unchanged stack, and the flag is true only on the client.
        return class_1271.method_29237(stack, world.method_8608());
    }

    public interface VisionOpener {
        void open(String schematicName);
    }
}
