package dordevan.westoris.client.effect;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_276;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_6367;
import net.minecraft.class_746;
import net.minecraft.class_757;

import dordevan.westoris.config.Config;

import org.lwjgl.opengl.GL30;

/**
 * Screen-corruption glitch effect that runs only while the player carries
 * an Ender Pearl or Eye of Ender. Short bursts fire at random intervals and
 * combine several visual layers:
 * <ul>
 *   <li><b>RGB-split</b>: color-fringed copies of a band.</li>
 *   <li><b>Block displacement</b>: bands of framebuffer pixels shifted
 *       horizontally to create tearing artifacts.</li>
 *   <li><b>Solid blocks</b>: additive colored rectangles.</li>
 *   <li><b>Chromatic aberration</b>: full-screen color copies at burst start.</li>
 * </ul>
 * The main framebuffer is blitted into a snapshot texture which is then drawn
 * back in displaced bands.
 */
@Environment(EnvType.CLIENT)
public final class EnderPearlGlitchEffect {
    /**
     * All burst state is static, so every instance shares one state machine; the instance only
     * holds config.
     */
    public EnderPearlGlitchEffect(Config config) {
        this.config = config;
    }

    private static final Random RANDOM = new Random();

    /** Shortest pause between bursts in ticks. */
    private static final int MIN_COOLDOWN_TICKS = 40;
    /** Longest pause between bursts in ticks. */
    private static final int MAX_COOLDOWN_TICKS = 80;

    /** Time remaining until the next burst fires (counts down to 0). */
    private static int nextBurstCooldown = 50;
    /** Active burst length in ticks; 0 means no burst is currently rendering. */
    private static int burstTicksRemaining = 0;
    /** Total length of the current burst, set at spawn-time. */
    private static int burstDuration = 0;
    /** Master intensity for the current burst, 0..1. Used to scale offsets/opacity. */
    private static float burstIntensity = 0.0F;

    /** Pre-burst pause: ticks of stillness between two consecutive pulses. */
    private static int pauseTicksRemaining = 0;
    /** Length of the second pulse of a double-strike combo. 0 = single-hit combo. */
    private static int secondPulseDuration = 0;

    /** Cached displacement bands. Regenerated every tick of a burst. */
    private static final List<GlitchBand> bands = new ArrayList<>();

