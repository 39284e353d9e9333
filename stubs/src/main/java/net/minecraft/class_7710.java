/** Stand-in for Minecraft's CraftingRecipeCategory (class_7710): the recipe-book category named in a recipe's JSON. */
package net.minecraft;

public enum class_7710 {
    field_40248("building"),
    field_40249("redstone"),
    field_40250("equipment"),
    field_40251("misc");

    private final String id;

    class_7710(String id) {
        this.id = id;
    }

    static class_7710 byId(String id) {
        for (class_7710 category : values()) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return field_40251;
    }
}
