/*
 * Drives whole meteor runs through the in-process TestGame. Each test lays a floor of
 * class_2246.field_10340 with fill and may write a schematic with litematic. It then launches a
 * meteor with a /westoris command, ticks the server, and checks the blocks and entities that are
 * left. launch finds the new meteor by comparing findActiveMeteors before and after the command,
 * and fill and count both walk the inclusive list from box. The strike test also wraps the client
 * receivers of the rumble and impact channels with record, and restores them in finally because
 * RECEIVERS is shared static state.
 */
package dordevan.westoris.meteor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dordevan.westoris.TestGame;
import dordevan.westoris.Westoris;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.entity.DogMobEntity;
import dordevan.westoris.entity.MeteorEntity;
import dordevan.westoris.entity.ModEntities;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.PlayChannelHandler;
import net.minecraft.class_1297;
import net.minecraft.class_1540;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

import static dordevan.westoris.util.LitematicaSchematicReaderTest.litematic;
import static org.junit.jupiter.api.Assertions.*;

class MeteorTest {

    @Test
    void strikeFliesCarvesPlacesThrowsDamagesAndGoes() throws IOException {
        class_3218 world = TestGame.start().method_30002();
        TestGame.player();
        // The 2x2x2 region is eight cells, all palette index 1, so the count at the crater floor
        // expects exactly eight class_2246.field_10540 blocks.
        litematic("h6_strike", 2, 2, 2, List.of("minecraft:air", "minecraft:obsidian"), 1, 1, 1, 1, 1, 1, 1, 1);
        int x = 5000;
        int z = 5000;
        fill(world, x - 40, 0, z - 40, x + 40, 0, z + 40); // where thrown blocks come down
        fill(world, x - 14, -14, z - 14, x + 14, -1, z + 14); // where the crater is carved
        // The dog stands on the target column so the impact reaches it, and its method_6032 value
        // is later expected to be under 20.
        DogMobEntity dog = ModEntities.DOG_MOB.method_5883(world);
        dog.method_5814(x + 0.5, 1, z + 0.5);
        world.method_8649(dog);
        List<Double> rumbles = new ArrayList<>();
        List<Double> impacts = new ArrayList<>();
        // record hands back the receiver it replaced, so finally can put the original back even
        // when an assertion fails.
        PlayChannelHandler rumble = record(Westoris.METEOR_RUMBLE_PACKET, rumbles);
        PlayChannelHandler impact = record(Westoris.METEOR_IMPACT_PACKET, impacts);
        try {
            MeteorEntity meteor = launch("/westoris meteor strike at " + x + " 1 " + z + " h6_strike 6 10 1 1");
            class_243 target = new class_243(x + 0.5, 1, z + 0.5);
            // One tick gives a starting distance; after that the loop requires the distance to the
            // target to shrink strictly on every tick until isImpacted, and impact must come by
            // tick 21.
            TestGame.tick(1);
            double last = meteor.method_19538().method_1022(target);
            for (int t = 2; ; t++) {
                TestGame.tick(1);
                if (meteor.isImpacted()) {
                    assertTrue(t <= 21);
                    break;
                }
                assertTrue(meteor.method_19538().method_1022(target) < last);
                last = meteor.method_19538().method_1022(target);
            }
            // Each list holds the first double read from every packet on its channel; rumbles may
            // land within 60 blocks of x, impacts within 8.
            assertTrue(rumbles.stream().anyMatch(px -> Math.abs(px - x) < 60));
            assertTrue(impacts.stream().anyMatch(px -> Math.abs(px - x) < 8));
            // This cell lies in the layer that fill set to class_2246.field_10340, so passing
            // method_26215 here shows the strike carved it.
            assertTrue(world.method_8320(new class_2338(x, -1, z)).method_26215());
            // The meteor rests on the crater floor, where the schematic stands centred (obsidian is never thrown).
            class_2338 floor = meteor.method_24515();
            // The box from floor+(-1,0,-1) to floor+(0,1,0) is the schematic's 2x2x2 size; for
            // example a floor of (5000, -5, 5000) spans x 4999..5000, y -5..-4, z 4999..5000.
            assertEquals(8, count(world, floor.method_10069(-1, 0, -1), floor.method_10069(0, 1, 0), class_2246.field_10540));
            assertTrue(dog.method_6032() < 20);

            // The debris is collected right after impact, while the class_1540 entities are still
            // close to the target, so that the last assertion can check the same entities once
            // they have landed.
            List<class_1297> debris = new ArrayList<>();
            for (class_1297 e : world.method_27909()) {
                if (e instanceof class_1540 && e.method_5740() && e.method_19538().method_1022(target) < 20) {
                    debris.add(e);
                }
            }
            assertFalse(debris.isEmpty());
            // At 100 ticks the meteor must still exist; by 3600 ticks in all it must be removed.
            TestGame.tick(100);
            assertFalse(meteor.method_31481());
            TestGame.tick(3500);
            assertTrue(meteor.method_31481());
            // Gone, it holds no chunk ticket on its crater any more.
            assertTrue(world.method_14178().tickets.stream().noneMatch(ticket -> ticket.get(1).equals(new class_1923(floor))));
            // Each thrown block exploded where it came down.
            assertTrue(debris.stream().allMatch(class_1297::method_31481));
        } finally {
            // RECEIVERS is static, so the wrapped receivers would otherwise keep recording into
            // this test's lists for every later test.
            ClientPlayNetworking.RECEIVERS.put(Westoris.METEOR_RUMBLE_PACKET, rumble);
            ClientPlayNetworking.RECEIVERS.put(Westoris.METEOR_IMPACT_PACKET, impact);
            dog.method_31472();
        }
    }