    /** Overall master switch. */
    private static volatile boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        // Disabling clears the burst at once instead of waiting for the next tick().
        if (!value) {
            reset();
        }
    }

    /** Resets all internal state (used when no pearl is in the inventory). */
    public static void reset() {
        // The snapshot texture is not touched here; it is kept for reuse.
        burstTicksRemaining = 0;
        burstDuration = 0;
        burstIntensity = 0.0F;
        pauseTicksRemaining = 0;
        secondPulseDuration = 0;
        // After a reset the next burst waits the 40-tick minimum, not a random cooldown.
        nextBurstCooldown = MIN_COOLDOWN_TICKS;
        bands.clear();
    }

    /** One "frozen" band of displaced pixels. */
    @Environment(EnvType.CLIENT)
    private static final class GlitchBand {
        /** Screen-pixel x where the band's source rectangle begins. */
        final int x;
        /** Screen-pixel y (top) of the band's source rectangle. */
        final int y;
        /** Band width; full screen width unless it is a narrower solid block. */
        final int width;
        /** Band height in pixels. */
        final int height;
        /** Horizontal displacement in pixels; positive = right. */
        final int dx;
        /** Vertical offset of the sampled source strip; non-zero only for TEAR. */
        final int sourceYOffset;
        final BandMode mode;
        /**
         * Only drawSolidBlock reads this color; the other modes use fixed tints.
         */
        final int color;

        GlitchBand(int x, int y, int width, int height, int dx, int sourceYOffset, BandMode mode, int color) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.dx = dx;
            this.sourceYOffset = sourceYOffset;
            this.mode = mode;
            this.color = color;
        }
    }

    /** How a band is drawn. */
    @Environment(EnvType.CLIENT)
    private enum BandMode {
        /** Classic horizontal tear — rectangle slid left/right with faint fringes. */
        DISPLACE,
        /** RGB fringe around the torn block — 3 color copies at different dx. */
        RGB_SPLIT,
        /** Band filled with a strip sampled from a different height. */
        TEAR,
        /** Additive colored block — full-width slice or smaller patch. */
        SOLID_BLOCK
    }

    /** Palette of neon/saturated colors used in the SOLID_BLOCK mode. */
    private static final int[] PALETTE = {
            0x9D00FF, // violet
            0x7B1FA2, // deep purple
            0xC724B1, // magenta
            0x00E5FF, // cyan
            0x00FFB2, // aqua green
            0x2979FF, // saturated blue
            0xFF2079, // pink
    };

    private final Config config;

    /**
     * Advances the burst state machine once per client tick: burst, optional
     * pause and second pulse, then a random cooldown before the next burst.
     */
    public static void tick() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        boolean hasPearl = enabled && player != null && playerHasEnderPearl(player);
        if (!hasPearl) {
            // The reset only runs when something is live. While idle the stored cooldown stays as
            // it was, so the initial 50 lasts until the first burst or reset.
            if (burstTicksRemaining > 0 || pauseTicksRemaining > 0 || !bands.isEmpty() || burstIntensity > 0.0F) {
                reset();
            }
            return;
        }
        if (burstTicksRemaining > 0) {
            // Decrementing first means a 4-tick burst computes progress 3/4, 2/4, 1/4 and 0,
            // giving intensity 0.8625, 0.725, 0.5875 and 0.45. The 1.0 set in triggerBurst never
            // reaches rebuildField.
            burstTicksRemaining--;
            // Intensity fades from 1.0 towards 0.45 over the burst.
            float progress = (float) burstTicksRemaining / Math.max(1, burstDuration);
            burstIntensity = Math.min(1.0F, 0.45F + progress * 0.55F);
            // When no usable size is available, the bands from the previous tick are kept, or none
            // on a burst's first tick.
            int width = client.method_22683() != null ? client.method_22683().method_4486() : 0;
            int height = client.method_22683() != null ? client.method_22683().method_4502() : 0;
            if (width > 0 && height > 0) {
                rebuildField(width, height);
            }
            // The cooldown is not rolled while a second pulse is pending. It is rolled when that
            // pulse ends, because its pause has already reached 0 by then.
            if (burstTicksRemaining == 0) {
                bands.clear();
                burstIntensity = 0.0F;
                if (pauseTicksRemaining <= 0) {
                    // The cooldown falls in 40..80 ticks inclusive, since nextInt(41) returns
                    // 0..40.
                    nextBurstCooldown = MIN_COOLDOWN_TICKS + RANDOM.nextInt(MAX_COOLDOWN_TICKS - MIN_COOLDOWN_TICKS + 1);
                }
            }
        } else if (pauseTicksRemaining > 0) {
            pauseTicksRemaining--;
            bands.clear();
            burstIntensity = 0.0F;
            // End of the pause starts the second pulse of a double strike.
            if (pauseTicksRemaining == 0 && secondPulseDuration > 0) {
                burstDuration = secondPulseDuration;
                burstTicksRemaining = secondPulseDuration;
                secondPulseDuration = 0;
                burstIntensity = 0.85F;
                CameraShake.start(0.5F, 2);
            }
        } else {
            bands.clear();
            burstIntensity = 0.0F;
            // A cooldown of N gives N countdown ticks, and the burst fires on the tick after that.
            if (nextBurstCooldown > 0) {
                nextBurstCooldown--;
            } else {
                triggerBurst();
            }
        }
    }

    /** Starts a 4-7 tick burst; 25% of bursts get a short pause and a second pulse. */
    private static void triggerBurst() {
        // A burst lasts 4..7 ticks and starts a 0.6..1.1° shake for 2 ticks.
        burstDuration = 4 + RANDOM.nextInt(4);
        burstTicksRemaining = burstDuration;
        burstIntensity = 1.0F;
        float shakeMag = 0.6F + RANDOM.nextFloat() * 0.5F;
        CameraShake.start(shakeMag, 2);
        if (RANDOM.nextFloat() < 0.25F) {
            // The pause is 1..2 ticks and the second pulse 2..4 ticks.
            pauseTicksRemaining = 1 + RANDOM.nextInt(2);
            secondPulseDuration = 2 + RANDOM.nextInt(3);
        } else {
            pauseTicksRemaining = 0;
            secondPulseDuration = 0;
        }
    }

    /**
     * Regenerate the band set. Wider displacement at higher burst intensity.
     */
    private static void rebuildField(int width, int height) {
        bands.clear();
        // Two to five bands per burst tick.
        int count = 2 + RANDOM.nextInt(4);

        for (int i = 0; i < count; i++) {
            // Band height distribution: 40% short (2-5px), 45% medium
            // (6-21px), 15% tall (22-46px).
            float heightRoll = RANDOM.nextFloat();
            int rowHeight;
            if (heightRoll < 0.40F) {
                rowHeight = 2 + RANDOM.nextInt(4);
            } else if (heightRoll < 0.85F) {
                rowHeight = 6 + RANDOM.nextInt(16);
            } else {
                rowHeight = 22 + RANDOM.nextInt(25);
            }
            // y falls in [0, height - rowHeight). Math.max keeps the bound positive when a band is
            // at least as tall as the screen, which gives y = 0.
            int y = RANDOM.nextInt(Math.max(1, height - rowHeight));

            // Mode distribution (uniform roll):
            //  18%  BLOCK    — solid colored slice
            //  30%  SPLIT    — RGB fringe copies
            //  22%  TEAR     — strip sampled from a different height
            //  30%  DISPLACE — plain horizontal displacement
            float roll = RANDOM.nextFloat();
            BandMode mode;
            if (roll < 0.18F) mode = BandMode.SOLID_BLOCK;
            else if (roll < 0.48F) mode = BandMode.RGB_SPLIT;
            else if (roll < 0.70F) mode = BandMode.TEAR;
            else mode = BandMode.DISPLACE;

            // Displacement: 4 px plus up to 12..50 px depending on burst
            // intensity, random sign.
            int maxShift = Math.round(12 + 38 * burstIntensity);
            int dx = (RANDOM.nextBoolean() ? 1 : -1) * (4 + RANDOM.nextInt(maxShift));

            // sourceYOffset only used by TEAR: samples a strip above or below
            // the band, producing the ghosting look.
            int sourceYOffset;
            if (mode == BandMode.TEAR) {
                int dir = RANDOM.nextBoolean() ? 1 : -1;
                // The offset always exceeds the band height: rowHeight + 6..29. A 10-px band
                // samples a strip 16..39 px above or below, never its own rows.
                sourceYOffset = dir * (rowHeight + 6 + RANDOM.nextInt(24));
            } else {
                sourceYOffset = 0;
            }

            int color = PALETTE[RANDOM.nextInt(PALETTE.length)];

            // 65% of solid blocks are narrower rectangular patches; all other
            // bands span the full width.
            int bandX = 0;
            int bandWidth = width;
            if (mode == BandMode.SOLID_BLOCK && RANDOM.nextFloat() < 0.65F) {
                // Patches are 40 to 40 + width/2 - 1 px wide. When a patch is at least the screen
                // width, bandX is 0.
                bandWidth = 40 + RANDOM.nextInt(Math.max(1, width / 2));
                bandX = RANDOM.nextInt(Math.max(1, width - bandWidth));
            }

            bands.add(new GlitchBand(bandX, y, bandWidth, rowHeight,
                    dx, sourceYOffset, mode, color));
        }
    }

    /**
     * Whether a glitch burst is currently playing.
     */
    public static boolean isActive() {
        // Bands are only filled by the next tick's rebuild. On the tick that triggers a burst, and
        // on any tick where the size is unusable, nothing renders.
        return burstTicksRemaining > 0 && burstIntensity > 0 && !bands.isEmpty();
    }

    /**
     * Renders the burst: copies the current framebuffer to a dedicated texture
     * and draws the bands of it with their displacement. The first ticks of a
     * burst also get a full-screen chromatic aberration.
     */
    public static void render(class_332 context, float tickDelta) {
        if (!isActive()) return;
        class_310 client = class_310.method_1551();
        if (client.method_22683() == null) return;
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        if (width <= 0 || height <= 0) return;

        // Both blit rectangles use snapshotWidth/Height, so the texture must match the current
        // size before copying.
        if (!ensureSnapshot(client)) return;
        captureSnapshot(client);

        // drawSlice multiplies band coordinates by this to get snapshot pixels. At scale 2, a band
        // at y=100 samples snapshot row 200.
        double scale = client.method_22683().method_4495();
        int glTex = snapshot.method_30277();
        // The first rendered tick already has one tick consumed, so this is true for the first two
        // rendered ticks of each pulse, including the second pulse.
        boolean firstFrameOfBurst = (burstDuration - burstTicksRemaining) <= 2;

        if (firstFrameOfBurst) {
            drawFullScreenAberration(glTex, width, height, scale, burstIntensity);
        }
        for (GlitchBand band : bands) {
            switch (band.mode) {
                case DISPLACE:   drawDisplacedBand(glTex, band, scale); break;
                case RGB_SPLIT:  drawRgbSplitBand(glTex, band, scale);  break;
                case TEAR:       drawTearBand(glTex, band, scale);      break;
                case SOLID_BLOCK:drawSolidBlock(context, band);         break;
            }
        }
    }

    /** Allocates or resizes {@link #snapshot} to match the current window. */
    private static boolean ensureSnapshot(class_310 client) {
        // The snapshot is sized from method_4489/method_4506, not the width/height used for bands.
        // The scale factor bridges the two.
        int w = client.method_22683().method_4489();
        int h = client.method_22683().method_4506();
        if (w <= 0 || h <= 0) return false;
        if (snapshot == null) {
            snapshot = new class_6367(w, h, true, class_310.field_1703);
            snapshotWidth = w;
            snapshotHeight = h;
        } else if (snapshotWidth != w || snapshotHeight != h) {
            snapshot.method_1234(w, h, class_310.field_1703);
            snapshotWidth = w;
            snapshotHeight = h;
        }
        return true;
    }

    /** Copies framebuffer contents into our snapshot via blit (GPU-side copy). */
    private static void captureSnapshot(class_310 client) {
        class_276 main = client.method_1522();
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.field_1476);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snapshot.field_1476);
        // Source and destination rectangles are the same size, so the NEAREST blit copies pixel
        // for pixel without filtering.
        GL30.glBlitFramebuffer(
                0, 0, snapshotWidth, snapshotHeight,
                0, 0, snapshotWidth, snapshotHeight,
                GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);
        // Binding GL_FRAMEBUFFER sets both the read and the draw target, so later drawing this
        // frame goes back to the main framebuffer.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, main.field_1476);
    }

    /**
     * Burst-start aberration: two faint color copies of the full screen shifted
     * by a few pixels left/right. Opacity is low (0.18 at full intensity) so it
     * registers as a soft bloom rather than a white flash.
     */
    private static void drawFullScreenAberration(int glTex, int width, int height,
                                                double scale, float intensity) {
        float alpha = 0.18F * intensity;
        // The shift is 2 or 3 px, in band coordinates before scaling.
        int shift = 2 + (RANDOM.nextBoolean() ? 1 : 0);
        RenderSystem.enableBlend();
        // Additive copies scaled by alpha. At intensity 0.8625 each copy adds about 0.155 of its
        // tinted color.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // Red copy shifted right, cyan copy shifted left.
        drawSlice(glTex, 0, 0, width, height, scale, shift, 0, alpha, 0xFF2255);
        drawSlice(glTex, 0, 0, width, height, scale, -shift, 0, alpha, 0x00E5FF);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * DISPLACE: the shifted band plus two faint additive red/cyan copies
     * a few pixels to either side.
     */
    private static void drawDisplacedBand(int glTex, GlitchBand band, double scale) {
        // Strong solid primary.
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx, 0, 0.95F * burstIntensity, 0xFFFFFF);
        // Faint extra ghosts (red/cyan fringe).
        RenderSystem.enableBlend();
        // Only the ghosts use additive SRC_ALPHA/ONE and can only brighten. The primary was drawn
        // with whatever function was current, since drawTexturedQuad only enables blending.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        int split = 2 + (RANDOM.nextBoolean() ? 1 : 0);
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx + split, 0, 0.40F * burstIntensity, 0xFF2060);
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx - split, 0, 0.40F * burstIntensity, 0x00E5FF);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * RGB_SPLIT: strong color separation. Three copies
     * (red right, cyan left, white primary) for the classic chromatic fringe.
     */
    private static void drawRgbSplitBand(int glTex, GlitchBand band, double scale) {
        // splitPx runs 3..8. At intensity 0.725 it is 3 + round(3.625) = 7 px.
        int splitPx = 3 + Math.round(5 * burstIntensity);
        float baseAlpha = 0.55F * burstIntensity;
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx, 0, baseAlpha, 0xFFFFFF);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // The fringes use 70% of the primary's alpha and are blended additively on top of it.
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx + splitPx, 0, baseAlpha * 0.70F, 0xFF2565);
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx - splitPx, 0, baseAlpha * 0.70F, 0x10E0FF);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * TEAR: the band at {@code (x + dx, y)} is filled with the strip sampled at
     * {@code y + sourceYOffset}, plus a faint purple ghost 2px further right —
     * producing the "this line is duplicated from another location" visual.
     */
    private static void drawTearBand(int glTex, GlitchBand band, double scale) {
        // Primary solid copy.
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx, band.sourceYOffset, 0.90F * burstIntensity, 0xFFFFFF);
        // Slightly offset additive ghost.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // The ghost reuses the same sourceYOffset, so it repeats the sampled strip 2 px further
        // right.
        drawSlice(glTex, band.x, band.y, band.width, band.height, scale, band.dx + 2, band.sourceYOffset, 0.35F * burstIntensity, 0xA855F7);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * SOLID_BLOCK: vivid colored rectangle additively blended over the scene.
     * Alpha scales with intensity.
     */
    private static void drawSolidBlock(class_332 context, GlitchBand band) {
        // Alpha is 110 at most. At intensity 0.45 it is 49; the mask keeps it within one byte.
        int alpha = ((int) (110F * burstIntensity)) & 0xFF;
        int argb = (alpha << 24) | (band.color & 0x00FFFFFF);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        context.method_25294(band.x, band.y, band.x + band.width, band.y + band.height, argb);
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Draws a horizontal strip of the snapshot texture at screen
     * coordinates ({@code x..x+w, y..y+h}) shifted by {@code dx}, with
     * {@code alpha} 0..1 and tinted by {@code rgb} (only alpha is applied when
     * tint = {@code 0xFFFFFF}). {@code sourceYOffset} samples from a
     * different screen-y band of the snapshot, enabling tears.
     */
    private static void drawSlice(int glTex, int x, int y, int w, int h, double scale,
                                  int dx, int sourceYOffset, float alpha, int rgb) {
        if (alpha <= 0 || w <= 0 || h <= 0) return;
        float rawW = snapshotWidth;
        float rawH = snapshotHeight;
        if (rawW <= 0 || rawH <= 0) return;

        float srcXLeft = (float) (x * scale);
        float srcXRight = (float) ((x + w) * scale);
        float srcYTop = (float) ((y + sourceYOffset) * scale);
        float srcYBottom = (float) ((y + sourceYOffset + h) * scale);
        // Clamping keeps UVs within 0..1. A TEAR strip that lies wholly past an edge collapses to
        // that edge row, which is then stretched over the band.
        srcXLeft = Math.max(0F, Math.min(rawW, srcXLeft));
        srcXRight = Math.max(0F, Math.min(rawW, srcXRight));
        srcYTop = Math.max(0F, Math.min(rawH, srcYTop));
        srcYBottom = Math.max(0F, Math.min(rawH, srcYBottom));

        float u1 = srcXLeft / rawW;
        float u2 = srcXRight / rawW;
        // GL texture origin is bottom-left, so screen top maps to v = 1.
        float v1 = 1.0F - (srcYTop / rawH);
        float v2 = 1.0F - (srcYBottom / rawH);

        // Only the source is clamped. A large dx can push the quad partly off-screen.
        float x1 = x + dx;
        float x2 = x + w + dx;
        float y1 = y;
        float y2 = y + h;
        // Alpha is capped at 255 and truncated. For example 0.95 × 0.725 = 0.689 becomes 175.
        int argb = ((int) (Math.min(1.0F, alpha) * 255F) << 24) | (rgb & 0x00FFFFFF);

        drawTexturedQuad(glTex, x1, y1, x2, y2, u1, v1, u2, v2, argb);
    }

    /** Draws one textured, color-tinted quad from the given GL texture. */
    private static void drawTexturedQuad(int glTexture, float x1, float y1, float x2, float y2,
                                         float u1, float v1, float u2, float v2, int argb) {
        RenderSystem.setShader(class_757::method_34543);
        RenderSystem.setShaderTexture(0, glTexture);
        RenderSystem.enableBlend();
        float a = ((argb >>> 24) & 0xFF) / 255.0F;
        float r = ((argb >> 16) & 0xFF) / 255.0F;
        float g = ((argb >> 8) & 0xFF) / 255.0F;
        float b = (argb & 0xFF) / 255.0F;
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
        // Vertices go bottom-left, bottom-right, top-right, top-left. y2 is the band's bottom
        // edge, paired with v2 from the lower source edge.
        buffer.method_22912(x1, y2, 0.0).method_22913(u1, v2).method_22915(r, g, b, a).method_1344();
        buffer.method_22912(x2, y2, 0.0).method_22913(u2, v2).method_22915(r, g, b, a).method_1344();
        buffer.method_22912(x2, y1, 0.0).method_22913(u2, v1).method_22915(r, g, b, a).method_1344();
        buffer.method_22912(x1, y1, 0.0).method_22913(u1, v1).method_22915(r, g, b, a).method_1344();
        class_286.method_43433(buffer.method_1326());
    }

    // Snapshot of the main framebuffer, used with blit + relative UV
    // sampling so screen coordinates map correctly to texture space.
    private static class_6367 snapshot;
    /**
     * -1 means no snapshot has been allocated yet; ensureSnapshot sets real sizes before any draw.
     */
    private static int snapshotWidth = -1;
    private static int snapshotHeight = -1;

    private static boolean playerHasEnderPearl(class_746 player) {
        // Main inventory first
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_7909() == class_1802.field_8634 || stack.method_7909() == class_1802.field_8449) {
                return true;
            }
        }
        // Then the offhand slot
        for (class_1799 stack : player.method_31548().field_7544) {
            if (stack.method_7909() == class_1802.field_8634 || stack.method_7909() == class_1802.field_8449) {
                return true;
            }
        }
        return false;
    }
}
