/*
 * Keeps world-wide records that allow at most one existing custom End eye item per variant number,
 * and that forbid any item of a variant already set into a portal frame. One saved tracker,
 * fetched through get, holds the placed variants with optional frame positions. For each crafted
 * variant it also holds the UUID written into the valid stack's NBT under NBT_EYE_ID. The
 * crafting, inventory-tick and item-entity-tick handlers each find the variant, shatter stacks
 * whose variant is in a frame or whose UUID differs from the registered one, trim surviving stacks
 * to one item, and tag and register untagged stacks; onItemEntityDestroyed frees a variant when
 * its valid eye is lost.
 */
package dordevan.westoris.eye;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import dordevan.westoris.block.EndPortalFrameEyes;

public class CustomEyeTracker extends class_18 {
    /**
     * Key under which get loads and stores this data, so renaming it leaves earlier saved records
     * unread.
     */
    private static final String IDENTIFIER = "westoris_custom_eyes";
    /**
     * Stack NBT key holding the eye's UUID; every ownership check compares this value with the
     * entry in activeEyeUuids.
     */
    public static final String NBT_EYE_ID = "WestorisEyeId";

    // Хранит варианты, которые уже вставлены в рамку портала Края
    private final Set<Integer> placedInFrameVariants = new HashSet<>();
    /**
     * Optional frame coordinates per placed variant; its keys stay a subset of
     * placedInFrameVariants because each put comes with an add and each remove with a remove, so a
     * placed variant may have no position.
     */
    private final Map<Integer, class_2338> framePositions = new HashMap<>();

    // Хранит действующие идентификаторы скрафченных глаз для каждого типа
    private final Map<Integer, UUID> activeEyeUuids = new HashMap<>();

    /**
     * Always resolves the overworld before loading, so calls from any dimension share one tracker;
     * fromNbt builds it from saved data, and the no-argument constructor is used when none exists
     * yet.
     */
    public static CustomEyeTracker get(class_3218 world) {
        class_3218 overworld = world.method_8503().method_30002();
        return overworld.method_17983().method_17924(
                CustomEyeTracker::fromNbt, CustomEyeTracker::new, IDENTIFIER
        );
    }

    /**
     * Rebuilds the collections from the lists written by method_75; a frame entry lacking any of
     * X, Y or Z still marks the variant as placed but records no position.
     */
    public static CustomEyeTracker fromNbt(class_2487 nbt) {
        CustomEyeTracker tracker = new CustomEyeTracker();
        // Читаем вставленные в рамку варианты
        if (nbt.method_10573("PlacedFrames", 9)) { // 9 = список
            var list = nbt.method_10554("PlacedFrames", 10); // 10 = составной тег
            for (int i = 0; i < list.size(); i++) {
                class_2487 tag = list.method_10602(i);
                // A missing Variant key reads as 0, so such an entry would count as variant 0.
                int variant = tag.method_10550("Variant");
                tracker.placedInFrameVariants.add(variant);
                if (tag.method_10545("X") && tag.method_10545("Y") && tag.method_10545("Z")) {
                    tracker.framePositions.put(variant, new class_2338(
                            tag.method_10550("X"),
                            tag.method_10550("Y"),
                            tag.method_10550("Z")
                    ));
                }
            }
        }

        // Читаем действующие скрафченные глаза
        if (nbt.method_10573("ActiveEyes", 9)) {
            var list = nbt.method_10554("ActiveEyes", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 tag = list.method_10602(i);
                int variant = tag.method_10550("Variant");
                // Entries without a UUID are skipped, which leaves that variant uncrafted after
                // loading.
                if (tag.method_25928("EyeId")) {
                    tracker.activeEyeUuids.put(variant, tag.method_25926("EyeId"));
                }
            }
        }
        return tracker;
    }

