/*
 * Runs the mod's mixin-driven jobs against one server and its overworld, started once in static
 * fields and shared by every test. After each test, the agent's list of mixin errors must be
 * empty. The tests cover the portal toggle command, the custom eye on portal frames, and eye
 * tracking through crafting, dropping and falling out of the world. They also cover the fused
 * key's thrown eye. Tests that use a tracker reset the variant or keys they touch before they
 * start.
 */
package dordevan.westoris;

import com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity;
import dordevan.westoris.block.EndPortalFrameEyes;
import dordevan.westoris.eye.CustomEyeTracker;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.key.MysteriousKeyTracker;
import dordevan.westoris.mixin.GroupedItemsAccessor;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.MixinAgent;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The jobs that rest on the mod's mixins, applied by the host's agent. */
class MixinJobsTest {
    private static final MinecraftServer SERVER = TestGame.start();
    private static final class_3218 WORLD = SERVER.method_30002();

    @AfterEach
    void noMixinErrors() {
        // Errors the agent recorded while applying mixins. Any entry fails whichever test just
        // ran.
        assertEquals(List.of(), MixinAgent.ERRORS);
    }

    @Test
    void portalFlagsGateTheTeleport() {
        class_2168 op = new class_2168(SERVER, new class_3222(SERVER, WORLD, "Op", 2));
        class_2338 pos = new class_2338(100, 64, 100);
        // For each kind, the block at pos becomes that dimension's portal block. An op (level 2)
        // then toggles the portal with the command, and an item entity dropped into it is ticked
        // once. A request "dim 100 64 100" is expected only when the portal is enabled.
        for (String dim : List.of("nether", "end")) {
            WORLD.method_8501(pos, (dim.equals("nether") ? class_2246.field_10316 : class_2246.field_10027).method_9564());
            for (boolean enabled : new boolean[]{false, true}) {
                Host.commands().method_44252(op, "/westoris portals " + dim + " " + enabled);
                // Cleared each round so the assertion sees only the request from this round's item
                // entity.
                WORLD.portalRequests.clear();
                class_1542 entity = new class_1542(WORLD, 100.5, 64, 100.5, new class_1799(class_1802.field_8449));
                WORLD.method_8649(entity);
                Host.tick();
                // Removed so this round's item entity cannot add a request in the next round.
                entity.method_31472();
                assertEquals(enabled ? List.of(dim + " 100 64 100") : List.of(), WORLD.portalRequests, dim + " " + enabled);
            }
        }
    }

    @Test
    void customEyeFillsOneFrameOnly() {
        // An untouched frame has variant 0, so the variant 2 checked below can only come from the
        // eye.
        assertEquals(0, class_2246.field_10398.method_9564().method_11654(EndPortalFrameEyes.VARIANT));
        CustomEyeTracker tracker = CustomEyeTracker.get(WORLD);
        tracker.resetVariant(2);
        class_2338 first = new class_2338(200, 64, 0);
        class_2338 second = new class_2338(202, 64, 0);
        // The first use fills the frame and sets variant 2, and the tracker records first as that
        // variant's frame. The second use leaves the other frame in its default state, since
        // variant 2 is already placed.
        useEye(first);
        assertTrue(WORLD.method_8320(first).method_11654(class_2333.field_10958));
        assertEquals(2, WORLD.method_8320(first).method_11654(EndPortalFrameEyes.VARIANT));
        assertEquals(first, tracker.getFramePos(2));
        useEye(second);
        assertEquals(class_2246.field_10398.method_9564(), WORLD.method_8320(second));
        tracker.resetVariant(2);
    }

