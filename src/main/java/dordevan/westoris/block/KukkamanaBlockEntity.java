/*
 * Holds Botania mana in a buffer of up to 1,000,000 and passes it on at a configured rate to a
 * receiver found in the block directly below. On its first server tick it fires an ADD event to
 * join Botania's mana network as a collector, and method_11012 fires the matching REMOVE event.
 * Mana arrives through receiveMana and leaves through relayToTargetReceiver, which serverTick
 * calls while any mana remains. Client updates are throttled: forceSync sends one only when mana
 * differs from the last value sent. serverTick calls it once 10 ticks have passed, or sooner when
 * the buffer is empty or full. Only mana is saved to NBT.
 */
package dordevan.westoris.block;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

import dordevan.westoris.config.ModConfig;

import org.jetbrains.annotations.Nullable;

import vazkii.botania.api.internal.ManaBurst;
import vazkii.botania.api.mana.ManaBlockType;
import vazkii.botania.api.mana.ManaCollector;
import vazkii.botania.api.mana.ManaNetworkAction;
import vazkii.botania.api.mana.ManaReceiver;
import vazkii.botania.xplat.XplatAbstractions;

public class KukkamanaBlockEntity extends class_2586 implements ManaReceiver, ManaCollector {

    /**
     * receiveMana clamps to this value, and isFull and getMaxMana report it.
     */
    private static final int BUFFER_CAPACITY = 1_000_000;

    private static final String NBT_MANA = "Mana";
    /**
     * The minimum number of ticks between throttled client syncs. Empty or full buffers bypass it
     * in serverTick.
     */
    private static final int SYNC_INTERVAL_TICKS = 10;

    /**
     * The only field written to NBT. Every other field starts again from its default after a
     * reload.
     */
    private int mana = 0;
    private int ticksExisted = 0;
    /**
     * Counts down once per server tick. While it is above zero, a cached receiver that has not
     * been removed is reused without scanning.
     */
    private int rescanCooldown = 0;
    /**
     * Starts at -1 so that a new, empty entity syncs on its first tick: mana 0 differs from -1,
     * and mana == 0 passes the throttle.
     */
    private int lastSyncedMana = -1;
    private int ticksSinceLastSync = 0;
    @Nullable
    private ManaReceiver cachedReceiver = null;
    /**
     * Makes sure ADD is fired only once and REMOVE is fired only after an ADD.
     */
    private boolean addedToManaNetwork = false;

