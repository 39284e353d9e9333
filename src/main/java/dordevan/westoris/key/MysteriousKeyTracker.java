/*
 * Keeps a saved record of which mysterious key types currently have a live item, so at most one of
 * each type exists. get always loads it through the server's method_30002 world rather than the
 * passed world, so every dimension shares one record. fromNbt and method_75 convert the
 * type-to-UUID map to and from an ActiveKeys list. The inventory and item-entity tick handlers
 * stamp an unclaimed key with a fresh UUID and register it, and shatter surplus items or copies
 * whose UUID does not match. onItemEntityDestroyed frees a type only for the registered item.
 */
package dordevan.westoris.key;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import dordevan.westoris.item.ModItems;

public class MysteriousKeyTracker extends class_18 {
    /**
     * Name under which the record is stored and looked up; changing it makes saved data
     * unreachable.
     */
    private static final String IDENTIFIER = "westoris_mysterious_keys";

    /**
     * Tag key on an item stack holding the stamped UUID, which is compared against the registered
     * UUID for that type.
     */
    public static final String NBT_KEY_ID = "WestorisKeyId";

    public enum KeyType {
        KEY_1("Загадочный ключ #1"),
        KEY_2("Загадочный ключ #2"),
        FUSED("Объединённый загадочный ключ");

        private final String displayName;

        KeyType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * At most one UUID per type; an entry being present is what counts as that key existing in the
     * world.
     */
    private final Map<KeyType, UUID> activeKeyUuids = new EnumMap<>(KeyType.class);

    public static MysteriousKeyTracker get(class_3218 world) {
        class_3218 overworld = world.method_8503().method_30002();

        return overworld.method_17983().method_17924(
                MysteriousKeyTracker::fromNbt, MysteriousKeyTracker::new, IDENTIFIER);
    }

