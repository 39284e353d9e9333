/*
 * Shows a client-side preview of a named schematic as a parchment-styled panel in which every
 * block is drawn as a small shaded square placed by a yaw/pitch rotation around the structure's
 * centre. The first init loads the schematic into a list of position/state entries with a matching
 * list of colours and records the size, centre and Y range used by later frames. Each render
 * recomputes the panel and viewport bounds, projects and depth-sorts the visible blocks, and
 * records which block is under the cursor so the tooltip can be drawn after the buttons. Mouse,
 * scroll, key and button handlers only change the camera fields, the auto-rotate flag and the
 * layer cut-off, which the next frame reads.
 */
package dordevan.westoris.client.screen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3620;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import dordevan.westoris.item.BluePrintItem;
import dordevan.westoris.util.LitematicaSchematicReader;

@Environment(EnvType.CLIENT)
public class BluePrintVisionScreen extends class_437 {
    /**
     * Name passed to the schematic reader and to the display-name and Litematica calls; it is
     * never changed after construction.
     */
    private final String schematicName;

    /**
     * Null until loading runs, an empty list after a failed load, otherwise one entry per block;
     * render picks its loading, unreadable or preview branch from these three states.
     */
    private List<Map.Entry<class_2338, class_2680>> blocks;
    /**
     * Parallel to blocks: the colour at index i belongs to the entry at index i, so both lists
     * must always be built and replaced together.
     */
    private List<Integer> blockColors;
    /**
     * Set only when loading throws, so init does not try to load again after a failure.
     */
    private boolean failedToLoad = false;

    /**
     * Schematic width, height and length in blocks, kept as floats because they feed straight into
     * the projection maths.
     */
    private float sizeX;
    private float sizeY;
    private float sizeZ;
    /**
     * Centre of the schematic's bounding box; every projected point is taken relative to it, so
     * rotation turns the model about its middle.
     */
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    /**
     * Largest of the three sizes, never below 1, so the scale division in the preview cannot
     * divide by zero.
     */
    private float maxDim = 1.0f;
    /**
     * Lowest and highest block Y found while loading; they bound layer navigation and default to 0
     * for an empty schematic.
     */
    private int minLayerY = 0;
    private int maxLayerY = 0;

    /** Yaw вокруг вертикальной оси Y в градусах. */
    private float yaw = 35f;
    /** Pitch вокруг горизонтальной оси X в градусах. */
    private float pitch = -22f;
    /**
     * Degrees added to yaw on each rendered frame, so the spin speed depends on frame rate: at 60
     * frames per second it is 21 degrees per second.
     */
    private static final float AUTO_YAW_SPEED = 0.35f;
    /**
     * Multiplier on the fitted scale, kept between 0.35 and 4.0 by the scroll handler.
     */
    private float zoom = 1.0f;
    /**
     * Screen-pixel offset of the projected model, added after rotation and scaling, so panning
     * moves the picture without changing the view angle.
     */
    private float panX = 0.0f;
    private float panY = 0.0f;
    /**
     * While either drag flag is set, auto-rotation pauses so it does not fight the mouse.
     */
    private boolean autoRotate = true;
    private boolean draggingRotate = false;
    private boolean draggingPan = false;
    /**
     * Highest Y to draw, or -1 to draw every block; layer changes cycle through -1 as the "all
     * layers" step.
     */
    private int selectedLayer = -1;

    /**
     * Written by the preview pass on each frame and read afterwards by render to decide whether to
     * draw the tooltip.
     */
    private Map.Entry<class_2338, class_2680> hoveredEntry = null;

    /**
     * Panel size limits in pixels; the panel shrinks to fit smaller screens but never below 180 by
     * 140.
     */
    private static final int PANEL_MAX_WIDTH = 440;
    private static final int PANEL_MAX_HEIGHT = 280;
    private static final int PANEL_MARGIN = 12;

    /**
     * Panel rectangle in screen pixels, recomputed by updatePanelBounds on init and on every
     * frame.
     */
    private int panelX1;
    private int panelY1;
    private int panelX2;
    private int panelY2;
    /**
     * Preview viewport rectangle inside the panel, which is used for drawing, clipping and mouse
     * hit tests.
     */
    private int vpX1;
    private int vpY1;
    private int vpX2;
    private int vpY2;

    /**
     * Button references are kept so their labels or active flag can be updated after they are
     * created.
     */
    private ParchmentButtonWidget rotateButton;
    private ParchmentButtonWidget resetButton;
    private ParchmentButtonWidget prevLayerButton;
    private ParchmentButtonWidget layerButton;
    private ParchmentButtonWidget nextLayerButton;
    private ParchmentButtonWidget placeButton;

    public BluePrintVisionScreen(String schematicName) {
        super(class_2561.method_43471("gui.westoris.blueprint.title"));
        this.schematicName = schematicName;
    }

