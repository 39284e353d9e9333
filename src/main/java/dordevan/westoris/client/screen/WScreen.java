package dordevan.westoris.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import dordevan.westoris.config.Config;

/**
 * Cutscene: plays the config's frames in order over a starry sky gradient. Each frame appears,
 * stays and disappears over appearDuration, displayDuration and disappearDuration ticks; after
 * the last frame the screen closes. TEXT elements are particles sampled from the text set in the
 * AWT font fontName, each joined by a thin line to at most maxConnections near neighbours.
 */
@Environment(EnvType.CLIENT)
public class WScreen extends class_437 {

    private final Config config;
    private final Random random = new Random();
    /** Particles of the current frame: target x, y and the scatter offset x, y. */
    private final List<float[]> particles = new ArrayList<>();
    /** Index pairs of joined particles. */
    private final List<int[]> links = new ArrayList<>();
    /** Stars: x, y and brightness (alpha). */
    private final List<int[]> stars = new ArrayList<>();

    private int frameIndex = 0;
    private int frameTicks = 0;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public WScreen(Config config) {
        super(class_2561.method_43470(""));
        this.config = config;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // A scene may hold no frames: there is nothing to play, so the screen closes at once.
        if (config.frames.isEmpty()) {
            method_25419();
            return;
        }
        stars.clear();
        for (int i = 0; i < config.starCount; i++) {
            stars.add(new int[]{random.nextInt(Math.max(1, field_22789)), random.nextInt(Math.max(1, field_22790)), 80 + random.nextInt(176)});
        }
        buildFrame();
    }

    /** One tick of the current frame's appear, display and disappear phases; then the next frame, or close. */
    @Override
    public void method_25393() {
        super.method_25393();
        if (++frameTicks < config.appearDuration + config.displayDuration + config.disappearDuration) return;
        frameTicks = 0;
        if (++frameIndex >= config.frames.size()) {
            method_25419();
            return;
        }
        buildFrame();
    }

    /** Scale from the frame's reference size to the screen, TEXT particles and their links. */
    private void buildFrame() {
        Config.Frame frame = config.frames.get(frameIndex);
        boolean ref = frame.refW > 0 && frame.refH > 0;
        scaleX = ref ? (float) field_22789 / frame.refW : 1f;
        scaleY = ref ? (float) field_22790 / frame.refH : 1f;
        particles.clear();
        links.clear();
        for (Config.SceneElement e : frame.elements) {
            if ("TEXT".equals(e.type)) sampleText(e);
        }
        // Each particle is joined to its nearest neighbours within maxConnectionDist, at most
        // maxConnections lines per particle.
        float maxDist2 = config.maxConnectionDist * config.maxConnectionDist;
        int[] count = new int[particles.size()];
        for (int i = 0; i < particles.size(); i++) {
            float[] p = particles.get(i);
            List<Integer> near = new ArrayList<>();
            for (int j = i + 1; j < particles.size(); j++) {
                if (count[j] < config.maxConnections && dist2(p, particles.get(j)) <= maxDist2) near.add(j);
            }
            near.sort(Comparator.comparingDouble(j -> dist2(p, particles.get(j))));
            for (int j : near) {
                if (count[i] >= config.maxConnections) break;
                links.add(new int[]{i, j});
                count[i]++;
                count[j]++;
            }
        }
    }

