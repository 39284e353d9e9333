/** Stand-in for Minecraft's RecipeInputInventory (class_8566): a crafting grid with a width and a height. */
package net.minecraft;

public interface class_8566 extends class_1263 {
    int method_17398();

    int method_17397();
}