    /**
     * Loads the schematic only on the first call, so later calls reuse the data and only rebuild
     * the buttons. Panel bounds must be computed before any button is created because every button
     * position is measured from the panel edges.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        if (this.blocks == null && !failedToLoad) {
            loadSchematic();
        }

        updatePanelBounds();

        int topBtnY = panelY1 + 8;
        int smallBtnW = 18;
        int btnH = 18;

        rotateButton = new ParchmentButtonWidget(panelX2 - 10 - smallBtnW, topBtnY, smallBtnW, btnH,
                class_2561.method_43470(autoRotate ? "\u23f8" : "\u25b6"), btn -> toggleAutoRotate());
        method_37063(rotateButton);

        resetButton = new ParchmentButtonWidget(panelX2 - 10 - smallBtnW - 4 - smallBtnW, topBtnY, smallBtnW, btnH,
                class_2561.method_43470("\u21ba"), btn -> resetCamera());
        method_37063(resetButton);

        int bottomBtnY = panelY2 - 25;
        int arrowW = 18;
        int layerBtnW = 88;
        int bottomBtnH = 18;

        prevLayerButton = new ParchmentButtonWidget(panelX1 + 10, bottomBtnY, arrowW, bottomBtnH,
                class_2561.method_43470("<"), btn -> changeLayer(-1));
        method_37063(prevLayerButton);

        layerButton = new ParchmentButtonWidget(panelX1 + 10 + arrowW + 3, bottomBtnY, layerBtnW, bottomBtnH,
                getLayerButtonText(), btn -> toggleLayerAll());
        method_37063(layerButton);

        nextLayerButton = new ParchmentButtonWidget(panelX1 + 10 + arrowW + 3 + layerBtnW + 3, bottomBtnY, arrowW, bottomBtnH,
                class_2561.method_43470(">"), btn -> changeLayer(1));
        method_37063(nextLayerButton);

        int saveW = 136;
        placeButton = new ParchmentButtonWidget(panelX2 - 10 - saveW, bottomBtnY, saveW, bottomBtnH,
                class_2561.method_43471("gui.westoris.blueprint.addToLitematica"), btn -> addToLitematica());
        method_37063(placeButton);
    }

    /**
     * Flips auto-rotation and updates the button label to a pause or play symbol; the null check
     * covers calls made before init has created the button.
     */
    private void toggleAutoRotate() {
        autoRotate = !autoRotate;
        if (rotateButton != null) {
            rotateButton.method_25355(class_2561.method_43470(autoRotate ? "\u23f8" : "\u25b6"));
        }
    }

    /**
     * Puts back the same yaw and pitch as the field initialisers and clears zoom and pan, but
     * leaves the auto-rotate flag and the selected layer unchanged.
     */
    private void resetCamera() {
        // Стартовый ракурс в 3/4.
        this.yaw = 35f;
        this.pitch = -22f;
        this.zoom = 1.0f;
        this.panX = 0.0f;
        this.panY = 0.0f;
    }

    /**
     * Steps the layer cut-off and wraps through the "all" state. With layers 0 to 4, going down
     * runs -1, 4, 3, 2, 1, 0 and then back to -1; going up runs -1, 0, 1, 2, 3, 4 and then back to
     * -1.
     */
    private void changeLayer(int dir) {
        if (dir < 0) {
            if (selectedLayer == -1) {
                selectedLayer = maxLayerY;
            } else if (selectedLayer > minLayerY) {
                selectedLayer--;
            } else {
                selectedLayer = -1;
            }
        } else {
            if (selectedLayer == -1) {
                selectedLayer = minLayerY;
            } else if (selectedLayer < maxLayerY) {
                selectedLayer++;
            } else {
                selectedLayer = -1;
            }
        }

        if (layerButton != null) {
            layerButton.method_25355(getLayerButtonText());
        }
    }

    /**
     * Jumps from "all" straight to the top layer, which shows every block just as "all" does, and
     * from any selected layer back to "all".
     */
    private void toggleLayerAll() {
        if (selectedLayer == -1) {
            selectedLayer = maxLayerY;
        } else {
            selectedLayer = -1;
        }

        if (layerButton != null) {
            layerButton.method_25355(getLayerButtonText());
        }
    }

    private class_2561 getLayerButtonText() {
        if (selectedLayer == -1) {
            return class_2561.method_43471("gui.westoris.blueprint.layer_all");
        }

        // Converts the absolute Y into a 1-based position in the range. For example, with
        // minLayerY 60, maxLayerY 64 and selectedLayer 62, the label shows layer 3 of 5.
        int cur = selectedLayer - minLayerY + 1;
        int total = maxLayerY - minLayerY + 1;
        return class_2561.method_43469("gui.westoris.blueprint.layer", cur, total);
    }

    /**
     * Copies the schematic into Litematica and reports the result to the local player as a green
     * or red translated message. Nothing happens when there is no client or no player.
     */
    private void addToLitematica() {
        if (field_22787 == null || field_22787.field_1724 == null) return;

        try {
            LitematicaSchematicReader.copyToLitematica(schematicName);
            field_22787.field_1724.method_7353(
                    class_2561.method_43471("gui.westoris.blueprint.addedToLitematica").method_27692(class_124.field_1060),
                    false
            );
            // Deactivating the button after a successful copy makes it draw in its disabled
            // colours.
            this.placeButton.field_22763 = false;
        } catch (Exception e) {
            field_22787.field_1724.method_7353(
                    class_2561.method_43471("gui.westoris.blueprint.addFailed").method_27692(class_124.field_1061),
                    false
            );
        }
    }

    /**
     * Any exception while loading or processing leaves the screen in the failed state with empty
     * lists, which render shows as the unreadable message.
     */
    private void loadSchematic() {
        try {
            LitematicaSchematicReader.Schematic schematic = LitematicaSchematicReader.load(schematicName);

            // The map entries are copied into a list so each block has a stable index shared with
            // blockColors and with the index arrays built on each frame.
            List<Map.Entry<class_2338, class_2680>> list = new ArrayList<>(schematic.blocks.size());
            list.addAll(schematic.blocks.entrySet());
            blocks = list;

            // Цвет блока считается один раз на каждый уникальный BlockState.
            Map<class_2680, Integer> colorCache = new HashMap<>();
            // Colours are added in the same loop order as the entries, which keeps the two lists
            // aligned.
            List<Integer> colors = new ArrayList<>(list.size());

            // Start from the extreme sentinels so that the first block sets both bounds; if these
            // values survive the loop, the schematic had no blocks.
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;

            for (Map.Entry<class_2338, class_2680> entry : list) {
                colors.add(colorCache.computeIfAbsent(entry.getValue(), BluePrintVisionScreen::computeInkColor));
                int y = entry.getKey().method_10264();
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
            }
            blockColors = colors;

            // An empty schematic leaves the sentinels unchanged, so both layer bounds fall back to
            // 0.
            minLayerY = minY == Integer.MAX_VALUE ? 0 : minY;
            maxLayerY = maxY == Integer.MIN_VALUE ? 0 : maxY;

            sizeX = schematic.width;
            sizeY = schematic.height;
            sizeZ = schematic.length;

            // Pivot в центре каждого измерения — центрирует объём в окне предпросмотра.
            pivotX = sizeX / 2f;
            pivotY = sizeY / 2f;
            pivotZ = sizeZ / 2f;

            // For example, a 7 by 12 by 5 schematic gives maxDim 12, and a zero-sized one gives 1.
            maxDim = Math.max(1f, Math.max(sizeX, Math.max(sizeY, sizeZ)));
        } catch (Exception e) {
            // Both lists are set to empty rather than null, so render shows the unreadable text
            // instead of the loading text.
            failedToLoad = true;
            blocks = List.of();
            blockColors = List.of();
        }
    }

