/** Stand-in for Minecraft's RecipeType (class_3956): the crafting type, by which the recipe manager picks recipes. */
package net.minecraft;

public interface class_3956<T extends class_1860<?>> {
    class_3956<class_3955> field_17545 = new class_3956<>() {
        @Override
        public String toString() {
            return "crafting";
        }
    };
}