    /**
     * Puts a fresh frame at pos and has a new level-0 player hold a fire eye in the main hand. The
     * item's use is then called with a hit on the block's centre from above.
     */
    private static void useEye(class_2338 pos) {
        WORLD.method_8501(pos, class_2246.field_10398.method_9564());
        class_3222 player = new class_3222(SERVER, WORLD, "Eyes", 0);
        player.method_6122(class_1268.field_5808, new class_1799(ModItems.ENDER_EYE_FIRE));
        ModItems.ENDER_EYE_FIRE.method_7884(new class_1838(player, class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
    }

    @Test
    void craftedAndDroppedEyesAreChecked() {
        CustomEyeTracker tracker = CustomEyeTracker.get(WORLD);
        tracker.resetVariant(3);
        // The first crafted void eye (variant 3) yields one item entity and marks the variant
        // crafted. A second craft yields none, and a copy spawned on the ground is removed within
        // one tick.
        assertEquals(1, craftEye(new class_2338(300, 64, 0)));
        assertTrue(tracker.isCrafted(3));
        assertEquals(0, craftEye(new class_2338(300, 64, 10)));
        class_1542 copy = new class_1542(WORLD, 300, 64, 20, new class_1799(ModItems.ENDER_EYE_VOID));
        WORLD.method_8649(copy);
        Host.tick();
        assertTrue(copy.method_31481());
        tracker.resetVariant(3);
    }

    /** A crafter whose grid holds one void eye hands it on; returns how many item entities came out (then removed). */
    private static int craftEye(class_2338 pos) {
        // Anonymous subclass so the test can reach groupedItems and tryInsert. The grid is filled
        // through the mixin's accessor, so the output goes through the code the mixin hooks.
        var crafter = new MechanicalCrafterBlockEntity(null, pos, class_2246.field_10124.method_9564()) {
            void finish() {
                ((GroupedItemsAccessor) (Object) groupedItems).westoris$getGrid().put(Pair.of(0, 0), new class_1799(ModItems.ENDER_EYE_VOID));
                tryInsert();
            }
        };
        crafter.method_31662(WORLD);
        crafter.finish();
        // Collects every entity within 2 blocks horizontally and between y 62 and 66. They are
        // removed before counting returns, so the next craft starts from zero.
        List<class_1297> out = WORLD.method_8335(null, new class_238(pos.method_10263() - 2, 62, pos.method_10260() - 2,
                pos.method_10263() + 2, 66, pos.method_10260() + 2));
        out.forEach(class_1297::method_31472);
        return out.size();
    }

    @Test
    void fusedKeyThrowsItsOwnEye() {
        MysteriousKeyTracker.get(WORLD).resetAll();
        class_3222 player = new class_3222(SERVER, WORLD, "Keys", 0);
        player.method_5814(400, 64, 0);
        player.method_6122(class_1268.field_5808, new class_1799(ModItems.FUSED_MYSTERIOUS_KEY));
        // Using the fused key throws an eye entity near the player but keeps the key in the main
        // hand.
        ModItems.FUSED_MYSTERIOUS_KEY.method_7836(WORLD, player, class_1268.field_5808);
        assertFalse(player.method_6047().method_7960());
        class_1297 eye = WORLD.method_8335(null, new class_238(399, 63, -1, 401, 66, 1)).get(0);
        Host.tick();
        // After one tick the eye must follow a fixed heading: its x gain over its z loss equals
        // 4500.5 / 4035.5, within 1e-6.
        assertEquals(4500.5 / 4035.5, (eye.method_23317() - 400) / -eye.method_23321(), 1e-6);
        // Ticks at most 100 times until the eye removes itself. Then the listed particles and
        // sound must have played, event 2003 must not have, and no entity may remain within 2
        // blocks of the eye.
        for (int tick = 0; tick < 100 && !eye.method_31481(); tick++) {
            Host.tick();
        }
        assertTrue(eye.method_31481());
        assertTrue(WORLD.played.containsAll(List.of(class_2398.field_11207, class_2398.field_17909, class_3417.field_26980)));
        assertFalse(WORLD.played.contains(2003));
        assertTrue(WORLD.method_8335(null, eye.method_5829().method_1014(2)).isEmpty());

        // A dropped half is ticked once, after which its stack must carry the NBT_KEY_ID tag.
        class_1542 half = new class_1542(WORLD, 400, 64, 0, new class_1799(ModItems.MYSTERIOUS_KEY_1));
        WORLD.method_8649(half);
        Host.tick();
        assertTrue(half.method_6983().method_7969().method_25928(MysteriousKeyTracker.NBT_KEY_ID));
        half.method_31472();
        MysteriousKeyTracker.get(WORLD).resetAll();
    }

    @Test
    void eyeFallenOutOfTheWorldStaysFreed() {
        // A dropped ice eye marks variant 1 crafted after one tick. Moved to y -100 and ticked
        // again, it must leave the variant uncrafted.
        CustomEyeTracker tracker = CustomEyeTracker.get(WORLD);
        tracker.resetVariant(1);
        class_1542 dropped = new class_1542(WORLD, 500, 64, 0, new class_1799(ModItems.ENDER_EYE_ICE));
        WORLD.method_8649(dropped);
        Host.tick();
        assertTrue(tracker.isCrafted(1));
        dropped.method_5814(500, -100, 0);
        Host.tick();
        assertFalse(tracker.isCrafted(1));
        dropped.method_31472();
    }
}
