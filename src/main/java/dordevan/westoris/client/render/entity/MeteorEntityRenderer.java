/*
 * Renders a meteor entity as a spinning, unevenly shaped shell of block models drawn at full
 * brightness. Each look is built once per cache key of schematic name, palette string and scale.
 * The shell's shape, block choice and order are all seeded from that key, so the same key always
 * looks the same. When a schematic is named, its size is read on one background daemon thread
 * while the default shell is shown, and a failed read marks the name so later frames fall back to
 * a scale-sized sphere without retrying.
 */
package dordevan.westoris.client.render.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_776;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import dordevan.westoris.Westoris;
import dordevan.westoris.entity.MeteorEntity;
import dordevan.westoris.util.LitematicaSchematicReader;

@Environment(EnvType.CLIENT)
public class MeteorEntityRenderer extends class_897<MeteorEntity> {

    private static final class_2960 FALLBACK_TEXTURE = new class_2960("westoris", "textures/entity/meteor_glow.png");
    private static final float DEFAULT_RADIUS = 3.0f;
    private static final int SAFETY_MAX_BLOCKS = 6000;
    private static final double BUMPINESS = 0.35;

    /**
     * A single thread keeps schematic reads in order and off the render thread, and as a daemon it
     * does not keep the process alive.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "westoris-meteor-visual-loader");
        t.setDaemon(true);
        return t;
    });

    // Кэш по связке (имя схемы + строка палитры + масштаб).
    private static final Map<String, MeteorVisual> VISUAL_CACHE = new ConcurrentHashMap<>();
    /**
     * Holds cache keys with a read in flight, so each key is submitted at most once while loading.
     */
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    /**
     * Keyed by schematic name rather than cache key, so one failure covers every palette and scale
     * of that schematic.
     */
    private static final Set<String> FAILED_SCHEMATICS = ConcurrentHashMap.newKeySet();

    /**
     * Built at class load with seed 0 and no palette, so it uses the crust palette and the fixed
     * fallback seeds.
     */
    private static final MeteorVisual DEFAULT_VISUAL = buildSphereVisual(DEFAULT_RADIUS, 0, null);

    // Толщина неровной оболочки. Палитра по умолчанию — LitematicaSchematicReader.getCrustPalette().
    private static final float SHELL_THICKNESS = 2.0f;