    /** Sets the text in the AWT font and keeps every particleSpacing-th opaque pixel as a particle. */
    private void sampleText(Config.SceneElement e) {
        if (e.content == null || e.content.isEmpty()) return;
        Font font = new Font(config.fontName, Font.PLAIN, Math.max(1, Math.round(e.size * Math.min(scaleX, scaleY))));
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = g.getFontMetrics(font);
        g.dispose();
        BufferedImage image = new BufferedImage(Math.max(1, metrics.stringWidth(e.content)), Math.max(1, metrics.getHeight()), BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(font);
        g.setColor(Color.WHITE);
        g.drawString(e.content, 0, metrics.getAscent());
        g.dispose();
        float left = e.x * scaleX;
        float top = e.y * scaleY;
        for (int y = 0; y < image.getHeight(); y += config.particleSpacing) {
            for (int x = 0; x < image.getWidth(); x += config.particleSpacing) {
                if ((image.getRGB(x, y) >>> 24) < 128) continue;
                double angle = random.nextDouble() * Math.PI * 2;
                float spread = 40 + random.nextFloat() * 80;
                particles.add(new float[]{left + x, top + y, (float) Math.cos(angle) * spread, (float) Math.sin(angle) * spread});
            }
        }
    }

    private static float dist2(float[] a, float[] b) {
        float dx = a[0] - b[0], dy = a[1] - b[1];
        return dx * dx + dy * dy;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, field_22789, field_22790, 0xFF000000 | config.colorSkyTop, 0xFF000000 | config.colorSkyBottom);
        for (int[] s : stars) context.method_25294(s[0], s[1], s[0] + 1, s[1] + 1, s[2] << 24 | 0xFFFFFF);
        if (frameIndex >= config.frames.size()) return;

        // spread: 1 = scattered and invisible, 0 = in place. It falls while the frame appears and
        // rises while it disappears.
        float t = frameTicks + delta;
        float spread;
        if (t < config.appearDuration) spread = 1f - t / config.appearDuration;
        else if (t < config.appearDuration + config.displayDuration) spread = 0f;
        else spread = Math.min(1f, (t - config.appearDuration - config.displayDuration) / config.disappearDuration);
        float alpha = 1f - spread;
        int color = (int) (alpha * 255) << 24 | 0xFFFFFF;

        for (int[] l : links) {
            float[] p = particles.get(l[0]), q = particles.get(l[1]);
            line(context, p[0] + p[2] * spread, p[1] + p[3] * spread, q[0] + q[2] * spread, q[1] + q[3] * spread, 1f, (int) (alpha * 70) << 24 | 0xFFFFFF);
        }
        for (float[] p : particles) {
            int x = Math.round(p[0] + p[2] * spread), y = Math.round(p[1] + p[3] * spread);
            context.method_25294(x, y, x + 2, y + 2, color);
        }

        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        for (Config.SceneElement e : config.frames.get(frameIndex).elements) {
            int x = Math.round(e.x * scaleX), y = Math.round(e.y * scaleY);
            float size = e.size * Math.min(scaleX, scaleY);
            if ("TEXTURE".equals(e.type)) {
                // The whole texture, drawn 16 px wide and high at size 1.
                class_2960 id = class_2960.method_12829(e.content);
                int px = Math.round(16 * size);
                if (id != null) context.method_25293(id, x, y, px, px, 0, 0, px, px, px, px);
            } else if ("ITEM".equals(e.type)) {
                class_2960 id = class_2960.method_12829(e.content);
                if (id == null) continue;
                context.method_51448().method_22903();
                context.method_51448().method_46416(x, y, 0);
                context.method_51448().method_22905(size, size, 1f);
                context.method_51427(new class_1799(class_7923.field_41178.method_10223(id)), 0, 0);
                context.method_51448().method_22909();
            } else if ("DRAW".equals(e.type)) {
                List<int[]> points = Config.parseDrawPoints(e.content);
                for (int i = 1; i < points.size(); i++) {
                    int[] a = points.get(i - 1), b = points.get(i);
                    line(context, a[0] * scaleX, a[1] * scaleY, b[0] * scaleX, b[1] * scaleY, size, color);
                }
            }
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** A straight line of the given width as square dabs one pixel apart. */
    private static void line(class_332 context, float x1, float y1, float x2, float y2, float width, int color) {
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x2 - x1, y2 - y1)));
        int w = Math.max(1, Math.round(width));
        for (int i = 0; i <= steps; i++) {
            int x = Math.round(x1 + (x2 - x1) * i / steps - w / 2f);
            int y = Math.round(y1 + (y2 - y1) * i / steps - w / 2f);
            context.method_25294(x, y, x + w, y + w, color);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
