/*
 * Checks, in the shared test game, that using the dog spawn egg on a block uses up the egg and
 * leaves exactly one DogMobEntity beside that block. It then checks that a pup bred from that dog
 * gets the owner UUID set on the parent. The egg is looked up in the item registry by its westoris
 * id.
 */
package dordevan.westoris.entity;

import dordevan.westoris.TestGame;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class DogMobEntityTest {

    @Test
    void theSpawnEggSpawnsADogWhosePupKeepsTheOwner() {
        class_3222 player = TestGame.player();
        class_3218 world = TestGame.start().method_30002();
        class_1792 egg = class_7923.field_41178.method_10223(new class_2960("westoris", "dog_mob_spawn_egg"));
        player.method_6122(class_1268.field_5810, new class_1799(egg));
        class_2338 pos = new class_2338(60, 64, 60);
        // The hit aims at the centre of the block at 60, 64, 60 from its top face, so the dog
        // should appear inside the box searched below.
        egg.method_7884(new class_1838(player, class_1268.field_5810, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
        assertTrue(player.method_5998(class_1268.field_5810).method_7960());
        // The box 59..62, 63..66, 59..62 surrounds the target block, and exactly one entity may be
        // inside it.
        List<class_1297> spawned = world.method_8335(null, new class_238(59, 63, 59, 62, 66, 62));
        assertEquals(1, spawned.size());
        DogMobEntity dog = (DogMobEntity) spawned.get(0);

        UUID owner = UUID.randomUUID();
        dog.method_6174(owner);
        // The pup comes from the dog's breeding call, with a freshly created dog as the partner,
        // and the owner set just before must reach it.
        DogMobEntity pup = (DogMobEntity) dog.method_5613(world, ModEntities.DOG_MOB.method_5883(world));
        assertEquals(owner, pup.method_6139());
        // Removes the dog so later tests in the shared world don't count it.
        dog.method_31472();
    }
}
