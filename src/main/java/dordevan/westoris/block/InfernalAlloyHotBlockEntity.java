package dordevan.westoris.block;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_5819;

/**
 * Tracks how long Infernal Alloy Hot has been wet, and converts it to the cooled variant
 * after roughly 2 minutes of contact with water.
 */
public class InfernalAlloyHotBlockEntity extends class_2586 {

    private static final int COOL_DOWN_TICKS = 2400; // 2 minutes

    private int wetTicks = 0;

    public InfernalAlloyHotBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.INFERNAL_ALLOY_HOT_ENTITY, pos, state);
    }

    /** Returns true if any of the 6 neighboring block positions contains a water fluid state. */
    private static boolean hasWaterNearby(class_1937 world, class_2338 pos) {
        for (class_2350 dir : class_2350.values()) {
            class_3610 fs = world.method_8316(pos.method_10093(dir));
            if (fs.method_15767(class_3486.field_15517)) return true;
        }
        return false;
    }

    /** Block ticker: called every server tick for the hot block. */
    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state,
                                  InfernalAlloyHotBlockEntity be) {
        // Progress is not reset when the water goes away, so wet time adds up across separate
        // contacts.
        if (!hasWaterNearby(world, pos)) return;
        be.wetTicks++;
        if (be.wetTicks >= COOL_DOWN_TICKS) {
            // Replacing the block discards this entity, so there is nothing left to mark dirty.
            world.method_8501(pos, ModBlocks.INFERNAL_ALLOY_COOLED.method_9564());
            return;
        }
        // Persist progress
        be.method_5431();
    }

    /** Client-side ticker: spawn bubble particles while wet. */
    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state,
                                  InfernalAlloyHotBlockEntity be) {
        if (!hasWaterNearby(world, pos)) return;

        class_5819 random = world.field_9229;
        if (random.method_43048(4) != 0) return; // ~25% per tick

        // x and z land 0.2–0.8 into the block, so bubbles stay off the edges; y sits on the top
        // face.
        double px = pos.method_10263() + 0.2 + random.method_43058() * 0.6;
        double py = pos.method_10264() + 1.0;
        double pz = pos.method_10260() + 0.2 + random.method_43058() * 0.6;
        world.method_8406(class_2398.field_11204, px, py, pz, 0.0, 0.1, 0.1);
        world.method_8406(class_2398.field_11204, px, py, pz, 0.0, 0.1, 0.0);
        world.method_8406(class_2398.field_11204, px, py, pz, 0.1, 0.1, 0.0);
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        nbt.method_10569("WetTicks", wetTicks);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Restores partial cooling, so reloading a chunk does not restart the two-minute count.
        wetTicks = nbt.method_10550("WetTicks");
    }
}
