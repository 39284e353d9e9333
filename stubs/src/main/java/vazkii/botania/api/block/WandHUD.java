/** Stand-in for Botania's WandHUD: what a block shows when looked at with the wand. */
package vazkii.botania.api.block;

import net.minecraft.class_310;
import net.minecraft.class_332;

public interface WandHUD {

    void renderHUD(class_332 gui, class_310 mc);
}
