/** Stand-in for Botania's ManaReceiver: a block that accepts mana. */
package vazkii.botania.api.mana;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

public interface ManaReceiver {

    class_1937 getManaReceiverLevel();

    class_2338 getManaReceiverPos();

    int getCurrentMana();

    boolean isFull();

    void receiveMana(int mana);

    boolean canReceiveManaFromBursts();
}
