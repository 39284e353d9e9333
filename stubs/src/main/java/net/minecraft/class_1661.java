/** Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots, the off hand and the selected slot. */
package net.minecraft;

import java.util.List;
import java.util.Objects;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    public class_1799 method_7391() {
        return this.field_7547.get(this.field_7545);
    }

    /** Slots 0-35 are the main inventory and 40 the off hand, as in the game (36-39, the armour, stay empty). */
    @Override
    public int method_5439() {
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot < 36 ? this.field_7547.get(slot) : slot == 40 ? this.field_7544.get(0) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) {
            this.field_7547.set(slot, stack);
        } else if (slot == 40) {
            this.field_7544.set(0, stack);
        }
    }

    /** Merges into matching stacks, then fills empty slots; true when all of the stack went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 slot = this.field_7547.get(i);
            if (!slot.method_7960() && slot.method_7909() == stack.method_7909()
                    && Objects.equals(slot.method_7969(), stack.method_7969())) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                if (moved > 0) {
                    slot.method_7939(slot.method_7947() + moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (this.field_7547.get(i).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                this.field_7547.set(i, placed);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }

    /** The inventory tick of every stack, slot numbers counted per list as in the game. */
    public void method_7381() {
        for (List<class_1799> list : List.of(this.field_7547, this.field_7544)) {
            for (int i = 0; i < list.size(); i++) {
                class_1799 stack = list.get(i);
                if (!stack.method_7960()) {
                    stack.method_7909().method_7888(stack, this.field_7546.method_37908(), this.field_7546, i,
                            list == this.field_7547 && i == this.field_7545);
                }
            }
        }
    }
}
