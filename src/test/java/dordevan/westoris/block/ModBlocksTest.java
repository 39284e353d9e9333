/*
 * Drives block behaviours through a started test game and checks what lands in the world: a
 * meteorite cache that yields alloy and a tracked key half, antennas that report an incoming
 * meteor, hot alloy that cools only beside water, and stacked Kukkamana blocks passing mana
 * downward. Each test places its blocks at far-apart coordinates so their effects do not overlap.
 * One helper moves the player and collects the chat lines that follow. Another gathers and removes
 * dropped item entities, so each check reads only what the step just produced.
 */
package dordevan.westoris.block;

import java.util.ArrayList;
import java.util.List;

import dordevan.westoris.TestGame;
import dordevan.westoris.config.ModConfig;
import dordevan.westoris.entity.MeteorEntity;
import dordevan.westoris.item.ModItems;
import dordevan.westoris.key.MysteriousKeyTracker;
import dordevan.westoris.key.MysteriousKeyTracker.KeyType;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModBlocksTest {

    @Test
    void cacheOpensOnceAndDropsLootWithAMissingKeyHalf() {
        class_3218 world = TestGame.start().method_30002();
        class_3222 player = TestGame.player();
        MysteriousKeyTracker keys = MysteriousKeyTracker.get(world);
        // Every key half is cleared first, so the cache is free to hand out either half and the
        // tracker holds no id from an earlier run.
        for (KeyType type : KeyType.values()) {
            keys.clearKey(type);
        }
        class_2338 pos = new class_2338(-7000, 64, 7000);
        world.method_8652(pos, ModBlocks.METEORITE_CACHE.method_9564(), 3);
        class_2680 state = world.method_8320(pos);
        // Using the cache with an upward hit at the block's centre must return the expected action
        // result and leave the position empty.
        assertEquals(class_1269.field_5812, state.method_26204().method_9534(state, world, pos, player, class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
        assertTrue(world.method_8320(pos).method_26215());
        List<class_1799> loot = takeDrops(world, pos);
        assertEquals(1, loot.stream().filter(s -> s.method_7909() == ModItems.INFERNAL_ALLOY_CHUNK).count());
        // Exactly one stack is a key half, and its stored id must equal the id the tracker now
        // treats as valid for that half, which ties the dropped item to the tracker's record.
        List<class_1799> halves = loot.stream().filter(s -> MysteriousKeyTracker.typeOf(s.method_7909()) != null).toList();
        assertEquals(1, halves.size());
        KeyType half = MysteriousKeyTracker.typeOf(halves.get(0).method_7909());
        assertEquals(keys.getValidKeyUuid(half), halves.get(0).method_7969().method_25926(MysteriousKeyTracker.NBT_KEY_ID));

        // Broken closed, a cache drops its loot as well: now with the other half.
        world.method_8652(pos, ModBlocks.METEORITE_CACHE.method_9564(), 3);
        world.method_8650(pos, false);
        // Since the first half was already given out, the only half left to drop is the other one:
        // KEY_1 from the opened cache means KEY_2 here.
        KeyType other = half == KeyType.KEY_1 ? KeyType.KEY_2 : KeyType.KEY_1;
        assertTrue(takeDrops(world, pos).stream().anyMatch(s -> MysteriousKeyTracker.typeOf(s.method_7909()) == other));
        // Clearing again keeps the handed-out ids from leaking into other tests that read the
        // tracker.
        for (KeyType type : KeyType.values()) {
            keys.clearKey(type);
        }
    }

    @Test
    void turningAntennaReportsTheMeteorsDirection() {
        class_3218 world = TestGame.start().method_30002();
        class_3222 player = TestGame.player();
        // The meteor comes from at most 123 blocks around its target; 450 blocks south of it, it is due north.
        class_2338 antenna = new class_2338(12000, 64, 450);
        // A second antenna far from the strike point, turned at speed 64, must stay silent during
        // its sweep.
        class_2338 far = new class_2338(-30000, 64, -30000);
        world.method_8652(antenna, ModBlocks.METEO_ANTENNA.method_9564(), 3);
        world.method_8652(far, ModBlocks.METEO_ANTENNA.method_9564(), 3);
        ((MeteoAntennaBlockEntity) world.method_8321(far)).setSpeed(64);
        // The player's position is saved because each sweep moves the player; the finally block
        // puts it back and removes both antennas and every active meteor.
        class_243 home = player.method_19538();
        TestGame.run("/westoris meteor strike at 12000 64 0 portal 6 0 1 4");
        try {
            // Before its speed is set, the near antenna reports nothing; after setSpeed(-64) it
            // sends exactly one line naming north, the direction from z = 450 to the target at z =
            // 0.
            assertEquals(List.of(), sweep(player, antenna));
            ((MeteoAntennaBlockEntity) world.method_8321(antenna)).setSpeed(-64);
            assertEquals(List.of("§6[Метео блок] §eНеизвестное небесное тело на §6С"), sweep(player, antenna));
            assertEquals(List.of(), sweep(player, far));
        } finally {
            player.method_5814(home.field_1352, home.field_1351, home.field_1350);
            world.method_8650(antenna, false);
            world.method_8650(far, false);
            MeteorEntity.findActiveMeteors(TestGame.start()).forEach(class_1297::method_31472);
        }
    }

    @Test
    void hotAlloyCoolsAfter2400TicksByWater() {
        class_3218 world = TestGame.start().method_30002();
        class_2338 wet = new class_2338(-9000, 64, -9000);
        class_2338 dry = wet.method_10069(0, 0, 10);
        world.method_8652(wet, ModBlocks.INFERNAL_ALLOY_HOT.method_9564(), 3);
        world.method_8652(wet.method_10078(), class_2246.field_10382.method_9564(), 3);
        world.method_8652(dry, ModBlocks.INFERNAL_ALLOY_HOT.method_9564(), 3);
        // At tick 2399 the wet block is still hot; only the 2400th tick may cool it.
        TestGame.tick(2399);
        assertTrue(world.method_8320(wet).method_27852(ModBlocks.INFERNAL_ALLOY_HOT));
        // Saved and loaded again, as a chunk reload does, the block entity keeps its wet count.
        InfernalAlloyHotBlockEntity loaded = new InfernalAlloyHotBlockEntity(wet, world.method_8320(wet));
        // The new block entity reads the saved tag of the old one and replaces it, so the count
        // that finishes on the next tick is the one restored from saving; a lost count would leave
        // the block hot.
        loaded.method_11014(world.method_8321(wet).method_38244());
        world.method_8438(loaded);
        TestGame.tick(1);
        assertTrue(world.method_8320(wet).method_27852(ModBlocks.INFERNAL_ALLOY_COOLED));
        // The dry block, ten blocks away with no water beside it, is still hot after the same 2400
        // ticks.
        assertTrue(world.method_8320(dry).method_27852(ModBlocks.INFERNAL_ALLOY_HOT));
    }

    @Test
    void kukkamanaPassesItsManaToTheReceiverBelow() {
        class_3218 world = TestGame.start().method_30002();
        class_2338 top = new class_2338(-9000, 64, 9000);
        world.method_8652(top.method_10074(), ModBlocks.KUKKAMANA.method_9564(), 3);
        world.method_8652(top, ModBlocks.KUKKAMANA.method_9564(), 3);
        // The lower block entity is the receiver for the upper one, and nothing is placed below
        // it.
        KukkamanaBlockEntity below = (KukkamanaBlockEntity) world.method_8321(top.method_10074());
        KukkamanaBlockEntity upper = (KukkamanaBlockEntity) world.method_8321(top);
        int capacity = KukkamanaBlockEntity.getManaCapacity();
        int rate = ModConfig.getManaCollectorTransferRatePerTick();
        // Offering five more than capacity stores only capacity, and the saved "Mana" tag shows
        // the same cap.
        upper.receiveMana(capacity + 5);
        assertEquals(capacity, upper.method_16887().method_10550("Mana"));
        TestGame.tick(2);
        // Two ticks move two transfers of rate each: with capacity 1000 and rate 10 the upper
        // keeps 980 and the lower holds 20.
        assertEquals(capacity - 2 * rate, upper.getCurrentMana());
        // With no receiver below it, the lower one keeps what it got.
        assertEquals(2 * rate, below.getCurrentMana());
    }

    /** Puts the player beside a position and runs the antenna scan once; returns the action-bar texts it got. */
    private static List<String> sweep(class_3222 player, class_2338 pos) {
        // The player stands three blocks along x from the antenna at the same height.
        player.method_5814(pos.method_10263() + 3, pos.method_10264(), pos.method_10260());
        // Only messages added after this recorded count are returned, so lines from earlier sweeps
        // are ignored.
        int seen = player.messages().size();
        TestGame.tick(20);
        List<String> texts = new ArrayList<>();
        for (class_1657.Message m : player.messages().subList(seen, player.messages().size())) {
            texts.add(m.text().getString());
        }
        return texts;
    }

    /** Takes the dropped stacks around a position out of the world. */
    private static List<class_1799> takeDrops(class_3218 world, class_2338 pos) {
        List<class_1799> stacks = new ArrayList<>();
        // The one-block box at the position, grown by 2 each way, covers a 5 × 5 × 5 region, wide
        // enough for drops that scatter.
        for (class_1297 e : world.method_8335(null, new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1).method_1014(2))) {
            if (e instanceof class_1542 item) {
                stacks.add(item.method_6983());
                // Each collected item entity is discarded so a later call at the same spot does
                // not count it twice.
                item.method_31472();
            }
        }
        return stacks;
    }
}