    /**
     * Превращает MapColor блока в тёплый туш для пергамента.
     * Насыщенность и яркость специально приглушаются, чтобы макет читался как рисунок,
     * а не как 3D-превью по цветам MapColor.
     */
    private static int computeInkColor(class_2680 state) {
        // A state whose map-colour lookup throws falls back to the same grey as a missing colour
        // instead of breaking the whole load.
        class_3620 mapColor;
        try {
            mapColor = state.method_26204().method_26403();
        } catch (Exception e) {
            mapColor = null;
        }

        // A null colour, or the one map-colour constant checked here, is drawn as a neutral mid
        // grey.
        if (mapColor == null || mapColor == class_3620.field_16008) {
            return 0x919191;
        }

        // Unpacks the map colour's packed 0xRRGGBB value into separate 0–255 channels.
        int rgb = mapColor.field_16011;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        // Uses the standard luma weights, so green counts most and blue least towards how light
        // the ink is.
        float luminance = 0.299f * (r / 255f) + 0.587f * (g / 255f) + 0.114f * (b / 255f);

        // Keeps the hue but cuts saturation to 44% and squeezes brightness into 0.22 to 0.86. Pure
        // red (255, 0, 0) has saturation 1 and luminance 0.299, so it becomes saturation 0.44 and
        // brightness about 0.41, a dull brick tone.
        float fadedSaturation = hsb[1] * 0.44f;
        float fadedBrightness = 0.22f + luminance * 0.64f;

        return Color.HSBtoRGB(hsb[0], fadedSaturation, fadedBrightness) & 0x00FFFFFF;
    }

    /** Умножает каждый RGB-канал на коэффициент яркости (используется для верхней/правой/нижней поверхностей куба). */
    private static int adjustBrightness(int rgb, float factor) {
        // Each channel is scaled and rounded separately, then clamped to 0–255. A channel of 200
        // at factor 1.28 gives 256, which becomes 255; at factor 0.52 it gives 104.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        r = class_3532.method_15340(Math.round(r * factor), 0, 255);
        g = class_3532.method_15340(Math.round(g * factor), 0, 255);
        b = class_3532.method_15340(Math.round(b * factor), 0, 255);

        return (r << 16) | (g << 8) | b;
    }

    /** Возвращает короткое название схемы для заголовка. */
    private static String formatSchematicTitle(String name) {
        // A null or empty name gets a generic title, names containing the checked substrings (in
        // any letter case) get fixed titles, and any other name is returned with its first
        // character upper-cased, so "bridge" becomes "Bridge".
        if (name == null || name.isEmpty()) return "Чертеж";
        String lower = name.toLowerCase();
        if (lower.contains("portal")) return "Портал";
        if (lower.contains("vyshka") || lower.contains("vyska")) return "Вышка";
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Draws from back to front: backdrop, panel, title, subtitle and viewport frame, then the
     * preview, then the widgets, and the tooltip last so it covers the buttons.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Bounds are recomputed on each frame so the panel follows the current screen size even
        // between init calls.
        updatePanelBounds();

        // Базовый полупрозрачный фон Minecraft + наш пергамент поверх
        method_25420(context);
        drawAgedParchmentPanel(context);

        // The title is drawn inside a pushed matrix that is moved to the panel corner and scaled
        // by 1.2; the pop afterwards keeps that scale from affecting anything drawn later.
        class_2561 displayName = BluePrintItem.getSchematicDisplayName(this.schematicName);
        class_2561 titleText = class_2561.method_43469("gui.westoris.blueprint.schematic_prefix", displayName)
                .method_27692(class_124.field_1067);

        context.method_51448().method_22903();
        context.method_51448().method_46416(panelX1 + 14, panelY1 + 9, 0.0f);
        context.method_51448().method_22905(1.2f, 1.2f, 1.0f);
        context.method_51439(field_22793, titleText, 0, 0, 0x221105, false);
        context.method_51448().method_22909();

        // The size and block-count line appears only when blocks were loaded, and is joined into a
        // single plain string with a bullet separator.
        if (blocks != null && !blocks.isEmpty()) {
            class_2561 dimText = class_2561.method_43469("gui.westoris.blueprint.dimensions",
                    (int) sizeX, (int) sizeY, (int) sizeZ);
            class_2561 totalText = class_2561.method_43469("gui.westoris.blueprint.total_blocks", blocks.size());
            String subStr = dimText.getString() + "   •   " + totalText.getString();
            context.method_51439(field_22793, class_2561.method_43470(subStr), panelX1 + 14, panelY1 + 24, 0x482D16, false);
        }

        drawViewportFrame(context, vpX1, vpY1, vpX2, vpY2);

        if (blocks == null) {
            class_2561 loadingText = class_2561.method_43471("gui.westoris.blueprint.loading");
            int lw = field_22793.method_27525(loadingText);
            context.method_51439(field_22793, loadingText, (vpX1 + vpX2 - lw) / 2, (vpY1 + vpY2) / 2, 0x3D2810, false);
        } else if (blocks.isEmpty()) {
            class_2561 unreadText = class_2561.method_43471("gui.westoris.blueprint.unreadable");
            int uw = field_22793.method_27525(unreadText);
            context.method_51439(field_22793, unreadText, (vpX1 + vpX2 - uw) / 2, (vpY1 + vpY2) / 2, 0x8B2A1A, false);
        } else {
            // Auto-rotation is advanced only while a preview is drawn and no drag is active, so
            // the angle does not change while the loading or unreadable text is shown.
            if (autoRotate && !draggingRotate && !draggingPan) {
                yaw += AUTO_YAW_SPEED;
            }
            renderSchematicPreview(context, vpX1, vpY1, vpX2, vpY2, mouseX, mouseY);
            renderCompassRose(context, vpX1 + 18, vpY2 - 18);
            renderControlsHintBadge(context, vpX1, vpY1, vpX2, vpY2);
        }

        // Widgets are drawn after the preview so the buttons stay on top of the viewport content.
        super.method_25394(context, mouseX, mouseY, delta);

        // The viewport check stops the tooltip from showing when the cursor has left the preview,
        // even though hoveredEntry may still hold the block found during this frame's preview
        // pass.
        if (hoveredEntry != null && vpX1 <= mouseX && mouseX <= vpX2 && vpY1 <= mouseY && mouseY <= vpY2) {
            renderHoveredBlockTooltip(context, mouseX, mouseY);
        }
    }

