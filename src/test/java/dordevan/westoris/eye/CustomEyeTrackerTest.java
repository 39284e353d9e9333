/*
 * Checks that the world's custom eye tracker allows each custom ender eye variant to exist only
 * once. After a reset by command, the first crafted ice eye gets the tracked UUID. A second
 * crafted one, or one of a variant already placed in a frame, is refused and emptied. A carried
 * eye is stamped on the next tick, and a second carried copy shatters with a chat message. Eyes
 * are reset again at the end so other tests start clean.
 */
package dordevan.westoris.eye;

import dordevan.westoris.TestGame;
import dordevan.westoris.block.EndPortalFrameEyes;
import dordevan.westoris.item.ModItems;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CustomEyeTrackerTest {

    @Test
    void eachEyeExistsOnceWhetherCraftedOrCarried() {
        class_3218 world = TestGame.start().method_30002();
        class_3222 player = TestGame.player();
        TestGame.run("/westoris eyes reset all");
        CustomEyeTracker tracker = CustomEyeTracker.get(world);
        // The ice eye's variant index is the key under which the tracker stores its UUID.
        int ice = EndPortalFrameEyes.variantOf(ModItems.ENDER_EYE_ICE);
        class_243 crafter = new class_243(40.5, 64, 40.5);

        class_1799 first = new class_1799(ModItems.ENDER_EYE_ICE);
        assertTrue(tracker.processCraftedEye(world, crafter, first));
        // The crafted stack's NBT holds the same UUID the tracker stores for the ice variant.
        assertEquals(tracker.getValidEyeUuid(ice), first.method_7969().method_25926(CustomEyeTracker.NBT_EYE_ID));
        class_1799 second = new class_1799(ModItems.ENDER_EYE_ICE);
        assertFalse(tracker.processCraftedEye(world, crafter, second));
        assertTrue(second.method_7960());
        // Marking the fire variant as placed in a frame at 40, 64, 44 counts as that eye existing,
        // so crafting one is refused too.
        tracker.setPlacedInFrame(EndPortalFrameEyes.variantOf(ModItems.ENDER_EYE_FIRE), true, new class_2338(40, 64, 44));
        class_1799 framed = new class_1799(ModItems.ENDER_EYE_FIRE);
        assertFalse(tracker.processCraftedEye(world, crafter, framed));
        assertTrue(framed.method_7960());

        TestGame.run("/westoris eyes reset all");
        class_1799 carried = new class_1799(ModItems.ENDER_EYE_ICE);
        player.method_31548().method_5447(24, carried);
        TestGame.tick(1);
        // One tick lets the inventory handling stamp the carried eye with the tracked UUID.
        assertEquals(tracker.getValidEyeUuid(ice), carried.method_7969().method_25926(CustomEyeTracker.NBT_EYE_ID));
        int before = player.messages().size();
        player.method_31548().method_5447(25, new class_1799(ModItems.ENDER_EYE_ICE));
        TestGame.tick(1);
        assertTrue(player.method_31548().method_5438(25).method_7960());
        // The shatter message is the first one added after the count taken before the second copy
        // arrived.
        assertEquals("§cОко Края раскололось на осколки! Такое око уже существует в этом мире!",
                player.messages().get(before).text().getString());
        // The slot is cleared before the final reset so the stamped eye does not stay in the
        // shared player's inventory.
        player.method_31548().method_5447(24, class_1799.field_8037);
        TestGame.run("/westoris eyes reset all");
    }
}
