/** Stand-in for Botania's BotaniaFabricClientCapabilities: the block lookup of wand HUDs. */
package vazkii.botania.api;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.minecraft.class_2960;
import net.minecraft.class_3902;

import vazkii.botania.api.block.WandHUD;

public final class BotaniaFabricClientCapabilities {

    public static final BlockApiLookup<WandHUD, class_3902> WAND_HUD =
            BlockApiLookup.get(new class_2960("botania", "wand_hud"), WandHUD.class, class_3902.class);

    private BotaniaFabricClientCapabilities() {
    }
}