    public MeteorEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0f; // без тени
    }

    @Override
    public class_2960 method_3931(MeteorEntity entity) {
        return FALLBACK_TEXTURE;
    }

    @Override
    public void method_3936(MeteorEntity entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light) {
        // An impacted meteor draws nothing, including whatever the parent renderer would add.
        if (entity.isImpacted()) return;

        matrices.method_22903();

        float scale = entity.getVisualScale();
        matrices.method_22905(scale, scale, scale);

        // Вращение по двум осям.
        float spinYaw = (entity.field_6012 + tickDelta) * 4.2f;
        float spinPitch = (entity.field_6012 + tickDelta) * 2.6f;
        // The angles grow with field_6012 plus tickDelta, so the spin stays smooth between ticks.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(spinYaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(spinPitch));

        MeteorVisual visual = getVisual(entity);
        renderBlockSphere(visual.blocks, matrices, vertexConsumers);

        // Popped before the parent call so the scale and spin do not reach what the parent draws.
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private void renderBlockSphere(List<Map.Entry<class_2338, class_2680>> blocks,
                                   class_4587 matrices,
                                   class_4597 vertexConsumers) {
        class_776 blockRenderManager = class_310.method_1551().method_1541();

        for (Map.Entry<class_2338, class_2680> entry : blocks) {
            class_2338 pos = entry.getKey();

            matrices.method_22903();
            matrices.method_22904(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
            // Полная яркость
            blockRenderManager.method_3353(entry.getValue(), matrices, vertexConsumers,
                    15728880, class_4608.field_21444);
            matrices.method_22909();
        }
    }

    private static MeteorVisual getVisual(MeteorEntity entity) {
        String name = entity.getSchematicName();
        String palStr = entity.getPaletteString();
        float scale = entity.getVisualScale();
        // Scale is stored as truncated tenths: a name of rock, no palette and a scale of 1.57 give
        // the key rock##15, which is the same key as scale 1.5.
        String cacheKey = (name != null ? name : "") + "#"
                + (palStr != null ? palStr : "") + "#" + (int)(scale * 10);

        MeteorVisual cached = VISUAL_CACHE.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        class_2680[] palette = entity.getBlockPalette();

        // Без схемы — сфера с радиусом по масштабу сущности и её палитрой.
        if (name == null || name.isEmpty()) {
            float radius = DEFAULT_RADIUS * scale;
            MeteorVisual visual = buildSphereVisual(radius, cacheKey.hashCode(), palette);
            VISUAL_CACHE.put(cacheKey, visual);
            return visual;
        }

        // After a failed read, the sphere is built directly on each call and is not cached.
        if (FAILED_SCHEMATICS.contains(name)) {
            float radius = DEFAULT_RADIUS * scale;
            return buildSphereVisual(radius, cacheKey.hashCode(), palette);
        }

        // add returns false while a read for this key is pending, so only the first caller submits
        // a task; the palette captured here is the one used for the built shell.
        if (LOADING.add(cacheKey)) {
            IO_EXECUTOR.submit(() -> {
                try {
                    LitematicaSchematicReader.Schematic schematic = LitematicaSchematicReader.load(name);
                    // Радиус капсулы — половина наибольшего габарита схемы.
                    int maxDim = Math.max(schematic.width, Math.max(schematic.height, schematic.length));
                    // Example: a 9x5x7 schematic gives maxDim 9 and a radius of 4.5, which
                    // Math.round turns into r = 5; the floor of 1 covers zero dimensions.
                    float shellRadius = Math.max(maxDim / 2.0f, 1.0f);
                    MeteorVisual builtVisual = buildSphereVisual(shellRadius, cacheKey.hashCode(), palette);
                    VISUAL_CACHE.put(cacheKey, builtVisual);
                } catch (Exception ex) {
                    FAILED_SCHEMATICS.add(name);
                    Westoris.LOGGER.warn("Не удалось прочитать габариты схемы '{}' для капсулы метеорита: {}", name, ex.getMessage());
                } finally {
                    // Runs on success and on failure, and by then the cache or FAILED_SCHEMATICS
                    // stops a new submit.
                    LOADING.remove(cacheKey);
                }
            });
        }

        return DEFAULT_VISUAL;
    }

    private static MeteorVisual buildSphereVisual(float radius, int seed, class_2680[] customPalette) {
        int r = Math.max(1, Math.round(radius));

        // Палитра сущности, иначе палитра коры.
        class_2680[] palette = (customPalette != null && customPalette.length > 0)
                ? customPalette
                : LitematicaSchematicReader.getCrustPalette();

        // Seed 0 maps to fixed constants, and any other seed comes from the cache key's hash, so
        // each key gets a repeatable block choice, shape and order.
        Random rand = new Random(seed == 0 ? 12345L : (long) seed);

        // Неровная оболочка сферы.
        long shapeSeed = (seed == 0 ? 424242L : ((long) seed * 1000003L + 424242L));
        // The shape seed is spread out from the block-choice seed so the two random streams
        // differ.
        List<class_2338> positions = LitematicaSchematicReader.buildIrregularSphereShell(
                r, SHELL_THICKNESS, shapeSeed, BUMPINESS);

        List<Map.Entry<class_2338, class_2680>> shell = new ArrayList<>(positions.size());
        for (class_2338 pos : positions) {
            shell.add(Map.entry(pos, palette[rand.nextInt(palette.length)]));
        }

        // Thinning keeps every stride-th entry, so the result never exceeds SAFETY_MAX_BLOCKS:
        // 15000 blocks give a stride of ceil(2.5) = 3, which keeps 5000.
        if (shell.size() > SAFETY_MAX_BLOCKS) {
            int stride = (int) Math.ceil(shell.size() / (double) SAFETY_MAX_BLOCKS);
            List<Map.Entry<class_2338, class_2680>> strided = new ArrayList<>(SAFETY_MAX_BLOCKS + 1);
            for (int i = 0; i < shell.size(); i += stride) {
                strided.add(shell.get(i));
            }
            shell = strided;
        }

        // Shuffled after thinning with a third seed, so the draw order is fixed per key.
        Collections.shuffle(shell, new Random(seed == 0 ? 54321L : seed + 1));
        return new MeteorVisual(shell);
    }

    @Environment(EnvType.CLIENT)
    private static class MeteorVisual {
        /**
         * Positions are in block units and receive the entity's scale and spin at render time.
         */
        final List<Map.Entry<class_2338, class_2680>> blocks;

        MeteorVisual(List<Map.Entry<class_2338, class_2680>> blocks) {
            this.blocks = blocks;
        }
    }
}
