/*
 * Implements a one-shot loot block whose state carries an opened flag. Using an unopened cache on
 * the server, or replacing it with any other block, plays sounds and particles and scatters item
 * drops, while unopened caches also show ambient particles. Loot comes from dropCacheLoot, which
 * asks the world's MysteriousKeyTracker which keys already exist and hands out at most one missing
 * key, recording its fresh id with the tracker, or falls back to a relic reward. breakAndOpenCache
 * marks the state opened before removing the block, so the replacement hook does not drop a second
 * batch.
 */
package dordevan.westoris.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import dordevan.westoris.item.ModItems;
import dordevan.westoris.key.MysteriousKeyTracker;

public class MeteoriteCacheBlock extends class_2248 {
    /**
     * Boolean state property where false means the cache still holds its loot; the light level set
     * in ModBlocks also reads it.
     */
    public static final class_2746 OPENED = class_2746.method_11825("opened");

    public MeteoriteCacheBlock(class_4970.class_2251 settings) {
        super(settings);
        // Each newly placed cache starts closed; this works only because method_9515 adds OPENED
        // to the state builder, otherwise setting it here would fail.
        method_9590(this.field_10647.method_11664().method_11657(OPENED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(OPENED);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos,
                                  class_1657 player, class_1268 hand, class_3965 hit) {
        // An opened cache ignores the interaction, so it cannot be looted twice while it still
        // stands.
        if (state.method_11654(OPENED)) return class_1269.field_5811;

        // Loot, effects and tracker updates happen only on the server; the client just reports the
        // use as handled.
        if (!world.field_9236 && world instanceof class_3218 serverWorld) {
            breakAndOpenCache(serverWorld, pos, state, player);
        }
        return class_1269.field_5812;
    }

    // Срабатывает при ЛЮБОМ разрушении неоткрытого кэша — выбрасывает лут
    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos,
                            class_2680 newState, boolean moved) {
        // Runs only when the block turns into a different block; a change that keeps this block,
        // such as flipping OPENED, skips the drop.
        if (!state.method_27852(newState.method_26204())) {
            // Covers mining, explosions or other removal of a closed cache; no player is passed,
            // so no message is shown.
            if (!state.method_11654(OPENED) && world instanceof class_3218 serverWorld) {
                playBreakEffects(serverWorld, pos);
                dropCacheLoot(serverWorld, pos, null);
            }
            super.method_9536(state, world, pos, newState, moved);
        }
    }

    public static void breakAndOpenCache(class_3218 world, class_2338 pos,
                                         class_2680 state, class_1657 player) {
        // Sets OPENED first: when the block is removed at the end, method_9536 sees OPENED true
        // and skips a second loot drop.
        world.method_8652(pos, state.method_11657(OPENED, true), 20);
        playBreakEffects(world, pos);
        dropCacheLoot(world, pos, player);
        world.method_20290(2001, pos, class_2248.method_9507(state));
        world.method_8650(pos, false);
    }

    private static void playBreakEffects(class_3218 world, class_2338 pos) {
        world.method_8396(null, pos, class_3417.field_21919,
                class_3419.field_15245, 1.2f, 0.7f);
        world.method_8396(null, pos, class_3417.field_14665,
                class_3419.field_15245, 0.8f, 1.2f);
        world.method_8396(null, pos, class_3417.field_26980,
                class_3419.field_15245, 1.5f, 1.3f);
        world.method_8396(null, pos, class_3417.field_21866,
                class_3419.field_15245, 1.0f, 0.8f);

        // Effects are centered on the middle of the block.
        double cx = pos.method_10263() + 0.5;
        double cy = pos.method_10264() + 0.5;
        double cz = pos.method_10260() + 0.5;

        world.method_14199(class_2398.field_17909, cx, cy, cz, 1, 0, 0, 0, 0);
        world.method_14199(class_2398.field_11207, cx, cy, cz, 25, 0.3, 0.3, 0.3, 0.1);
        world.method_14199(class_2398.field_11214, cx, cy, cz, 30, 0.4, 0.4, 0.4, 0.4);
        world.method_14199(class_2398.field_11205, cx, cy, cz, 18, 0.3, 0.3, 0.3, 0.15);
    }

    private static void dropCacheLoot(class_3218 world, class_2338 pos, class_1657 player) {
        List<class_1799> drops = new ArrayList<>();
        // Seeded from the packed block position XOR a long read from the world, so the key coin
        // flip and all amounts depend on both values, and the same pair repeats the same rolls.
        Random rand = new Random(pos.method_10063() ^ world.method_8510());

        // --- ЛОГИКА КЛЮЧЕЙ ---
        // 1. Сначала проверяем, нет ли где-то в мире уже выданного ключа.
        //    Если есть — запрещаем выпадение ещё одного.
        var keyTracker = MysteriousKeyTracker.get(world);
        boolean key1InWorld = keyTracker.isKeyInWorld(MysteriousKeyTracker.KeyType.KEY_1);
        boolean key2InWorld = keyTracker.isKeyInWorld(MysteriousKeyTracker.KeyType.KEY_2);
        boolean fusedInWorld = keyTracker.isKeyInWorld(MysteriousKeyTracker.KeyType.FUSED);

        // 2. Решаем, какой ключ дропнуть (если вообще можно дропать ключ).
        //    Каждый ключ (KEY_1, KEY_2, FUSED) существует только в одном экземпляре.
        MysteriousKeyTracker.KeyType keyToDrop = null;
        // A fused key blocks every key drop. Otherwise, with neither key present a coin flip picks
        // one; with only KEY_2 present KEY_1 drops; with only KEY_1 present KEY_2 drops; with both
        // present keyToDrop stays null and the relic reward is used.
        if (!fusedInWorld) {
            if (!key1InWorld && !key2InWorld) {
                // Ключей нет — дропаем случайный из двух
                keyToDrop = rand.nextBoolean()
                        ? MysteriousKeyTracker.KeyType.KEY_1
                        : MysteriousKeyTracker.KeyType.KEY_2;
            } else if (!key1InWorld) {
                // Ключа 1 нет — дропаем ТОЛЬКО ключ 1
                keyToDrop = MysteriousKeyTracker.KeyType.KEY_1;
            } else if (!key2InWorld) {
                // Ключа 2 нет — дропаем ТОЛЬКО ключ 2
                keyToDrop = MysteriousKeyTracker.KeyType.KEY_2;
            }
            // else (key1 и key2 оба есть) — оба ключа существуют в единственном
            // экземпляре, KEY_FUSED не существует, новых ключей дропать нельзя.
        }

        // 3. Генерация наград и уведомлений
        if (keyToDrop != null) {
            // keyToDrop is never FUSED at this point, so any value other than KEY_1 means the
            // second key item.
            class_1792 keyItem = (keyToDrop == MysteriousKeyTracker.KeyType.KEY_1)
                    ? ModItems.MYSTERIOUS_KEY_1
                    : ModItems.MYSTERIOUS_KEY_2;

            class_1799 keyStack = new class_1799(keyItem, 1);
            UUID newKeyUuid = UUID.randomUUID();
            // Tags the stack with a random UUID under WestorisKeyId and records the same id with
            // the tracker for this key type.
            keyStack.method_7948().method_25927("WestorisKeyId", newKeyUuid);
            keyTracker.registerKey(keyToDrop, newKeyUuid);
            drops.add(keyStack);

            if (player != null) {
                player.method_7353(class_2561.method_43471("message.westoris.cache_unlocked"), true);
            }
        } else {
            // Награда без ключа
            drops.add(new class_1799(ModItems.INFERNAL_ALLOY_CHUNK, 2 + rand.nextInt(2)));
            // With the line above, the relic reward is 2 to 3 alloy chunks and 1 to 2 of this
            // item, since nextInt(2) returns 0 or 1.
            drops.add(new class_1799(class_1802.field_8477, 1 + rand.nextInt(2)));

            if (player != null) {
                player.method_7353(class_2561.method_43471("message.westoris.cache_unlocked_relics"), true);
            }
        }

        // Общий лут
        drops.add(new class_1799(ModItems.INFERNAL_ALLOY_CHUNK, 1 + rand.nextInt(2)));
        // Every opening also gives 1 to 2 alloy chunks; independent rolls then add 3 to 6 of one
        // item 70% of the time, 2 to 4 of another 50% of the time, and one more of the relic item
        // 30% of the time.
        if (rand.nextFloat() < 0.7f)
            drops.add(new class_1799(class_1802.field_27063, 3 + rand.nextInt(4)));
        if (rand.nextFloat() < 0.5f)
            drops.add(new class_1799(class_1802.field_33402, 2 + rand.nextInt(3)));
        if (rand.nextFloat() < 0.3f)
            drops.add(new class_1799(class_1802.field_8477,  1));

        double cx = pos.method_10263() + 0.5;
        double cy = pos.method_10264() + 0.6;
        double cz = pos.method_10260() + 0.5;

        for (class_1799 stack : drops) {
            class_1542 entity = new class_1542(world, cx, cy, cz, stack);
            // Each stack spawns at y + 0.6 and gets a small random push: horizontal speed in
            // [-0.07, 0.07) per axis and upward speed in [0.22, 0.37), so items pop up and fan out
            // instead of piling on one spot.
            entity.method_18800(
                    (rand.nextDouble() - 0.5) * 0.14,
                    0.22 + rand.nextDouble() * 0.15,
                    (rand.nextDouble() - 0.5) * 0.14
            );
            world.method_8649(entity);
        }
    }

    @Override
    public void method_9496(class_2680 state, class_1937 world, class_2338 pos, class_5819 random) {
        // Only closed caches show ambient particles.
        if (state.method_11654(OPENED)) return;

        // About 35% of display ticks spawn one particle within 0.6 of the center on each axis,
        // drifting at up to 0.1 per axis.
        if (random.method_43057() < 0.35f) {
            double x = pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 1.2;
            double y = pos.method_10264() + 0.5 + (random.method_43058() - 0.5) * 1.2;
            double z = pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 1.2;
            world.method_8406(class_2398.field_11214, x, y, z,
                    (random.method_43058() - 0.5) * 0.2,
                    (random.method_43058() - 0.5) * 0.2,
                    (random.method_43058() - 0.5) * 0.2);
        }

        // About 15% of ticks add a particle just above the top face, over the central 0.2 to 0.8
        // span, rising slowly at 0.015.
        if (random.method_43057() < 0.15f) {
            double x = pos.method_10263() + 0.2 + random.method_43058() * 0.6;
            double y = pos.method_10264() + 1.05;
            double z = pos.method_10260() + 0.2 + random.method_43058() * 0.6;
            world.method_8406(class_2398.field_11207, x, y, z, 0, 0.015, 0);
        }
    }
}
