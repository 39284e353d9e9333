/** Stand-in for Botania's XplatAbstractions: the loader-specific calls (Fabric's, through the lookups). */
package vazkii.botania.xplat;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

import vazkii.botania.api.BotaniaFabricCapabilities;
import vazkii.botania.api.mana.ManaBlockType;
import vazkii.botania.api.mana.ManaNetworkAction;
import vazkii.botania.api.mana.ManaReceiver;

public interface XplatAbstractions {

    XplatAbstractions INSTANCE = new XplatAbstractions() {
        // This stub does nothing here, whereas Botania's Fabric implementation fires its mana
        // network event for the block entity, type and action.
        @Override
        public void fireManaNetworkEvent(class_2586 be, ManaBlockType type, ManaNetworkAction action) {
        }

        @Override
        public ManaReceiver findManaReceiver(class_1937 level, class_2338 pos, class_2680 state, class_2586 be, class_2350 direction) {
            return BotaniaFabricCapabilities.MANA_RECEIVER.find(level, pos, state, be, direction);
        }
    };

    void fireManaNetworkEvent(class_2586 be, ManaBlockType type, ManaNetworkAction action);

    @Nullable
    ManaReceiver findManaReceiver(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_2586 be, @Nullable class_2350 direction);
}