    public static MysteriousKeyTracker fromNbt(class_2487 nbt) {
        MysteriousKeyTracker tracker = new MysteriousKeyTracker();

        // The 9 and 10 are the standard NBT tag ids for list and compound; with no list, the
        // tracker starts empty.
        if (nbt.method_10573("ActiveKeys", 9)) {
            class_2499 list = nbt.method_10554("ActiveKeys", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 tag = list.method_10602(i);
                try {
                    // An unknown type name makes valueOf throw, and that entry is skipped; an
                    // entry without KeyId is skipped as well.
                    KeyType type = KeyType.valueOf(tag.method_10558("Type"));
                    if (tag.method_25928("KeyId")) {
                        tracker.activeKeyUuids.put(type, tag.method_25926("KeyId"));
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        return tracker;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2499 list = new class_2499();
        // EnumMap iterates in ordinal order, so entries are written in the order KEY_1, KEY_2,
        // FUSED.
        for (Map.Entry<KeyType, UUID> entry : this.activeKeyUuids.entrySet()) {
            class_2487 tag = new class_2487();
            tag.method_10582("Type", entry.getKey().name());
            tag.method_25927("KeyId", entry.getValue());
            list.add(tag);
        }

        nbt.method_10566("ActiveKeys", list);
        return nbt;
    }

    /**
     * Any other item gives null, which every handler treats as "not a key" and returns early.
     */
    public static KeyType typeOf(class_1792 item) {
        if (item == ModItems.MYSTERIOUS_KEY_1) {
            return KeyType.KEY_1;
        }
        if (item == ModItems.MYSTERIOUS_KEY_2) {
            return KeyType.KEY_2;
        }
        if (item == ModItems.FUSED_MYSTERIOUS_KEY) {
            return KeyType.FUSED;
        }
        return null;
    }

    /**
     * A single key counts as present if it or the fused key is registered; the fused key counts
     * only itself.
     */
    public boolean isKeyInWorld(KeyType type) {
        if (type == KeyType.FUSED) {
            return this.activeKeyUuids.containsKey(KeyType.FUSED);
        }
        return this.activeKeyUuids.containsKey(type) || this.activeKeyUuids.containsKey(KeyType.FUSED);
    }

    public boolean isDirectlyActive(KeyType type) {
        return this.activeKeyUuids.containsKey(type);
    }

    public UUID getValidKeyUuid(KeyType type) {
        return this.activeKeyUuids.get(type);
    }

    public void registerKey(KeyType type, UUID uuid) {
        this.activeKeyUuids.put(type, uuid);
        // Every mutator calls method_80 right after changing the map.
        this.method_80();
    }

    public void clearKey(KeyType type) {
        this.activeKeyUuids.remove(type);
        this.method_80();
    }

    public void resetAll() {
        this.activeKeyUuids.clear();
        this.method_80();
    }

    public Map<KeyType, UUID> getActiveKeys() {
        // A read-only view that reflects later changes to the map.
        return Collections.unmodifiableMap(this.activeKeyUuids);
    }

    /**
     * Plays three sounds at descending volume and rising pitch, and adds item-shaped particles
     * only for a non-empty stack, then three fixed particle bursts.
     */
    public static void shatterAt(class_3218 world, class_243 pos, class_1799 stack, String reason) {
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_15210, class_3419.field_15248, 1.0f, 0.9f);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_15239, class_3419.field_15248, 0.8f, 1.2f);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_14833, class_3419.field_15248, 0.5f, 1.8f);

        if (!stack.method_7960()) {
            world.method_14199(new class_2392(class_2398.field_11218, stack),
                    pos.field_1352, pos.field_1351, pos.field_1350,
                    30, 0.25, 0.25, 0.25, 0.08);
        }
        world.method_14199(class_2398.field_17909, pos.field_1352, pos.field_1351,
                pos.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        world.method_14199(class_2398.field_11214, pos.field_1352, pos.field_1351,
                pos.field_1350, 20, 0.3, 0.3, 0.3, 0.3);
        world.method_14199(class_2398.field_11251, pos.field_1352, pos.field_1351,
                pos.field_1350, 12, 0.2, 0.2, 0.2, 0.02);
    }

    public static void shatterInventoryStack(class_3218 world, class_1297 entity, class_1799 stack, String reason) {
        class_243 pos = entity.method_19538().method_1031(0.0, 1.0, 0.0);
        shatterAt(world, pos, stack, reason);

        // Setting the count to 0 empties the caller's stack in place, so the slot holding it ends
        // up empty.
        stack.method_7939(0);

        if (entity instanceof class_1657 player) {
            player.method_7353(class_2561.method_43470("§c" + reason), true);
        }
    }

    public void handleInventoryTick(class_3218 world, class_1297 entity, class_1799 stack) {
        KeyType type = typeOf(stack.method_7909());
        if (type == null) return;

        // Only one key of each type may exist; surplus items in the stack are destroyed
        if (stack.method_7947() > 1) {
            int excess = stack.method_7947() - 1;
            stack.method_7939(1);
            // The copy is taken after the original is cut to 1 and then resized to the surplus; a
            // stack of 3 keeps 1 and shatters a copy of 2, and the single item goes on through the
            // checks below.
            class_1799 excessStack = stack.method_7972();
            excessStack.method_7939(excess);
            shatterAt(world, entity.method_19538().method_1031(0.0, 1.0, 0.0), excessStack,
                    "В мире может существовать только один такой ключ!");
        }

        if (this.isDirectlyActive(type)) {
            UUID validUuid = this.getValidKeyUuid(type);
            // A stack with no tag, no ID or a stale ID fails this check, so any duplicate of a
            // registered key is destroyed.
            boolean matches = stack.method_7985() && stack.method_7969().method_25928(NBT_KEY_ID)
                    && stack.method_7969().method_25926(NBT_KEY_ID).equals(validUuid);

            if (!matches) {
                shatterInventoryStack(world, entity, stack,
                        "Такой ключ уже существует в этом мире!");
            }
            // Returning in both branches leaves a matching key untouched and skips
            // re-registration.
            return;
        }

        // An active fused key blocks both single keys; a fused key only reaches here when it is
        // not registered itself.
        if ((type == KeyType.KEY_1 || type == KeyType.KEY_2) && this.activeKeyUuids.containsKey(KeyType.FUSED)) {
            shatterInventoryStack(world, entity, stack,
                    "Объединённый ключ уже существует в мире, повторный ключ раскололся!");
            return;
        }

        // The first unclaimed key of its type becomes the canonical one: it is stamped and
        // recorded, so later copies fail the UUID check.
        UUID newKeyId = UUID.randomUUID();
        stack.method_7948().method_25927(NBT_KEY_ID, newKeyId);
        this.registerKey(type, newKeyId);
    }

    /**
     * Returns true only when the item entity was shattered and removed, and false otherwise.
     */
    public boolean handleItemEntityTick(class_3218 world, class_1542 itemEntity, class_1799 stack) {
        KeyType type = typeOf(stack.method_7909());
        if (type == null) return false;

        if (stack.method_7947() > 1) {
            int excess = stack.method_7947() - 1;
            stack.method_7939(1);
            // The trimmed stack is written back to the entity so that it holds one item.
            itemEntity.method_6979(stack);
            class_1799 excessStack = stack.method_7972();
            excessStack.method_7939(excess);
            shatterAt(world, itemEntity.method_19538(), excessStack,
                    "В мире может существовать только один такой ключ!");
        }

        if (this.isDirectlyActive(type)) {
            UUID validUuid = this.getValidKeyUuid(type);
            boolean matches = stack.method_7985() && stack.method_7969().method_25928(NBT_KEY_ID)
                    && stack.method_7969().method_25926(NBT_KEY_ID).equals(validUuid);
            if (!matches) {
                shatterAt(world, itemEntity.method_19538(), stack,
                        "Такой ключ уже существует в этом мире!");
                itemEntity.method_31472();
                return true;
            }
            return false;
        }

        if ((type == KeyType.KEY_1 || type == KeyType.KEY_2) && this.activeKeyUuids.containsKey(KeyType.FUSED)) {
            shatterAt(world, itemEntity.method_19538(), stack,
                    "Объединённый ключ уже существует в мире!");
            itemEntity.method_31472();
            return true;
        }

        UUID newKeyId = UUID.randomUUID();
        stack.method_7948().method_25927(NBT_KEY_ID, newKeyId);
        // The stamped stack is set on the entity again before the type is registered.
        itemEntity.method_6979(stack);
        this.registerKey(type, newKeyId);
        return false;
    }

    public void onItemEntityDestroyed(class_3218 world, class_1542 itemEntity, class_1799 stack) {
        KeyType type = typeOf(stack.method_7909());
        if (type == null) return;

        // Only an item carrying the registered UUID frees the type; destroying a stray copy leaves
        // the record unchanged. On a match, the release is announced to every player.
        if (this.isDirectlyActive(type)) {
            UUID validUuid = this.getValidKeyUuid(type);
            if (stack.method_7985() && stack.method_7969().method_25928(NBT_KEY_ID)
                    && stack.method_7969().method_25926(NBT_KEY_ID).equals(validUuid)) {
                this.clearKey(type);
                world.method_8503().method_3760().method_43514(class_2561.method_43470(
                        "§6[Westoris] " + type.getDisplayName() + " §6был уничтожен в мире и теперь может быть снова найден в метеоритах."), false);
            }
        }
    }
}
