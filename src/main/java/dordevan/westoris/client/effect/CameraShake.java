package dordevan.westoris.client.effect;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tiny, GL-state-free camera shake. Stores a (yawOffset, pitchOffset) pair
 * interpolated between ticks; callers read it via {@link #getInterpolatedOffset(float)}.
 */
@Environment(EnvType.CLIENT)
public final class CameraShake {
    private CameraShake() {}

    private static final Random RANDOM = new Random();

    /** Result of {@link #getInterpolatedOffset(float)} when no shake is active. */
    private static final float[] NONE = new float[] { 0.0F, 0.0F };

    /** Ticks remaining to produce random offsets (counts down each tick). */
    private static int ticksLeft = 0;
    /** Total duration of the shake that set {@link #ticksLeft} — used to scale decay. */
    private static int ticksTotal = 0;
    /** Maximum yaw amplitude in degrees for the current shake. */
    private static float magnitude = 0.0F;

    /** Yaw/pitch offsets in degrees: previous tick (for interpolation) and current. */
    private static float prevYawOffset = 0.0F;
    private static float prevPitchOffset = 0.0F;
    private static float targetYawOffset = 0.0F;
    private static float targetPitchOffset = 0.0F;

    /**
     * Arms the shake with the given magnitude. Repeated calls keep the highest
     * magnitude until decay, and keep the longer remaining duration. Values:
     * <ul>
     *   <li>{@code newMagnitude}  amplitude in DEGREES — yaw jitter (1.0 = ±0.5°).
     *       Pitch jitter is 60% of this.</li>
     *   <li>{@code durationTicks} duration in 20 TPS ticks. Linear decay to zero over
     *       these ticks.</li>
     * </ul>
     */
    public static void start(float newMagnitude, int durationTicks) {
        magnitude = Math.max(magnitude, newMagnitude);
        if (durationTicks >= ticksLeft) {
            // At least 1, so the progress division in tick() never divides by zero, even for
            // start(x, 0).
            ticksTotal = Math.max(1, durationTicks);
            ticksLeft = durationTicks;
        }
    }

    /** Called once per client tick. Rotates current→previous and rolls new offsets. */
    public static void tick() {
        // The old target must become the interpolation start before new offsets are rolled, or the
        // frame would jump instead of blending.
        prevYawOffset = targetYawOffset;
        prevPitchOffset = targetPitchOffset;
        if (ticksLeft > 0) {
            // Progress falls from 1 toward 1/ticksTotal. With start(1.0, 2), the first tick
            // jitters yaw by up to ±0.5° and the second by up to ±0.25°; after that the offsets
            // are zeroed.
            float progress = (float) ticksLeft / ticksTotal;
            float currentMagnitude = magnitude * progress;
            // Random symmetric jitter in range [-mag/2, +mag/2] (degrees).
            targetYawOffset = (RANDOM.nextFloat() - 0.5F) * currentMagnitude;
            // Pitch uses the same decayed amplitude scaled to 60%, so a 1.0° shake gives at most
            // ±0.3° pitch.
            targetPitchOffset = (RANDOM.nextFloat() - 0.5F) * currentMagnitude * 0.6F;
            ticksLeft--;
            // Zeroing magnitude as the last tick is used up means a later start() takes its new
            // value through Math.max and does not inherit the spent amplitude.
            if (ticksLeft == 0) {
                magnitude = 0.0F;
                targetYawOffset = 0.0F;
                targetPitchOffset = 0.0F;
            }
        } else {
            targetYawOffset = 0.0F;
            targetPitchOffset = 0.0F;
        }
    }

    /**
     * Returns a {@code float[2]} = {@code {yawOffsetDeg, pitchOffsetDeg}}
     * interpolated between previous and current tick using the supplied tickDelta.
     * Returns the shared {@link #NONE} array (do NOT mutate) when no shake is active.
     */
    public static float[] getInterpolatedOffset(float tickDelta) {
        // One tick after a shake ends, prev still holds the last offset, so frames ease back to
        // zero before the shared NONE array is returned again.
        if (prevYawOffset == 0.0F && targetYawOffset == 0.0F
                && prevPitchOffset == 0.0F && targetPitchOffset == 0.0F) {
            return NONE;
        }
        float yaw = prevYawOffset + (targetYawOffset - prevYawOffset) * tickDelta;
        float pitch = prevPitchOffset + (targetPitchOffset - prevPitchOffset) * tickDelta;
        return new float[] { yaw, pitch };
    }
}