    /** Рисует маленькую надпись-подсказку управления в низу окна предпросмотра. */
    private void renderControlsHintBadge(class_332 context, int x1, int y1, int x2, int y2) {
        // Centres the text on the viewport 17 pixels above its bottom edge, behind a dark box with
        // 8 pixels of padding at the sides and 3 above and below, assuming a text height of 9.
        class_2561 hintText = class_2561.method_43471("gui.westoris.blueprint.hint");
        int textW = field_22793.method_27525(hintText);
        int centerX = (x1 + x2) / 2;
        // Only the top and bottom borders are drawn, so the badge reads as a strip and not a boxed
        // frame.
        int badgeY = y2 - 17;

        int padX = 8;
        int padY = 3;
        context.method_25294(centerX - textW / 2 - padX, badgeY - padY,
                centerX + textW / 2 + padX, badgeY + 9 + padY, 0xB01C1108);
        int border = 0x805A4226;
        context.method_25294(centerX - textW / 2 - padX, badgeY - padY,
                centerX + textW / 2 + padX, badgeY - padY + 1, border);
        context.method_25294(centerX - textW / 2 - padX, badgeY + 9 + padY - 1,
                centerX + textW / 2 + padX, badgeY + 9 + padY, border);

        context.method_51439(field_22793, hintText, centerX - textW / 2, badgeY, 0xF8DEB0, false);
    }

    /**
     * Fits the panel inside a 12-pixel margin within the size limits and centres it. On a 300 by
     * 200 screen the panel is 276 by 176 at (12, 12), and the viewport spans x 22 to 278 and y 48
     * to 156.
     */
    private void updatePanelBounds() {
        int panelW = Math.min(PANEL_MAX_WIDTH, Math.max(180, this.field_22789 - PANEL_MARGIN * 2));
        int panelH = Math.min(PANEL_MAX_HEIGHT, Math.max(140, this.field_22790 - PANEL_MARGIN * 2));
        panelX1 = (this.field_22789 - panelW) / 2;
        panelY1 = (this.field_22790 - panelH) / 2;
        panelX2 = panelX1 + panelW;
        panelY2 = panelY1 + panelH;

        vpX1 = panelX1 + 10;
        vpY1 = panelY1 + 36;
        vpX2 = panelX2 - 10;
        vpY2 = panelY2 - 32;
    }

    /**
     * Layers are drawn in order over a gradient base: top and bottom shading, side vignette,
     * stains, borders and corners, so each later layer tints the ones below it.
     */
    private void drawAgedParchmentPanel(class_332 context) {
        int x1 = panelX1;
        int y1 = panelY1;
        int x2 = panelX2;
        int y2 = panelY2;

        // Базовая вертикальная заливка пергамента (тёплый → чуть темнее в нижней части).
        context.method_25296(x1, y1, x2, y2, 0xF2E2C08A, 0xF0BE9868);

        // Затенение сверху/снизу.
        int edge = 24;
        // The two shading strips mirror each other, dark at the panel edge and fading to
        // transparent 24 pixels inward.
        context.method_25296(x1, y1, x2, y1 + edge, 0x50241708, 0x00241708);
        context.method_25296(x1, y2 - edge, x2, y2, 0x00241708, 0x50241708);

        // Виньетка у левого и правого краёв через столбцы с убывающей прозрачностью.
        for (int i = 0; i < edge; i++) {
            // Alpha falls linearly from the edge inward: 80 at column 0, 40 at column 12 and 3 at
            // column 23, drawn at the same offset from both the left and the right edge.
            int alpha = 80 * (edge - i) / edge;
            int columnColor = (alpha << 24) | 0x241708;
            context.method_25294(x1 + i, y1, x1 + i + 1, y2, columnColor);
            context.method_25294(x2 - i - 1, y1, x2 - i, y2, columnColor);
        }

        // Несколько пятен старения разного размера и прозрачности.
        drawStain(context, x1 + (x2 - x1) * 16 / 100, y1 + (y2 - y1) * 74 / 100, 24, 13, 0x2A140800);
        // Stain centres are given as percentages of the panel size, so the stains move with the
        // panel when the screen is resized.
        drawStain(context, x1 + (x2 - x1) * 84 / 100, y1 + (y2 - y1) * 22 / 100, 19, 19, 0x22140800);
        drawStain(context, x1 + (x2 - x1) * 90 / 100, y1 + (y2 - y1) * 80 / 100, 14, 9, 0x20140800);
        drawStain(context, x1 + (x2 - x1) * 6 / 100, y1 + (y2 - y1) * 12 / 100, 12, 9, 0x1E140800);

        // Двойная рамка: внешняя толстая тёмно-коричневая и внутренняя тонкая полупрозрачная.
        int border = 0xFF6B5636;
        int borderInner = 0x556B5636;
        // The outer border is 2 pixels thick and lies inside the panel rectangle; the inner
        // 1-pixel line sits one pixel inside it.
        context.method_25294(x1, y1, x2, y1 + 2, border);
        context.method_25294(x1, y2 - 2, x2, y2, border);
        context.method_25294(x1, y1, x1 + 2, y2, border);
        context.method_25294(x2 - 2, y1, x2, y2, border);

        // The inner line is inset 3 pixels and ends 3 pixels short of each corner, leaving a gap
        // between the two frames.
        context.method_25294(x1 + 3, y1 + 3, x2 - 3, y1 + 4, borderInner);
        context.method_25294(x1 + 3, y2 - 4, x2 - 3, y2 - 3, borderInner);
        context.method_25294(x1 + 3, y1 + 3, x1 + 4, y2 - 3, borderInner);
        context.method_25294(x2 - 4, y1 + 3, x2 - 3, y2 - 3, borderInner);

        // По углам ставим тёмные «стёртые» уголки, имитируют потёртость холста.
        drawWornCorner(context, x1, y1, 1, 1);
        drawWornCorner(context, x2, y1, -1, 1);
        drawWornCorner(context, x1, y2, 1, -1);
        drawWornCorner(context, x2, y2, -1, -1);
    }

