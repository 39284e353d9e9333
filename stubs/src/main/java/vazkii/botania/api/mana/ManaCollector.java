/** Stand-in for Botania's ManaCollector: a mana receiver that bursts feed (spreaders). */
package vazkii.botania.api.mana;

import vazkii.botania.api.internal.ManaBurst;

public interface ManaCollector extends ManaReceiver {

    void onClientDisplayTick();

    float getManaYieldMultiplier(ManaBurst burst);

    int getMaxMana();
}