    /**
     * Writes the inverse of fromNbt: one compound per placed variant, with coordinates only when a
     * position is known, then one compound per crafted variant with its UUID; hash iteration order
     * is unspecified, so list order can differ between saves.
     */
    @Override
    public class_2487 method_75(class_2487 nbt) {
        // Сохраняем вставленные в рамку варианты
        var frameList = new class_2499(); // NbtList
        for (int variant : placedInFrameVariants) {
            class_2487 tag = new class_2487();
            tag.method_10569("Variant", variant);
            class_2338 pos = framePositions.get(variant);
            if (pos != null) {
                tag.method_10569("X", pos.method_10263());
                tag.method_10569("Y", pos.method_10264());
                tag.method_10569("Z", pos.method_10260());
            }
            frameList.add(tag);
        }
        nbt.method_10566("PlacedFrames", frameList);

        // Сохраняем действующие скрафченные глаза
        var eyeList = new class_2499();
        for (var entry : activeEyeUuids.entrySet()) {
            class_2487 tag = new class_2487();
            tag.method_10569("Variant", entry.getKey());
            tag.method_25927("EyeId", entry.getValue());
            eyeList.add(tag);
        }
        nbt.method_10566("ActiveEyes", eyeList);

        return nbt;
    }

    public boolean isPlacedInFrame(int variant) {
        return placedInFrameVariants.contains(variant);
    }

    public class_2338 getFramePos(int variant) {
        return framePositions.get(variant);
    }

    /**
     * With placed true and a null pos, any earlier position is kept; with placed false the
     * position is removed too; the crafted UUID is left untouched either way.
     */
    public void setPlacedInFrame(int variant, boolean placed, class_2338 pos) {
        if (placed) {
            placedInFrameVariants.add(variant);
            if (pos != null) framePositions.put(variant, pos);
        } else {
            placedInFrameVariants.remove(variant);
            framePositions.remove(variant);
        }
        method_80();
    }

    public boolean isCrafted(int variant) {
        return activeEyeUuids.containsKey(variant);
    }

    public UUID getValidEyeUuid(int variant) {
        return activeEyeUuids.get(variant);
    }

    /**
     * Overwrites any earlier UUID for the variant, so a previously valid stack stops matching and
     * the tick handlers will shatter it.
     */
    public void registerCrafted(int variant, UUID eyeId) {
        activeEyeUuids.put(variant, eyeId);
        method_80();
    }

    /**
     * Forgets only the crafted UUID and keeps frame placement, unlike resetVariant, which clears
     * all three collections for the variant.
     */
    public void clearCrafted(int variant) {
        activeEyeUuids.remove(variant);
        method_80();
    }

    public void resetVariant(int variant) {
        placedInFrameVariants.remove(variant);
        framePositions.remove(variant);
        activeEyeUuids.remove(variant);
        method_80();
    }

    public void resetAll() {
        placedInFrameVariants.clear();
        framePositions.clear();
        activeEyeUuids.clear();
        method_80();
    }

    /**
     * Read-only views over the live collections, so later changes show through them.
     */
    public Set<Integer> getPlacedInFrameVariants() {
        return Collections.unmodifiableSet(placedInFrameVariants);
    }

    public Map<Integer, UUID> getActiveEyeUuids() {
        return Collections.unmodifiableMap(activeEyeUuids);
    }

