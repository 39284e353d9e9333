/*
 * Registers six recipe serializers under the westoris namespace in class_7923.field_41189, each a
 * class_1866 built from a recipe class's (class_2960, class_7710) constructor. Each recipe class
 * returns its matching field from method_8119, so these static fields tie the recipes to their
 * registered serializers. The registrations run in the static initialisers, so the class must be
 * loaded before any of these recipes are used.
 */
package dordevan.westoris.recipe;

import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModRecipes {
    public static final class_1865<DraftCraftingRecipe> DRAFT_CRAFTING = class_2378.method_10230(
        class_7923.field_41189, 
        new class_2960("westoris", "crafting_special_draft"), 
        new class_1866<>(DraftCraftingRecipe::new)
    );

    /**
     * NoteCopyRecipe::new has to fit class_1866 the same way the other recipe constructors here
     * do, taking a class_2960 id and a class_7710 category.
     */
    public static final class_1865<NoteCopyRecipe> NOTE_COPY = class_2378.method_10230(
        class_7923.field_41189,
        new class_2960("westoris", "crafting_special_note_copy"),
        new class_1866<>(NoteCopyRecipe::new)
    );

    public static final class_1865<HandbookDyeRecipe> HANDBOOK_DYE = class_2378.method_10230(
        class_7923.field_41189,
        new class_2960("westoris", "crafting_special_handbook_dye"),
        new class_1866<>(HandbookDyeRecipe::new)
    );

    public static final class_1865<HandbookAddPagesRecipe> HANDBOOK_ADD_PAGES = class_2378.method_10230(
        class_7923.field_41189,
        new class_2960("westoris", "crafting_special_handbook_add_pages"),
        new class_1866<>(HandbookAddPagesRecipe::new)
    );

    public static final class_1865<HandbookExtractPageRecipe> HANDBOOK_EXTRACT_PAGE = class_2378.method_10230(
        class_7923.field_41189,
        new class_2960("westoris", "crafting_special_handbook_extract_page"),
        new class_1866<>(HandbookExtractPageRecipe::new)
    );

    public static final class_1865<HandbookCopyRecipe> HANDBOOK_COPY = class_2378.method_10230(
        class_7923.field_41189,
        new class_2960("westoris", "crafting_special_handbook_copy"),
        new class_1866<>(HandbookCopyRecipe::new)
    );

    // Calling this loads the class, which registers the serializers above
    public static void registerModRecipes() {
    }

}
