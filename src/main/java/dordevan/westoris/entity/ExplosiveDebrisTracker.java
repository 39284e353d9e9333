/*
 * Moves class_1540 entities by hand once they are tracked, stepping each one every server world
 * tick and blowing it up where it lands. init must run first to hook the end-of-world-tick event,
 * and it registers that hook only once. track then adds an entity and its starting velocity to the
 * shared ACTIVE list. Each tick applies gravity and checks the next position for ground. The
 * entity is then either moved with drag applied or passed to explode, which plays effects and
 * hurts and pushes nearby entities with linear falloff.
 */
package dordevan.westoris.entity;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1540;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public final class ExplosiveDebrisTracker {

    private ExplosiveDebrisTracker() {
    }

    private static final double GRAVITY_PER_TICK = 0.04;
    private static final double AIR_DRAG = 0.98;
    private static final double DEBRIS_BLAST_RADIUS = 2.5;
    private static final float DEBRIS_BLAST_DAMAGE = 4.0F;

    /**
     * A copy-on-write list, so tickWorld can remove entries while iterating a snapshot without a
     * ConcurrentModificationException.
     */
    private static final List<Tracked> ACTIVE = new CopyOnWriteArrayList<>();
    private static volatile boolean registered = false;

    private static final class Tracked {
        final class_1540 entity;
        volatile class_243 velocity;
        Tracked(class_1540 e, class_243 v) { this.entity = e; this.velocity = v; }
    }

    /**
     * Synchronized together with the flag so repeated or concurrent calls register the tick
     * handler once.
     */
    public static synchronized void init() {
        if (registered) return;
        registered = true;
        ServerTickEvents.END_WORLD_TICK.register(ExplosiveDebrisTracker::tickWorld);
    }

    public static void track(class_1540 entity, class_243 initialVelocity) {
        if (entity == null) return;
        entity.method_5875(true);
        entity.method_18799(class_243.field_1353);
        entity.field_6037 = true;
        ACTIVE.add(new Tracked(entity, initialVelocity));
    }

    private static void tickWorld(class_3218 world) {
        if (ACTIVE.isEmpty()) return;

        for (Tracked tracked : ACTIVE) {
            class_1540 entity = tracked.entity;
            if (entity.method_31481()) {
                ACTIVE.remove(tracked);
                continue;
            }

            // Each world's tick advances only its own entities, so each entity steps once per
            // server tick.
            if (entity.method_37908() != world) continue;


            // Gravity is added before moving and drag after: from rest, the first step moves 0.04
            // down and stores -0.0392, the next moves 0.0792 down.
            class_243 velocity = tracked.velocity.method_1031(0, -GRAVITY_PER_TICK, 0);
            class_243 nextPos = entity.method_19538().method_1019(velocity);

            class_2338 feet = new class_2338(class_3532.method_15357(nextPos.field_1352),
                    class_3532.method_15357(nextPos.field_1351), class_3532.method_15357(nextPos.field_1350));
            // Ground is a block that is not method_26215 at the next feet position or the one
            // below it, or a height within one block of method_31607, so falling debris is stopped
            // at the world's floor.
            boolean grounded = !world.method_8320(feet).method_26215()
                    || !world.method_8320(feet.method_10074()).method_26215()
                    || nextPos.field_1351 <= world.method_31607() + 1;

            if (grounded) {

                // The blast uses the current position, not nextPos, so it happens where the entity
                // last stood.
                explode(world, entity.method_19538());
                entity.method_31472();
                ACTIVE.remove(tracked);
                continue;
            }

            entity.method_5814(nextPos.field_1352, nextPos.field_1351, nextPos.field_1350);
            tracked.velocity = velocity.method_18805(AIR_DRAG, AIR_DRAG, AIR_DRAG);
        }
    }

    private static void explode(class_3218 world, class_243 pos) {
        Random rand = new Random();


        // Pitch varies from 0.9 to 1.1.
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_15152, class_3419.field_15251,
                1.1F, 0.9F + rand.nextFloat() * 0.2F);
        world.method_14199(class_2398.field_11236, pos.field_1352, pos.field_1351, pos.field_1350,
                1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_11237, pos.field_1352, pos.field_1351, pos.field_1350,
                8, 0.3, 0.3, 0.3, 0.02);
        world.method_14199(class_2398.field_11239, pos.field_1352, pos.field_1351, pos.field_1350,
                4, 0.2, 0.2, 0.2, 0.05);


        class_238 area = new class_238(
                pos.field_1352 - DEBRIS_BLAST_RADIUS, pos.field_1351 - DEBRIS_BLAST_RADIUS, pos.field_1350 - DEBRIS_BLAST_RADIUS,
                pos.field_1352 + DEBRIS_BLAST_RADIUS, pos.field_1351 + DEBRIS_BLAST_RADIUS, pos.field_1350 + DEBRIS_BLAST_RADIUS);

        for (class_1297 victim : world.method_8335(null, area)) {
            double dist = victim.method_19538().method_1022(pos);
            // The query box is a cube; this keeps only a sphere of radius 2.5.
            if (dist > DEBRIS_BLAST_RADIUS) continue;
            float falloff = (float) Math.max(0, 1.0 - dist / DEBRIS_BLAST_RADIUS);
            float dmg = DEBRIS_BLAST_DAMAGE * falloff;
            // Damage needs dist below 2.1875; at 1.25 blocks falloff is 0.5, dmg is 2.0, and the
            // push is 0.4 horizontally with the 0.2 upward minimum.
            if (dmg > 0.5F) {
                victim.method_5643(world.method_48963().method_48807(null), dmg);
            }
            class_243 away = victim.method_19538().method_1020(pos);
            // The 0.5 floor avoids dividing by zero and scales down pushes for victims nearer than
            // half a block.
            double len = Math.max(away.method_1033(), 0.5);
            class_243 knockback = away.method_1021(0.8 * falloff / len);
            victim.method_5762(knockback.field_1352, Math.max(knockback.field_1351, 0.2), knockback.field_1350);
            victim.field_6037 = true;
        }
    }
}