    /**
     * Plays two sounds and then bursts of three particle kinds at pos; the item-particle burst is
     * skipped for an empty stack, so callers must call this before zeroing the stack.
     */
    public static void shatterAt(class_3218 world, class_243 pos, class_1799 stack, String reason) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_15210, class_3419.field_15245, 1.0f, 0.9f);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_15239, class_3419.field_15245, 0.8f, 1.2f);
        if (!stack.method_7960()) {
            world.method_14199(
                    new class_2392(class_2398.field_11218, stack),
                    pos.field_1352, pos.field_1351, pos.field_1350, 35, 0.25, 0.25, 0.25, 0.08
            );
        }
        world.method_14199(
                class_2398.field_11214,
                pos.field_1352, pos.field_1351, pos.field_1350, 25, 0.35, 0.35, 0.35, 0.40
        );
        world.method_14199(
                class_2398.field_11251,
                pos.field_1352, pos.field_1351, pos.field_1350, 15, 0.20, 0.20, 0.20, 0.02
        );
    }

    /**
     * Effects appear one block above the entity's position and run before the count is set to 0,
     * so the item particles can still use the stack; only players get the message, sent as an
     * overlay rather than in chat.
     */
    public static void shatterInventoryStack(class_3218 world, class_1297 entity, class_1799 stack, String reason) {
        class_243 pos = entity.method_19538().method_1031(0, 1, 0);
        shatterAt(world, pos, stack, reason);
        stack.method_7939(0);
        if (entity instanceof class_1657 player) {
            player.method_7353(class_2561.method_43470("§cОко Края раскололось на осколки! " + reason), true);
        }
    }

    /**
     * Процессирует только что скрафченное око. Возвращает false, если око уничтожено.
     */
    public boolean processCraftedEye(class_3218 world, class_243 effectPos, class_1799 stack) {
        // Items that map to no variant are not tracked and pass through unchanged.
        Integer variant = EndPortalFrameEyes.variantOf(stack.method_7909());
        if (variant == null) return true;

        // A variant already in a frame may not exist as an item, so the whole new stack is
        // emptied, and false tells the caller it is gone.
        if (isPlacedInFrame(variant)) {
            shatterAt(world, effectPos, stack, "Это око уже вставлено в портал Края!");
            stack.method_7939(0);
            return false;
        }

        // Если данный вариант уже зарегистрирован как скрафченный, а мы пытаемся создать новый объект
        if (isCrafted(variant)) {
            UUID validUuid = getValidEyeUuid(variant);
            // A stack passes only if it carries NBT_EYE_ID equal to the registered UUID; an
            // untagged stack of a crafted variant counts as a duplicate.
            boolean isSameStack = stack.method_7985() && stack.method_7969().method_25928(NBT_EYE_ID)
                    && stack.method_7969().method_25926(NBT_EYE_ID).equals(validUuid);
            if (!isSameStack) {
                shatterAt(world, effectPos, stack, "Такое око уже создано в этом мире!");
                stack.method_7939(0);
                return false;
            }
        }

        // Ограничение стака до 1
        if (stack.method_7947() > 1) {
            // Example: a count of 3 gives excess 2; the stack keeps 1, and a copy made after
            // trimming is set to 2 and shattered for effects, so one item survives.
            int excess = stack.method_7947() - 1;
            stack.method_7939(1);
            class_1799 excessStack = stack.method_7972();
            excessStack.method_7939(excess);
            shatterAt(world, effectPos, excessStack, "В мире может существовать только одно око этого типа!");
        }

        // Привязываем уникальный UUID если его ещё нет
        if (!stack.method_7985() || !stack.method_7969().method_25928(NBT_EYE_ID)) {
            UUID newEyeId = UUID.randomUUID();
            stack.method_7948().method_25927(NBT_EYE_ID, newEyeId);
            registerCrafted(variant, newEyeId);
        }

        return true;
    }

    /**
     * Обработчик инвентаря.
     */
    public void handleInventoryTick(class_3218 world, class_1297 entity, class_1799 stack) {
        // Same checks as processCraftedEye, applied to a stack held by entity, with effects one
        // block above it.
        Integer variant = EndPortalFrameEyes.variantOf(stack.method_7909());
        if (variant == null) return;

        if (isPlacedInFrame(variant)) {
            shatterInventoryStack(world, entity, stack, "Это око уже вставлено в портал Края!");
            return;
        }

        // Example: a fresh stack of 4 is tagged on one tick with its count still 4; on the next
        // tick it matches here, so 3 are shattered and 1 remains.
        if (isCrafted(variant)) {
            UUID validUuid = getValidEyeUuid(variant);
            boolean matches = stack.method_7985() && stack.method_7969().method_25928(NBT_EYE_ID)
                    && stack.method_7969().method_25926(NBT_EYE_ID).equals(validUuid);

            if (!matches) {
                // Дубликат
                shatterInventoryStack(world, entity, stack, "Такое око уже существует в этом мире!");
                return;
            }

            // Ограничение стака до 1
            if (stack.method_7947() > 1) {
                int excess = stack.method_7947() - 1;
                stack.method_7939(1);
                class_1799 excessStack = stack.method_7972();
                excessStack.method_7939(excess);
                shatterAt(world, entity.method_19538().method_1031(0, 1, 0), excessStack, "В мире может существовать только одно око!");
            }
            return;
        }

        // Если зашли сюда, вариант еще не записан
        UUID newEyeId = UUID.randomUUID();
        stack.method_7948().method_25927(NBT_EYE_ID, newEyeId);
        registerCrafted(variant, newEyeId);
    }

    /**
     * Обработчик выброшенных в мир предметов.
     * Возвращает true, если стак был уничтожен (entity удалена).
     */
    public boolean handleItemEntityTick(class_3218 world, class_1542 itemEntity, class_1799 stack) {
        // Handles the stack of an item lying in the world; after each change the stack is written
        // back through method_6979, and a true return after method_31472 tells the caller the
        // entity is removed.
        Integer variant = EndPortalFrameEyes.variantOf(stack.method_7909());
        if (variant == null) return false; // Не наше око

        if (isPlacedInFrame(variant)) {
            shatterAt(world, itemEntity.method_19538(), stack, "Это око уже вставлено в портал Края!");
            itemEntity.method_31472();
            return true;
        }

        if (isCrafted(variant)) {
            UUID validUuid = getValidEyeUuid(variant);
            boolean matches = stack.method_7985() && stack.method_7969().method_25928(NBT_EYE_ID)
                    && stack.method_7969().method_25926(NBT_EYE_ID).equals(validUuid);

            if (!matches) {
                // Дубликат, найденный в мире
                shatterAt(world, itemEntity.method_19538(), stack, "Такое око уже существует в этом мире!");
                itemEntity.method_31472();
                return true;
            }

            // Ограничение стака до 1
            if (stack.method_7947() > 1) {
                int excess = stack.method_7947() - 1;
                stack.method_7939(1);
                // The trimmed stack is set back on the entity before the excess copy is made and
                // shattered.
                itemEntity.method_6979(stack);
                class_1799 excessStack = stack.method_7972();
                excessStack.method_7939(excess);
                shatterAt(world, itemEntity.method_19538(), excessStack, "В мире может существовать только одно око!");
            }
            return false;
        }

        // Вариант ещё не зарегистрирован: привязываем новый идентификатор
        UUID newEyeId = UUID.randomUUID();
        stack.method_7948().method_25927(NBT_EYE_ID, newEyeId);
        // Without this write-back, the entity could keep a stack lacking the new UUID, and the
        // next tick would treat it as a duplicate.
        itemEntity.method_6979(stack); // Сохраняем ID в стак сущности
        registerCrafted(variant, newEyeId);
        return false;
    }

    /**
     * Вызывается при уничтожении сущности предмета в мире.
     */
    public void onItemEntityDestroyed(class_3218 world, class_1542 itemEntity, class_1799 stack) {
        // Only the stack holding the registered UUID frees the variant; destroying a duplicate, or
        // an eye whose variant is in a frame, leaves the record in place.
        Integer variant = EndPortalFrameEyes.variantOf(stack.method_7909());
        if (variant == null) return;

        // Око не вставлено в рамку и зарегистрировано как скрафченное
        if (!isPlacedInFrame(variant) && isCrafted(variant)) {
            UUID validUuid = getValidEyeUuid(variant);
            // Проверяем что удаляется именно то правильное око, к которому привязана запись
            if (stack.method_7985() && stack.method_7969().method_25928(NBT_EYE_ID)
                    && stack.method_7969().method_25926(NBT_EYE_ID).equals(validUuid)) {
                // Позволяем скрафтить новый объект
                clearCrafted(variant);
                // Every player on the server is told in chat that this variant can be crafted
                // again.
                world.method_8503().method_3760().method_43514(class_2561.method_43470(
                        "§6[Westoris] Око Края (вариант " + variant + ") было уничтожено в мире и теперь может быть создано заново."), false);
            }
        }
    }
}