    /** Рисует пятно старения через концентрические прямоугольники с убывающей прозрачностью. */
    private void drawStain(class_332 context, int centerX, int centerY, int radiusX, int radiusY, int colorArgb) {
        // The rectangles are nested and overlap, so their alphas add up and the centre is darkest.
        // For base alpha 42 and radii 24 by 13, the four layers have half-sizes 24x13, 18x10, 12x7
        // and 6x3 with alphas 42, 31, 21 and 10.
        int layers = 4;
        int baseAlpha = (colorArgb >>> 24) & 0xFF;
        int rgb = colorArgb & 0x00FFFFFF;
        for (int i = 0; i < layers; i++) {
            // t runs over 0, 0.25, 0.5 and 0.75, so the innermost layer still has a quarter of the
            // full radius.
            float t = (float) i / layers;
            int w = Math.round(radiusX * (1f - t));
            int h = Math.round(radiusY * (1f - t));
            if (w <= 0 || h <= 0) continue;
            // Integer division drops fractions, so each layer's alpha is rounded down.
            int alpha = baseAlpha * (layers - i) / layers;
            int color = (alpha << 24) | rgb;
            context.method_25294(centerX - w, centerY - h, centerX + w, centerY + h, color);
        }
    }

    /** Рисует стёртый тёмный уголок пергамента через каскад постепенно уменьшающихся квадратов. */
    private void drawWornCorner(class_332 context, int cornerX, int cornerY, int dirX, int dirY) {
        // Draws squares of sizes 9, 7, 5 and 3 anchored at the corner; the direction signs decide
        // whether each square grows right or left and down or up, so one method serves all four
        // corners.
        int size = 9;
        for (int i = 0; i < 4; i++) {
            int s = size - i * 2;
            if (s <= 0) break;
            // Alphas fall 56, 48, 40, 32 as the squares shrink, and because the squares overlap,
            // the pixels nearest the corner are the darkest.
            int alpha = 56 - i * 8;
            int color = (alpha << 24) | 0x001C0F06;
            int x = dirX > 0 ? cornerX : cornerX - s;
            int y = dirY > 0 ? cornerY : cornerY - s;
            context.method_25294(x, y, x + s, y + s, color);
        }
    }

    /**
     * The 2-pixel border is drawn outside the given rectangle, so the viewport interior keeps its
     * full size for the preview and its clipping.
     */
    private void drawViewportFrame(class_332 context, int x1, int y1, int x2, int y2) {
        // Полупрозрачный фон окна предпросмотра.
        context.method_25294(x1, y1, x2, y2, 0x35140D06);

        int border = 0xFF6B5636;
        context.method_25294(x1 - 2, y1 - 2, x2 + 2, y1, border);
        context.method_25294(x1 - 2, y2, x2 + 2, y2 + 2, border);
        context.method_25294(x1 - 2, y1, x1, y2, border);
        context.method_25294(x2, y1, x2 + 2, y2, border);
    }

    /** Рисует бледную экранную сетку с шагом 16 пикселей в окне предпросмотра. */
    private void drawBlueprintGrid(class_332 context, int x1, int y1, int x2, int y2) {
        // Lines start one step in from the top-left corner and stop before the far edges, so no
        // grid line overlaps the viewport frame.
        int step = 16;
        int gridColor = 0x125A4228;
        for (int x = x1 + step; x < x2; x += step) {
            context.method_25294(x, y1, x + 1, y2, gridColor);
        }
        for (int y = y1 + step; y < y2; y += step) {
            context.method_25294(x1, y, x2, y + 1, gridColor);
        }
    }

