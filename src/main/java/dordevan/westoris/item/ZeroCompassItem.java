/*
 * Item with a fixed target of X 0, Z 0 in constants; it adds no behaviour.
 */
package dordevan.westoris.item;

import net.minecraft.class_1792;

public class ZeroCompassItem extends class_1792 {

    public static final int TARGET_X = 0;
    public static final int TARGET_Z = 0;

    public ZeroCompassItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
