/*
 * Checks the per-world mysterious key tracker through inventory ticks. The first key of a type is
 * stamped with the tracked UUID, a second copy shatters with an action-bar reason, and a stack of
 * two keys is cut to one. A fused key blocks the separate keys, and destroying a dropped fused key
 * frees it and tells the player. The tracker is reset at the start and halfway, and old keys are
 * cleared from their slots so they don't count again.
 */
package dordevan.westoris.key;

import dordevan.westoris.TestGame;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.key.MysteriousKeyTracker.KeyType;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MysteriousKeyTrackerTest {

    /** Puts the stack into the slot and lets one inventory tick run; true when the player was told the reason. */
    private static boolean tickWith(class_3222 player, int slot, class_1799 stack, String reason) {
        int before = player.messages().size();
        player.method_31548().method_5447(slot, stack);
        TestGame.tick(1);
        // Only messages added during this tick are searched, and the reason must carry the red
        // colour prefix. Callers passing an empty reason ignore the result.
        return player.messages().subList(before, player.messages().size()).stream()
                .anyMatch(m -> m.actionBar() && m.text().getString().equals("§c" + reason));
    }

    @Test
    void keysAreStampedOnceCopiesShatterAndADestroyedKeyIsFreed() {
        MinecraftServer server = TestGame.start();
        class_3222 player = TestGame.player();
        class_1661 inventory = player.method_31548();
        MysteriousKeyTracker tracker = MysteriousKeyTracker.get(server.method_30002());
        tracker.resetAll();

        class_1799 key = new class_1799(ModItems.MYSTERIOUS_KEY_1);
        tickWith(player, 20, key, "");
        assertEquals(tracker.getValidKeyUuid(KeyType.KEY_1), key.method_7969().method_25926(MysteriousKeyTracker.NBT_KEY_ID));
        assertTrue(tickWith(player, 21, new class_1799(ModItems.MYSTERIOUS_KEY_1), "Такой ключ уже существует в этом мире!"));
        assertTrue(inventory.method_5438(21).method_7960());
        // The first key keeps its count of 1 while the copy in slot 21 is emptied.
        assertEquals(1, key.method_7947());
        tickWith(player, 22, new class_1799(ModItems.MYSTERIOUS_KEY_2, 2), "");
        // A stack of two KEY_2 is cut to one, and KEY_2 becomes directly active.
        assertEquals(1, inventory.method_5438(22).method_7947());
        assertTrue(tracker.isDirectlyActive(KeyType.KEY_2));

        tracker.resetAll();
        // Slots 20 and 22 are cleared after the reset so only the fused key is in the inventory
        // when it is stamped.
        inventory.method_5447(20, class_1799.field_8037);
        inventory.method_5447(22, class_1799.field_8037);
        class_1799 fused = new class_1799(ModItems.FUSED_MYSTERIOUS_KEY);
        tickWith(player, 23, fused, "");
        assertTrue(tracker.isDirectlyActive(KeyType.FUSED));
        // While the fused key exists, a plain KEY_2 is refused with the fused-key reason.
        assertTrue(tickWith(player, 20, new class_1799(ModItems.MYSTERIOUS_KEY_2),
                "Объединённый ключ уже существует в мире, повторный ключ раскололся!"));
        assertTrue(inventory.method_5438(20).method_7960());

        inventory.method_5447(23, class_1799.field_8037);
        class_1542 dropped = player.method_7328(fused, false);
        class_3218 world = server.method_30002();
        // The fused key is dropped as an item entity and hit for 10 damage from a source built by
        // the world's damage sources. The tracker must then report no fused key in the world, and
        // the player's last message must say it was destroyed.
        dropped.method_5643(world.method_48963().method_48807(null), 10.0F);
        assertFalse(tracker.isKeyInWorld(KeyType.FUSED));
        assertTrue(player.messages().get(player.messages().size() - 1).text().getString().contains("был уничтожен в мире"));
    }
}