    /** Bresenham линия через fill на единичные точки — для контура земли и компаса в координатах экрана. */
    private void drawLine(class_332 context, int x0, int y0, int x1, int y1, int color) {
        // Steps one pixel at a time along the major axis and adjusts the minor axis by an error
        // term, plotting each point as a 1 by 1 fill, so both endpoints are drawn.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        // Starting err at dx - dy balances the two axes. For a line from (0, 0) to (3, 1), err is
        // 2 and the points drawn are (0, 0), (1, 0), (2, 1) and (3, 1).
        int err = dx - dy;

        while (true) {
            context.method_25294(x0, y0, x0 + 1, y0 + 1, color);
            // The loop ends only on an exact match of both coordinates, which the sign steps reach
            // for any integer endpoints.
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /** Рисует тонкий контур прямоугольного «пола» в нижней плоскости — опорная геометрия для понимания перспективы. */
    private void drawGroundPlane(class_332 context, int centerScreenX, int centerScreenY, float scale) {
        // Uses the bounding-box corners at the lowest block Y, without the half-block offset the
        // blocks get, so the outline marks the box's outer edge and not the block centres.
        float y = minLayerY;
        float[] c0 = projectPoint(0f, y, 0f, centerScreenX, centerScreenY, scale);
        float[] c1 = projectPoint(sizeX, y, 0f, centerScreenX, centerScreenY, scale);
        float[] c2 = projectPoint(sizeX, y, sizeZ, centerScreenX, centerScreenY, scale);
        float[] c3 = projectPoint(0f, y, sizeZ, centerScreenX, centerScreenY, scale);

        int groundColor = 0x386B5636;
        drawLine(context, Math.round(c0[0]), Math.round(c0[1]), Math.round(c1[0]), Math.round(c1[1]), groundColor);
        drawLine(context, Math.round(c1[0]), Math.round(c1[1]), Math.round(c2[0]), Math.round(c2[1]), groundColor);
        drawLine(context, Math.round(c2[0]), Math.round(c2[1]), Math.round(c3[0]), Math.round(c3[1]), groundColor);
        drawLine(context, Math.round(c3[0]), Math.round(c3[1]), Math.round(c0[0]), Math.round(c0[1]), groundColor);
    }

    /**
     * Applies the same steps as the block loop in the preview: shift by the pivot, rotate, scale,
     * add the pan offset, and flip Y because screen Y grows downward. The third value returned is
     * the rotated depth.
     */
    private float[] projectPoint(float px, float py, float pz, int centerScreenX, int centerScreenY, float scale) {
        float lx = px - pivotX;
        float ly = py - pivotY;
        float lz = pz - pivotZ;

        float[] r = rotate(lx, ly, lz, pitch, yaw);
        return new float[]{centerScreenX + panX + r[0] * scale, centerScreenY + panY - r[1] * scale, r[2]};
    }

    /**
     * Рисует компас в указанной точке окна предпросмотра. Положение красной иглы N зависит
     * от текущего yaw — так видно, куда повёрнута модель.
     */
    private void renderCompassRose(class_332 context, int cx, int cy) {
        // The needle direction is the yaw rotation applied to a unit vector: at yaw 0 the N end
        // points straight up, and at yaw 90 it points left.
        context.method_25294(cx - 8, cy - 8, cx + 8, cy + 8, 0x30180F08);
        double yawRad = Math.toRadians(yaw);
        // The north end is 6 pixels long and the south end 5, and the red "N" label is drawn at
        // the north tip.
        float nx = (float) -Math.sin(yawRad);
        float ny = (float) Math.cos(yawRad);

        int nPx = Math.round(cx + nx * 6f);
        int nPy = Math.round(cy - ny * 6f);
        int sPx = Math.round(cx - nx * 5f);
        int sPy = Math.round(cy + ny * 5f);

        drawLine(context, cx, cy, nPx, nPy, 0xFFBA382A);
        drawLine(context, cx, cy, sPx, sPy, 0xFF4A3420);
        context.method_25294(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF2A1A0C);

        context.method_51439(field_22793, class_2561.method_43470("N"), nPx - 2, nPy - 3, 0xFFBA382A, false);
    }

    /**
     * Главный рендерер схемы. Проецирует блоки, сортирует их по z и рисует каждый блок
     * псевдо-изометрической клеткой через 5 fill-вызовов
     * (контур + основа + верх + правая грань + нижняя грань).
     */
    private void renderSchematicPreview(class_332 context, int x1, int y1, int x2, int y2, int mouseX, int mouseY) {
        // Fits the largest dimension into about 1/1.55 of the smaller viewport side. A 256 by 108
        // viewport with maxDim 10 and zoom 1 gives a scale of about 6.97 pixels per block.
        int centerScreenX = (x1 + x2) / 2;
        int centerScreenY = (y1 + y2) / 2;

        int viewportSize = Math.min(x2 - x1, y2 - y1);
        float scale = viewportSize / (maxDim * 1.55f) * zoom;

        // Everything up to the matching disable call at the end is clipped to the viewport, so
        // blocks that are zoomed or panned out of view do not spill over the panel.
        context.method_44379(x1, y1, x2, y2);

        drawBlueprintGrid(context, x1, y1, x2, y2);
        drawGroundPlane(context, centerScreenX, centerScreenY, scale);

        int count = blocks.size();

        List<Integer> visibleIndices = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            class_2338 pos = blocks.get(i).getKey();
            // A selected layer hides every block above it and keeps it and all lower layers,
            // giving a cut-away view.
            if (selectedLayer != -1 && pos.method_10264() > selectedLayer) continue;
            visibleIndices.add(i);
        }
        int visCount = visibleIndices.size();

        // Screen x, screen y and depth are stored in triples indexed by visible position; the
        // order array holds boxed indices because Arrays.sort with a comparator needs objects.
        float[] projected = new float[visCount * 3];
        Integer[] order = new Integer[visCount];

        for (int vi = 0; vi < visCount; vi++) {
            int origIdx = visibleIndices.get(vi);
            class_2338 pos = blocks.get(origIdx).getKey();
            // The half-block offset projects each block's centre, not its minimum corner.
            float lx = pos.method_10263() + 0.5f - pivotX;
            float ly = pos.method_10264() + 0.5f - pivotY;
            float lz = pos.method_10260() + 0.5f - pivotZ;

            float[] r = rotate(lx, ly, lz, pitch, yaw);
            int base = vi * 3;
            projected[base] = centerScreenX + panX + r[0] * scale;
            projected[base + 1] = centerScreenY + panY - r[1] * scale;
            projected[base + 2] = r[2];
            // Sorting indices instead of entries leaves visibleIndices and projected in their
            // original order, so each sorted slot still maps back to its block and colour.
            order[vi] = vi;
        }

        // Сортировка по возрастанию z: рисуем сначала дальние, ближние — сверху.
        Arrays.sort(order, (a, b) ->
                Float.compare(projected[a * 3 + 2], projected[b * 3 + 2]));

        // Половина стороны клетки блока на экране.
        int s = Math.max(1, Math.round(scale * 0.44f));
        // The face strips are a third of the half-size, never below 1 pixel. With a scale of 6.97,
        // s is round(3.07) = 3, which takes the shaded branch with 1-pixel strips.
        int hTop = Math.max(1, s / 3);
        int wSide = Math.max(1, s / 3);

        int hoveredVisibleIdx = -1;
        // Hit testing uses the block's whole square including its edges; because blocks are tested
        // in draw order, the last match, which is the block drawn on top, becomes the hovered one.
        boolean mouseInVp = mouseX >= x1 && mouseX <= x2 && mouseY >= y1 && mouseY <= y2;

        for (int k = 0; k < visCount; k++) {
            int vi = order[k];
            int origIdx = visibleIndices.get(vi);
            int base = vi * 3;
            int screenX = Math.round(projected[base]);
            int screenY = Math.round(projected[base + 1]);

            // The hit square is the same ±s square the body fill covers, so a highlighted block
            // matches what the user sees.
            if (mouseInVp && mouseX >= screenX - s && mouseX <= screenX + s
                    && mouseY >= screenY - s && mouseY <= screenY + s) {
                hoveredVisibleIdx = vi;
            }

            int baseColor = blockColors.get(origIdx);

            // Blocks at least 3 pixels in half-size get a dark outline, a body and three shaded
            // strips; smaller ones get only the outline and body, since the strips would cover
            // most of the square.
            if (s >= 3) {
                int topColor = adjustBrightness(baseColor, 1.28f);
                int rightColor = adjustBrightness(baseColor, 0.74f);
                int bottomColor = adjustBrightness(baseColor, 0.52f);

                // Контур под блоком, на 1 пиксель шире основы.
                context.method_25294(screenX - s - 1, screenY - s - 1, screenX + s + 1, screenY + s + 1, 0xEE160E08);

                // Основное тело: главная поверхность всегда полностью заполняет квадрат.
                context.method_25294(screenX - s, screenY - s, screenX + s, screenY + s, 0xFF000000 | baseColor);

                // Верхняя грань — короткая полоса, ярче базы.
                context.method_25294(screenX - s, screenY - s, screenX + s, screenY - s + hTop, 0xFF000000 | topColor);

                // Правая грань — узкая боковая полоса.
                context.method_25294(screenX + s - wSide, screenY - s + hTop, screenX + s, screenY + s, 0xFF000000 | rightColor);

                // Нижняя грань — короткая полоса по низу.
                context.method_25294(screenX - s, screenY + s - hTop, screenX + s, screenY + s, 0xFF000000 | bottomColor);
            } else {
                // The small-block outline uses a lower alpha than the shaded branch's outline.
                context.method_25294(screenX - s - 1, screenY - s - 1, screenX + s + 1, screenY + s + 1, 0xD0160E08);
                context.method_25294(screenX - s, screenY - s, screenX + s, screenY + s, 0xFF000000 | baseColor);
            }
        }

        // The highlight is drawn after all blocks so no nearer block can cover it, and it sits one
        // pixel outside the dark outline.
        if (hoveredVisibleIdx >= 0) {
            int origIdx = visibleIndices.get(hoveredVisibleIdx);
            int base = hoveredVisibleIdx * 3;
            int hx = Math.round(projected[base]);
            int hy = Math.round(projected[base + 1]);
            int glow = 0xFFFFEA75;
            context.method_25294(hx - s - 2, hy - s - 2, hx + s + 2, hy - s - 1, glow);
            context.method_25294(hx - s - 2, hy + s + 1, hx + s + 2, hy + s + 2, glow);
            context.method_25294(hx - s - 2, hy - s - 2, hx - s - 1, hy + s + 2, glow);
            context.method_25294(hx + s + 1, hy - s - 2, hx + s + 2, hy + s + 2, glow);
            // Resetting hoveredEntry on each pass means a block stays hovered only while the
            // cursor is over it in the current frame.
            hoveredEntry = blocks.get(origIdx);
        } else {
            hoveredEntry = null;
        }

        // Ends the clipping started above; it must run on every path through this method or later
        // drawing would stay clipped.
        context.method_44380();
    }

    /**
     * The box height is fixed at 30 for two text lines: the bold block name and its integer
     * coordinates.
     */
    private void renderHoveredBlockTooltip(class_332 context, int mouseX, int mouseY) {
        if (hoveredEntry == null) return;

        class_2680 state = hoveredEntry.getValue();
        class_2338 pos = hoveredEntry.getKey();
        class_2561 nameText = state.method_26204().method_9518().method_27661().method_27692(class_124.field_1067);

        // The coordinates are the stored block positions from the schematic, not world positions.
        String posText = String.format("Координаты:  X: %d   Y: %d   Z: %d",
                pos.method_10263(), pos.method_10264(), pos.method_10260());

        int nameW = field_22793.method_27525(nameText);
        int posW = field_22793.method_1727(posText);
        int boxW = Math.max(nameW, posW) + 20;
        int boxH = 30;

        // Places the box 12 pixels to the right of and 14 pixels above the cursor, then keeps it 6
        // pixels inside the screen.
        int tx = mouseX + 12;
        int ty = mouseY - 14;
        // Flips the box to the cursor's left when it would overflow the right edge. On a 320-wide
        // screen with a 120-wide box and the cursor at x 250, tx starts at 262, and because 382
        // exceeds 314 it moves to 122.
        if (tx + boxW > this.field_22789 - 6) tx = mouseX - boxW - 8;
        if (ty + boxH > this.field_22790 - 6) ty = this.field_22790 - boxH - 6;
        if (ty < 6) ty = 6;

        context.method_25296(tx, ty, tx + boxW, ty + boxH, 0xFFFCEFD4, 0xFFF4D29E);

        int border = 0xFF584226;
        context.method_25294(tx, ty, tx + boxW, ty + 1, border);
        context.method_25294(tx, ty + boxH - 1, tx + boxW, ty + boxH, border);
        context.method_25294(tx, ty + 1, tx + 1, ty + boxH, border);
        context.method_25294(tx + boxW - 1, ty, tx + boxW, ty + boxH, border);

        context.method_51439(field_22793, nameText, tx + 8, ty + 5, 0x221105, false);
        context.method_51439(field_22793, class_2561.method_43470(posText), tx + 8, ty + 17, 0x583A20, false);
    }

    /**
     * Поворот вектора: сначала вокруг вертикальной оси (yaw), потом вокруг горизонтальной (pitch).
     * Не используем полную трёхосную матрицу — для аксонометрии этого достаточно.
     */
    private static float[] rotate(float x, float y, float z, float pitchDeg, float yawDeg) {
        // Yaw mixes x and z and leaves y unchanged. At yaw 90, (1, 0, 0) becomes (0, 0, -1), and
        // pitch then mixes y with that new z.
        double yawRad = Math.toRadians(yawDeg);
        double cosY = Math.cos(yawRad);
        double sinY = Math.sin(yawRad);
        double x1 = x * cosY + z * sinY;
        double y1 = y;
        double z1 = -x * sinY + z * cosY;

        double pitchRad = Math.toRadians(pitchDeg);
        double cosP = Math.cos(pitchRad);
        double sinP = Math.sin(pitchRad);
        double x2 = x1;
        // The returned z is the depth used for sorting and is never drawn; only x and y reach the
        // screen.
        double y2 = y1 * cosP - z1 * sinP;
        double z2 = y1 * sinP + z1 * cosP;
        return new float[]{(float) x2, (float) y2, (float) z2};
    }

    /**
     * Starts a drag only for presses inside the viewport: the left button rotates and the right or
     * middle button pans. Other presses go to the default handling so the buttons keep working.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (vpX1 <= mouseX && mouseX <= vpX2 && vpY1 <= mouseY && mouseY <= vpY2) {
            if (button == 0) {
                draggingRotate = true;
                return true;
            }
            if (button == 1 || button == 2) {
                draggingPan = true;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Dragging does nothing while there are no blocks. Each pixel of horizontal motion adds
        // 0.65 degrees of yaw, so 10 pixels turns the model 6.5 degrees.
        if (draggingRotate && blocks != null && !blocks.isEmpty()) {
            yaw += (float) deltaX * 0.65f;
            // Pitch is clamped to ±88 degrees so the view cannot flip over the top or bottom.
            pitch = class_3532.method_15363(pitch + (float) deltaY * 0.65f, -88f, 88f);
            return true;
        }
        if (draggingPan && blocks != null && !blocks.isEmpty()) {
            panX += (float) deltaX;
            panY += (float) deltaY;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Both flags are cleared by button, whether or not the release is inside the viewport, so a
     * drag that leaves the viewport still ends.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) draggingRotate = false;
        if (button == 1 || button == 2) draggingPan = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Each scroll unit changes zoom by 0.12, clamped to 0.35–4.0, and the event is always consumed
     * wherever the cursor is.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        zoom = class_3532.method_15363(zoom + (float) amount * 0.12f, 0.35f, 4.0f);
        return true;
    }

    /**
     * Each handled key returns true to consume the event; any other key goes to the default screen
     * handling.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Space toggles rotation, R resets the camera, Up or W goes up a layer, and Down or S goes
        // down a layer.
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            toggleAutoRotate();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_R) {
            resetCamera();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) {
            changeLayer(1);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) {
            changeLayer(-1);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Returns false so this screen does not ask the game to pause while it is open.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Replaces the default button look with a parchment gradient, a 1-pixel border and centred
     * text, with colours chosen by the active flag and then by hover, the disabled colours
     * winning.
     */
    @Environment(EnvType.CLIENT)
    private static class ParchmentButtonWidget extends class_4185 {
        protected ParchmentButtonWidget(int x, int y, int width, int height, class_2561 message,
                class_4185.class_4241 onPress) {
            super(x, y, width, height, message, onPress, field_40754);
        }

        @Override
        public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            int x1 = method_46426();
            int y1 = method_46427();
            int x2 = method_46426() + method_25368();
            int y2 = method_46427() + method_25364();

            // A button whose active flag is cleared, as the Litematica button is after a
            // successful copy, uses the muted colours even when the cursor is over it.
            boolean disabled = !this.field_22763;
            boolean hovered = method_49606();

            // Кремовый пергаментный фон: тёплый верх → коричневатый низ, +hover — золотистый сдвиг.
            int topColor = disabled ? 0xD0A08A5E : hovered ? 0xF5E6CC9C : 0xE8CCA274;
            int bottomColor = disabled ? 0xD0876F4E : hovered ? 0xF0D2B07C : 0xDFB68E5E;
            context.method_25296(x1, y1, x2, y2, topColor, bottomColor);

            int border = disabled ? 0x805A4A30 : hovered ? 0xFF8A6C44 : 0xFF6B5636;
            context.method_25294(x1, y1, x2, y1 + 1, border);
            context.method_25294(x1, y2 - 1, x2, y2, border);
            context.method_25294(x1, y1, x1 + 1, y2, border);
            context.method_25294(x2 - 1, y1, x2, y2, border);

            int textColor = disabled ? 0x8A7A55 : hovered ? 0x140A02 : 0x2A1A0A;
            class_2561 msg = method_25369();
            class_327 tr = class_310.method_1551().field_1772;
            int textW = tr.method_27525(msg);
            // Centres the label horizontally by its measured width and vertically assuming
            // 8-pixel-tall text.
            int textX = method_46426() + (method_25368() - textW) / 2;
            int textY = method_46427() + (method_25364() - 8) / 2;
            context.method_51439(tr, msg, textX, textY, textColor, false);
        }
    }
}
