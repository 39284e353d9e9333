/*
 * Counts the action-bar warnings a player gets over four ticks while holding the zero compass at
 * given spots. There are two at 10, -21, none at 17, -17, and none at the origin without the
 * compass, so the warning comes every second tick and only inside some range of the origin.
 */
package dordevan.westoris.item;

import dordevan.westoris.TestGame;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ZeroCompassWarningTest {

    /**
     * Ticks four times and counts only new action-bar messages with the exact warning text.
     */
    private static long warningsOver4Ticks(class_3222 player) {
        int before = player.messages().size();
        TestGame.tick(4);
        return player.messages().subList(before, player.messages().size()).stream()
                .filter(m -> m.actionBar() && m.text().getString().equals("Не приближайся!")).count();
    }

    @Test
    void holdingTheCompassNearTheOriginWarnsEverySecondTick() {
        class_3222 player = TestGame.player();
        player.method_6122(class_1268.field_5810, new class_1799(ModItems.ZERO_COMPASS));
        player.method_5814(10, 64, -21);
        assertEquals(2, warningsOver4Ticks(player));
        // At 10, -21 the horizontal distance is about 23.3, and at 17, -17 it is about 24.0, so
        // the range ends between the two. A check on the larger single coordinate (21 against 17)
        // would give the opposite result.
        player.method_5814(17, 64, -17);
        assertEquals(0, warningsOver4Ticks(player));
        player.method_6122(class_1268.field_5810, class_1799.field_8037);
        player.method_5814(0, 64, 0);
        assertEquals(0, warningsOver4Ticks(player));
    }
}