    @Test
    void miniLandsGentlyWithItsSchematicAndCore() throws IOException {
        class_3218 world = TestGame.start().method_30002();
        // All nine cells are index 1, yet eight class_2246.field_10540 and one INFERNAL_ALLOY_HOT
        // are expected, so the core takes the place of one schematic cell.
        litematic("h6_mini", 3, 1, 3, List.of("minecraft:air", "minecraft:obsidian"), 1, 1, 1, 1, 1, 1, 1, 1, 1);
        class_2338 a = new class_2338(4984, 0, -5016);
        class_2338 b = new class_2338(5016, 0, -4984);
        fill(world, 4984, 0, -5016, 5016, 0, -4984);
        MeteorEntity meteor = launch("/westoris meteor mini at 5000 1 -5000 h6_mini 1 true");
        TestGame.tick(60);
        assertTrue(meteor.isImpacted());
        // Corners 4984..5016 on both axes give 33 x 33 = 1089 cells; all still being field_10340
        // means this landing carved nothing.
        assertEquals(33 * 33, count(world, a, b, class_2246.field_10340));
        // On the ground: the schematic's obsidian (never thrown) around the alloy core in its centre.
        assertEquals(8, count(world, a.method_10084(), b.method_10084(), class_2246.field_10540));
        assertEquals(1, count(world, a.method_10084(), b.method_10084(), ModBlocks.INFERNAL_ALLOY_HOT));
    }

    @Test
    void rockIsBuiltOfItsPalette() {
        class_3218 world = TestGame.start().method_30002();
        fill(world, -5016, 0, 4984, -4984, 0, 5016);
        launch("/westoris meteor rock at -5000 1 5000 2 1 true minecraft:calcite*1,minecraft:end_stone*1");
        TestGame.tick(60);
        Set<class_2248> blocks = new HashSet<>();
        for (class_2338 pos : box(new class_2338(-5016, 1, 4984), new class_2338(-4984, 10, 5016))) {
            blocks.add(world.method_8320(pos).method_26204());
        }
        // The set has to equal these four exactly, so any other block in the 33 x 10 x 33 box,
        // such as one from the floor, fails the test.
        assertEquals(Set.of(class_2246.field_10124, class_2246.field_27114, class_2246.field_10471, ModBlocks.INFERNAL_ALLOY_HOT), blocks);
    }

    /**
     * Takes a snapshot first and removes it afterwards, so only meteors spawned by this command
     * remain; get(0) throws when the command spawned none.
     */
    private static MeteorEntity launch(String command) {
        List<MeteorEntity> before = MeteorEntity.findActiveMeteors(TestGame.start());
        assertEquals(List.of(), TestGame.run(command).errors);
        List<MeteorEntity> launched = MeteorEntity.findActiveMeteors(TestGame.start());
        launched.removeAll(before);
        return launched.get(0);
    }

    /** Wraps the client's receiver of a channel to note each packet's x; returns the receiver to restore. */
    private static PlayChannelHandler record(class_2960 channel, List<Double> xs) {
        PlayChannelHandler receiver = ClientPlayNetworking.RECEIVERS.get(channel);
        ClientPlayNetworking.RECEIVERS.put(channel, (client, handler, buf, sender) -> {
            // copy() gives the read its own reader index, so the wrapped receiver still reads the
            // buffer from the start.
            xs.add(new class_2540(buf.copy()).readDouble());
            receiver.receive(client, handler, buf, sender);
        });
        return receiver;
    }

    private static void fill(class_3218 world, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (class_2338 pos : box(new class_2338(x1, y1, z1), new class_2338(x2, y2, z2))) {
            world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
        }
    }

    private static int count(class_3218 world, class_2338 from, class_2338 to, class_2248 block) {
        int n = 0;
        for (class_2338 pos : box(from, to)) {
            n += world.method_8320(pos).method_27852(block) ? 1 : 0;
        }
        return n;
    }

    /**
     * Inclusive on every axis, with x outermost and z innermost; (0,0,0) to (1,1,1) gives 8
     * positions, and a from above to on any axis gives an empty list.
     */
    private static List<class_2338> box(class_2338 from, class_2338 to) {
        List<class_2338> box = new ArrayList<>();
        for (int x = from.method_10263(); x <= to.method_10263(); x++) {
            for (int y = from.method_10264(); y <= to.method_10264(); y++) {
                for (int z = from.method_10260(); z <= to.method_10260(); z++) {
                    box.add(new class_2338(x, y, z));
                }
            }
        }
        return box;
    }
}
