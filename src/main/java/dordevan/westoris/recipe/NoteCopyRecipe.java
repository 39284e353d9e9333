/*
 * A crafting recipe that turns a note plus a draft into a new draft holding the note's data.
 * method_8115 accepts the grid only with exactly one draft and one note, method_8116 builds the
 * draft from the first note found, and method_8111 hands each note back so only the draft is used
 * up.
 */
package dordevan.westoris.recipe;

import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

import dordevan.westoris.item.ModItems;

public class NoteCopyRecipe extends class_1852 {
    public NoteCopyRecipe(class_2960 id, class_7710 category) {
        super(id, category);
    }
    
    public boolean method_8115(class_8566 inventory, class_1937 world) {
        int draftCount = 0;
        int noteCount = 0;
        int totalItems = 0;
        
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                totalItems++;
                if (stack.method_31574(ModItems.DRAFT)) {
                    draftCount++;
                } else if (stack.method_31574(ModItems.NOTE)) {
                    noteCount++;
                } else {
                    // Any item other than a draft or note rejects the grid at once, so a draft, a
                    // note and one stray item never match.
                    return false;
                }
            }
        }
        
        // Two notes give noteCount 2 and draftCount 0, so this is false.
        return totalItems == 2 && draftCount == 1 && noteCount == 1;
    }
    
    public class_1799 method_8116(class_8566 inventory, class_5455 registryManager) {
        class_1799 noteStack = class_1799.field_8037;
        
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(ModItems.NOTE)) {
                noteStack = stack;
                break;
            }
        }
        
        // No note was found, so the result is the empty stack.
        if (noteStack.method_7960()) {
            return class_1799.field_8037;
        }
        
        // The copy is a draft carrying the note's data without author and date
        class_1799 result = new class_1799(ModItems.DRAFT);
        
        // A note without data gives a plain draft; otherwise a copy of its data from method_10553
        // is attached, so edits to the draft leave the note unchanged.
        if (noteStack.method_7985()) {
            result.method_7980(noteStack.method_7969().method_10553());
            if (result.method_7969() != null) {
                result.method_7969().method_10551("Author");
                result.method_7969().method_10551("Date");
            }
        }
        
        return result;
    }
    
    public class_2371<class_1799> method_8111(class_8566 inventory) {
        // Slots left as the empty stack are consumed, which is what happens to the draft.
        class_2371<class_1799> remainder = class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
        
        // The original note stays in the grid
        for (int i = 0; i < remainder.size(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(ModItems.NOTE)) {
                class_1799 copy = stack.method_7972();
                // The count is set to 1, so exactly one note stays in that slot.
                copy.method_7939(1);
                remainder.set(i, copy);
            }
        }
        
        return remainder;
    }
    
    @Override
    public boolean method_8113(int width, int height) {
        // A 1x1 grid gives 1 and fails; 1x2 gives 2 and fits both items.
        return width * height >= 2;
    }
    
    @Override
    public class_1865<?> method_8119() {
        return ModRecipes.NOTE_COPY;
    }
}
