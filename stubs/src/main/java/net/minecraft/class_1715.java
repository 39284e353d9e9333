/** Stand-in for Minecraft's CraftingInventory (class_1715): a width-by-height grid of stacks, empty at first. */
package net.minecraft;

public class class_1715 implements class_8566 {
    private final class_2371<class_1799> stacks;

    public class_1715(int width, int height) {
        this.stacks = class_2371.method_10213(width * height, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Unlike the game, no screen handler is told of the change.
        stacks.set(slot, stack);
    }
}