    public KukkamanaBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.KUKKAMANA_ENTITY, pos, state);
    }

    // --- NBT --------------------------------------------------------------------------------

    @Override
    protected void method_11007(class_2487 tag) {
        super.method_11007(tag);
        // Writes only the mana count. The scan cooldown and the cached receiver are rebuilt at
        // runtime.
        tag.method_10569(NBT_MANA, mana);
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        mana = tag.method_10550(NBT_MANA);
        // Marks the loaded value as already synced, so loading alone does not trigger an immediate
        // client update.
        lastSyncedMana = mana;
    }

    // --- Client sync ------------------------------------------------------------------------

    @Override
    public class_2487 method_16887() {
        return this.method_38244();
    }

    @Override
    @Nullable
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    // --- Lifecycle --------------------------------------------------------------------------

    @Override
    public void method_11012() {
        super.method_11012();
        // Runs only on the server side (field_9236 false) and only if ADD was fired, so the
        // network never gets a REMOVE for an entry it does not hold.
        if (field_11863 != null && !field_11863.field_9236 && addedToManaNetwork) {
            XplatAbstractions.INSTANCE.fireManaNetworkEvent(this, ManaBlockType.COLLECTOR, ManaNetworkAction.REMOVE);
            addedToManaNetwork = false;
        }
        cachedReceiver = null;
    }

    /**
     * Skips the update if nothing changed since the last sync. Otherwise it records the value and
     * resets the throttle counter. It then calls method_8413 with the same old and new state and
     * flag 2, which pushes the block entity data to clients.
     */
    public void forceSync() {
        if (field_11863 != null && !field_11863.field_9236 && this.mana != lastSyncedMana) {
            lastSyncedMana = this.mana;
            ticksSinceLastSync = 0;
            class_2680 state = method_11010();
            field_11863.method_8413(field_11867, state, state, 2);
        }
    }

    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, KukkamanaBlockEntity be) {
        // Joins the network here, on the first tick, and not in the constructor.
        if (!be.addedToManaNetwork) {
            XplatAbstractions.INSTANCE.fireManaNetworkEvent(be, ManaBlockType.COLLECTOR, ManaNetworkAction.ADD);
            be.addedToManaNetwork = true;
        }

        be.ticksExisted++;
        if (be.rescanCooldown > 0) be.rescanCooldown--;

        if (be.mana > 0) {
            be.relayToTargetReceiver(world);
        }

        be.ticksSinceLastSync++;
        if (be.mana != be.lastSyncedMana) {
            // For example, if mana moves from 500 to 600 three ticks after a sync, the update
            // waits until the tenth tick. Reaching 0 or 1,000,000 syncs at once.
            if (be.ticksSinceLastSync >= SYNC_INTERVAL_TICKS || be.mana == 0 || be.mana >= BUFFER_CAPACITY) {
                be.forceSync();
            }
        }
    }

    // --- Receiver discovery -----------------------------------------------------------------

    private ManaReceiver getOrFindReceiver(class_1937 world) {
        if (cachedReceiver != null) {
            // A cached receiver that is not a block entity cannot be checked for removal, so only
            // the cooldown decides when it is scanned again.
            if (cachedReceiver instanceof class_2586 be && be.method_11015()) {
                cachedReceiver = null;
            } else if (rescanCooldown > 0) {
                return cachedReceiver;
            }
        }

        // The cooldown is reset on every scan. A null result is not cached, though, so the next
        // call with mana scans again.
        rescanCooldown = ModConfig.getManaCollectorRescanIntervalTicks();
        class_2338 below = field_11867.method_10074();
        class_2680 belowState = world.method_8320(below);
        class_2586 belowBe = world.method_8321(below);

        // Asks Botania for a receiver at the position below, passing that block's state and block
        // entity and the side field_11036.
        cachedReceiver = XplatAbstractions.INSTANCE.findManaReceiver(
                world, below, belowState, belowBe, class_2350.field_11036
        );
        return cachedReceiver;
    }

    private void relayToTargetReceiver(class_1937 world) {
        if (mana <= 0) return;

        ManaReceiver target = getOrFindReceiver(world);
        // If there is no receiver, or it is full, the mana stays in the buffer and the transfer is
        // tried again next tick.
        if (target == null || target.isFull()) return;

        int transferRate = ModConfig.getManaCollectorTransferRatePerTick();
        // A configured rate of zero or less switches relaying off entirely.
        if (transferRate <= 0) return;

        // With mana 250 and a rate of 100, it sends 100 and keeps 150. With mana 40, it sends 40,
        // reaches 0 and syncs at once.
        int amount = Math.min(mana, transferRate);
        mana -= amount;
        target.receiveMana(amount);
        method_5431();
        if (mana == 0) forceSync();
    }

    // --- ManaReceiver / ManaCollector -------------------------------------------------------

    @Override
    public void receiveMana(int amount) {
        // Ignores amounts of zero or less, so a negative value cannot drain the buffer.
        if (amount <= 0) return;
        int before = mana;
        // Anything above capacity is discarded. For example, 999,950 plus 100 gives 1,000,000, and
        // the other 50 is lost.
        mana = Math.min(BUFFER_CAPACITY, mana + amount);
        if (mana != before) {
            method_5431();
            // Syncs at once when the buffer becomes full, or when an empty buffer refills after
            // the throttle interval has passed. Other changes wait for serverTick.
            if (mana >= BUFFER_CAPACITY || (before == 0 && ticksSinceLastSync >= SYNC_INTERVAL_TICKS)) {
                forceSync();
            }
        }
    }

    @Override public class_1937 getManaReceiverLevel() { return method_10997(); }
    @Override public class_2338 getManaReceiverPos()    { return method_11016(); }
    @Override public int        getCurrentMana()         { return mana; }

    public int getMana()                      { return mana; }
    @Override public int getMaxMana()         { return BUFFER_CAPACITY; }
    /**
     * Gives the capacity to callers that have no instance.
     */
    public static int getManaCapacity()       { return BUFFER_CAPACITY; }
    @Override public boolean isFull()         { return mana >= BUFFER_CAPACITY; }
    @Override public boolean canReceiveManaFromBursts() { return true; }
    @Override public void onClientDisplayTick() {}
    /**
     * Returns 1, so a burst's mana reaches this collector unchanged.
     */
    @Override public float getManaYieldMultiplier(ManaBurst burst) { return 1f; }
}
