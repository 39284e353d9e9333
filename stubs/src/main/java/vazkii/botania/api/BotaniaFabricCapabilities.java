/** Stand-in for Botania's BotaniaFabricCapabilities: the block lookup of mana receivers. */
package vazkii.botania.api;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.minecraft.class_2350;
import net.minecraft.class_2960;

import vazkii.botania.api.mana.ManaReceiver;

public final class BotaniaFabricCapabilities {

    public static final BlockApiLookup<ManaReceiver, class_2350> MANA_RECEIVER =
            BlockApiLookup.get(new class_2960("botania", "mana_receiver"), ManaReceiver.class, class_2350.class);

    private BotaniaFabricCapabilities() {
    }
}
