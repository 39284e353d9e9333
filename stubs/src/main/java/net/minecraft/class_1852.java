/** Stand-in for Minecraft's SpecialCraftingRecipe (class_1852): a coded crafting recipe. */
package net.minecraft;

public abstract class class_1852 implements class_3955 {

    public class_1852(class_2960 id, class_7710 category) {
    }
}
