package dordevan.westoris.item;

import net.minecraft.class_1768;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Dyeable handbook cover. Pages crafted onto it make an unfinished handbook, and a handbook
 * without pages turns back into one.
 */
public class HandbookCoverItem extends class_1792 implements class_1768 {

    public HandbookCoverItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public int method_7800(class_1799 stack) {
        return method_7801(stack) ? class_1768.super.method_7800(stack) : HandbookItem.DEFAULT_LEATHER_COLOR;
    }
}
