/*
 * A client screen for editing meteor presets and launching them. It keeps a local list of presets
 * and edits a detached working copy of the selected one. Save, delete and launch requests go to
 * the server as packets. The widget setup places buttons and text fields over a three-column
 * panel. The render pass draws the preset rows, palette rows and block picker by hand, so the
 * click and scroll handlers repeat that geometry to hit-test them. Selecting, creating, deleting
 * and cycling the mode rebuild every widget from the working copy. While the picker flag is set,
 * the picker is drawn on top, takes every click and key press, gets every typed character, and
 * stops scrolling.
 */
package dordevan.westoris.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1109;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

import dordevan.westoris.Westoris;
import dordevan.westoris.block.ModBlocks;
import dordevan.westoris.meteor.MeteorPreset;

/**
 * Полноэкранный GUI настройки пресетов метеоритов и запуска падений.
 */
@Environment(EnvType.CLIENT)
public class MeteorConfigScreen extends class_437 {

    /**
     * Local list that the left column shows. Creating and deleting change it directly. Saving
     * replaces the selected slot with a copy of the working preset.
     */
    private final List<MeteorPreset> presets;
    /**
     * Schematic names that the mode button steps through, in list order.
     */
    private final List<String> schematics;
    /**
     * Launch target. Each coordinate field replaces one component of it when the field's text
     * parses as an integer.
     */
    private class_2338 targetPos;
    /**
     * Index into presets of the preset being edited. Delete and updatePresets pull it back into
     * range after the list shrinks.
     */
    private int selectedPresetIndex = 0;
    /**
     * Working copy of the selected preset, which every control edits instead of the list entry.
     * Edits reach the list only through Save. Selecting another row, creating a preset or deleting
     * drops them.
     */
    private MeteorPreset currentPreset;

    /**
     * Fixed panel size, centred by the setup. For example, an 854 x 480 scaled window gives panelX
     * = (854 - 460) / 2 = 197 and panelY = (480 - 270) / 2 = 105.
     */
    private static final int PANEL_W = 460;
    private static final int PANEL_H = 270;
    /**
     * Top-left corner of the panel, recomputed on every widget setup. All drawing and hit-testing
     * coordinates are offsets from it.
     */
    private int panelX, panelY;

    /**
     * Index of the first preset row shown. Nine rows fit, so scrolling keeps this between 0 and
     * presets.size() - 9, or at 0 when there are nine presets or fewer.
     */
    private int presetsScrollOffset = 0;
    /**
     * Added only as a selectable child, so it takes focus and typing but must be drawn explicitly
     * by the render method.
     */
    private class_342 nameField;
    /**
     * Replaced by a new button on each setup through updateModeButtonText, so its label is fixed
     * until the next rebuild.
     */
    private class_4185 modeButton;
    /**
     * Kept as fields so their click handlers can relabel them in place without a rebuild.
     */
    private class_4185 gentleButton;
    private class_4185 coreToggleButton;

    /**
     * Index of the first palette row shown, out of six visible rows. It is reset to 0 when a
     * template replaces the palette or another preset is selected.
     */
    private int paletteScrollOffset = 0;

    // Окно выбора блока
    private boolean showAddBlockModal = false;
    /**
     * Decides what a picked block does: true makes it the core block, false adds it to the
     * palette.
     */
    private boolean pickingCoreBlock = false;
    /**
     * Created anew on every widget setup, so any rebuild resets its text.
     */
    private class_342 customBlockIdField;
    /**
     * Added as selectable children, so like nameField they are drawn explicitly each frame.
     */
    private class_342 coordXField, coordYField, coordZField;

    // Популярные блоки
    private static final class_2248[] POPULAR_BLOCKS = {
            class_2246.field_22091, class_2246.field_23151, class_2246.field_23869, class_2246.field_23880,
            class_2246.field_10092, class_2246.field_10540, class_2246.field_22423, class_2246.field_10515,
            class_2246.field_10471, class_2246.field_10286, class_2246.field_10384, class_2246.field_10225,
            class_2246.field_27114, class_2246.field_28888, class_2246.field_33510, class_2246.field_22109,
            ModBlocks.METEORITE_CACHE, ModBlocks.INFERNAL_ALLOY_HOT,
            class_2246.field_10201, class_2246.field_10171
    };

    /**
     * Builds the screen from server-supplied presets and schematic names, plus an optional target
     * position.
     */
    public MeteorConfigScreen(List<MeteorPreset> presets, List<String> schematics, class_2338 initialTarget) {
        super(class_2561.method_43470("Настройка метеоритов"));
        // Both lists are copied into new ArrayLists, so adding or removing here leaves the
        // caller's lists untouched.
        this.presets = new ArrayList<>(presets);
        this.schematics = new ArrayList<>(schematics);
        // A null target falls back to a constant position, so the coordinate fields always have
        // numbers to show.
        this.targetPos = initialTarget != null ? initialTarget : class_2338.field_10980;

        // Guarantees at least one preset, because the working copy below is taken from index 0.
        // The default palette weighs basalt 4, magma 2 and obsidian 1.
        if (this.presets.isEmpty()) {
            MeteorPreset def = new MeteorPreset("custom_meteor", "Новый метеорит");
            def.addPaletteEntry("minecraft:basalt", 4);
            def.addPaletteEntry("minecraft:magma_block", 2);
            def.addPaletteEntry("minecraft:obsidian", 1);
            this.presets.add(def);
        }
        this.selectedPresetIndex = 0;
        // Editing starts on a copy of the first preset, never on the list entry itself.
        this.currentPreset = this.presets.get(0).copy();
    }

    /**
     * Replaces the list's contents and clamps the selection. For example, index 5 with three new
     * presets becomes 2. With an empty list the index becomes max(0, -1) = 0 and currentPreset
     * keeps its old value. The rebuild makes the widgets show the reloaded preset.
     */
    public void updatePresets(List<MeteorPreset> updated) {
        this.presets.clear();
        this.presets.addAll(updated);
        if (selectedPresetIndex >= presets.size()) selectedPresetIndex = Math.max(0, presets.size() - 1);
        if (!presets.isEmpty()) {
            this.currentPreset = presets.get(selectedPresetIndex).copy();
        }
        this.method_41843();
    }

    /**
     * Widget setup. It runs on open, on resize and on every rebuild, so all positions are
     * recomputed from the current size.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        this.panelX = (this.field_22789 - PANEL_W) / 2;
        this.panelY = (this.field_22790 - PANEL_H) / 2;

        // Column origins: presets start 10 px in, parameters 130 px in, palette 285 px in. The New
        // and Delete buttons share one row 46 px above the panel's bottom edge.
        int leftX = panelX + 10;
        int midX = panelX + 130;
        int rightX = panelX + 285;

        // Левая панель — Пресеты
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§a+ Новый"), btn -> createNewPreset())
                .method_46434(leftX, panelY + PANEL_H - 46, 54, 18).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("§cУдалить"), btn -> deleteActivePreset())
                .method_46434(leftX + 58, panelY + PANEL_H - 46, 54, 18).method_46431());

        // Центральная панель — Свойства метеорита
        this.nameField = new class_342(this.field_22793, midX, panelY + 34, 145, 18, class_2561.method_43470("Имя"));
        // The field starts from the working copy's name, and each keystroke writes straight back
        // into that copy.
        nameField.method_1852(currentPreset.getName());
        nameField.method_1863(text -> currentPreset.setName(text));
        this.method_25429(nameField);

        // Must run after panelX and panelY are set, since the new mode button is positioned from
        // them.
        this.updateModeButtonText();
        this.method_37063(modeButton);

        // Each of the four minus/plus pairs uses columns midX + 90 and midX + 127. The pairs step
        // down 20 px per row and line up with the value labels, which the render method draws 4 px
        // lower.
        int radY = panelY + 74;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), btn -> adjustRadius(-1))
                .method_46434(midX + 90, radY, 18, 16).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), btn -> adjustRadius(1))
                .method_46434(midX + 127, radY, 18, 16).method_46431());

        int timeY = panelY + 94;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), btn -> adjustFlightTime(-1))
                .method_46434(midX + 90, timeY, 18, 16).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), btn -> adjustFlightTime(1))
                .method_46434(midX + 127, timeY, 18, 16).method_46431());

        int dmgY = panelY + 114;
        // Damage moves in steps of 5 and scatter in steps of 0.2. The adjust methods clamp the
        // results.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), btn -> adjustDamage(-5.0f))
                .method_46434(midX + 90, dmgY, 18, 16).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), btn -> adjustDamage(5.0f))
                .method_46434(midX + 127, dmgY, 18, 16).method_46431());

        int scatY = panelY + 134;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), btn -> adjustScatter(-0.2f))
                .method_46434(midX + 90, scatY, 18, 16).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), btn -> adjustScatter(0.2f))
                .method_46434(midX + 127, scatY, 18, 16).method_46431());

        int gentleY = panelY + 154;
        // Flips the flag on the working copy and relabels only this button, since nothing else on
        // screen depends on it.
        this.gentleButton = class_4185.method_46430(getGentleButtonText(), btn -> {
            currentPreset.setGentle(!currentPreset.isGentle());
            gentleButton.method_25355(getGentleButtonText());
        }).method_46434(midX, gentleY, 145, 18).method_46431();
        this.method_37063(gentleButton);

        int coreY = panelY + 176;
        // Same pattern as the landing toggle. The core icon drawn each frame appears or disappears
        // with this flag.
        this.coreToggleButton = class_4185.method_46430(getCoreButtonText(), btn -> {
            currentPreset.setHasCore(!currentPreset.isHasCore());
            coreToggleButton.method_25355(getCoreButtonText());
        }).method_46434(midX, coreY, 95, 18).method_46431();
        this.method_37063(coreToggleButton);

        // Opens the picker in core mode, where the picked block becomes the core and switches the
        // core on.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Выбрать"), btn -> {
            pickingCoreBlock = true;
            showAddBlockModal = true;
        }).method_46434(midX + 98, coreY, 47, 18).method_46431());

        // Правая панель — Палитра блоков
        int templY = panelY + 28;
        // Five template buttons 31 px wide on a 33 px pitch: rightX, +33, +66, +99, +132. The last
        // ends at rightX + 163, the same right edge as the Add block button.
        int tw = 31;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Баз"), btn -> applyPalettePreset(0)).method_46434(rightX, templY, tw, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Лёд"), btn -> applyPalettePreset(1)).method_46434(rightX + 33, templY, tw, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Ад"), btn -> applyPalettePreset(2)).method_46434(rightX + 66, templY, tw, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Энд"), btn -> applyPalettePreset(3)).method_46434(rightX + 99, templY, tw, 14).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Зол"), btn -> applyPalettePreset(4)).method_46434(rightX + 132, templY, tw, 14).method_46431());

        // Opens the picker in palette mode, where the picked block is appended with weight 2.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§a+ Добавить блок"), btn -> {
            pickingCoreBlock = false;
            showAddBlockModal = true;
        }).method_46434(rightX, panelY + 176, 163, 18).method_46431());

        // Нижняя панель: XYZ и запуск
        int botY = panelY + PANEL_H - 24;
        // Each coordinate field is filled from targetPos. Its listener writes back only its own
        // axis.
        this.coordXField = new class_342(this.field_22793, panelX + 70, botY, 40, 16, class_2561.method_43470("X"));
        coordXField.method_1852(String.valueOf(targetPos.method_10263()));
        coordXField.method_1863(this::updateCoordX);
        this.method_25429(coordXField);

        this.coordYField = new class_342(this.field_22793, panelX + 125, botY, 34, 16, class_2561.method_43470("Y"));
        coordYField.method_1852(String.valueOf(targetPos.method_10264()));
        coordYField.method_1863(this::updateCoordY);
        this.method_25429(coordYField);

        this.coordZField = new class_342(this.field_22793, panelX + 175, botY, 40, 16, class_2561.method_43470("Z"));
        coordZField.method_1852(String.valueOf(targetPos.method_10260()));
        coordZField.method_1863(this::updateCoordZ);
        this.method_25429(coordZField);

        // Copies the player's current block position into targetPos and the three fields.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("На себя"), btn -> setTargetToPlayer())
                .method_46434(panelX + 220, botY, 52, 16).method_46431());

        // Save stores the preset locally and on the server. Launch sends it with the target and
        // closes the screen.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§6Сохранить"), btn -> saveCurrentPreset())
                .method_46434(panelX + 276, botY, 64, 16).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("§a§lЗапустить!"), btn -> launchMeteor())
                .method_46434(panelX + 344, botY, 105, 16).method_46431());

        // Поле ввода ID блока в модальном окне
        this.customBlockIdField = new class_342(this.field_22793, panelX + 70, panelY + 185, 230, 16, class_2561.method_43470("ID блока"));
        // Starts with the namespace prefix so only the path needs typing. The maximum length is 64
        // characters. It is focused from the start, since the screen never focuses it.
        customBlockIdField.method_1852("minecraft:");
        customBlockIdField.method_1880(64);
        customBlockIdField.method_25365(true);
    }

    /**
     * Picks the label from the working copy: "Обломок" when structureless, otherwise the schematic
     * name cut to 10 characters. For example, "large_crater_v2" shows as "large_cra…".
     */
    private void updateModeButtonText() {
        String label = currentPreset.isStructureless() ? "Тип: §eОбломок" : "Тип: §b" + truncate(currentPreset.getSchematicName(), 10);
        int midX = panelX + 130;
        this.modeButton = class_4185.method_46430(class_2561.method_43470(label), btn -> cycleMode())
                .method_46434(midX, panelY + 54, 145, 18).method_46431();
    }

    /**
     * Steps structureless, first schematic, next schematic, …, last schematic, then the empty name
     * again. With schematics [a, b] the order is "" → a → b → "" → a. A name missing from the list
     * also goes to "". With no schematics, a structureless preset stays as it is.
     */
    private void cycleMode() {
        if (currentPreset.isStructureless()) {
            if (!schematics.isEmpty()) currentPreset.setSchematicName(schematics.get(0));
        } else {
            int idx = schematics.indexOf(currentPreset.getSchematicName());
            if (idx >= 0 && idx + 1 < schematics.size()) {
                currentPreset.setSchematicName(schematics.get(idx + 1));
            } else {
                currentPreset.setSchematicName("");
            }
        }
        // A rebuild is needed here because the mode button's label is set only when the button is
        // built.
        this.method_41843();
    }

    private class_2561 getGentleButtonText() {
        return currentPreset.isGentle() ? class_2561.method_43470("Посадка: §aМягкая") : class_2561.method_43470("Посадка: §cВзрыв");
    }

    private class_2561 getCoreButtonText() {
        return currentPreset.isHasCore() ? class_2561.method_43470("Ядро: §aВкл") : class_2561.method_43470("Ядро: §7Выкл");
    }

    /**
     * Keeps the radius within 1 to 24. For example, pressing + at 24 leaves 24.
     */
    private void adjustRadius(int delta) {
        currentPreset.setRadius(class_3532.method_15340(currentPreset.getRadius() + delta, 1, 24));
    }

    /**
     * Flight time stays within 2 to 60 seconds.
     */
    private void adjustFlightTime(int delta) {
        currentPreset.setFlightDurationSeconds(class_3532.method_15340(currentPreset.getFlightDurationSeconds() + delta, 2, 60));
    }

    /**
     * Damage stays within 0 to 100. The label shows it cut to an int.
     */
    private void adjustDamage(float delta) {
        currentPreset.setDamage(class_3532.method_15363(currentPreset.getDamage() + delta, 0.0f, 100.0f));
    }

    /**
     * Scatter stays within 0.2 to 3.0. Repeated float steps can drift slightly, but the label
     * rounds to one decimal.
     */
    private void adjustScatter(float delta) {
        currentPreset.setScatterSpeed(class_3532.method_15363(currentPreset.getScatterSpeed() + delta, 0.2f, 3.0f));
    }

    /**
     * Parses the trimmed text and replaces only X. Text that does not parse, such as "" or a lone
     * "-" while typing, leaves the previous value. Typing "-12" gives no change, then -1, then
     * -12.
     */
    private void updateCoordX(String text) {
        try {
            int x = Integer.parseInt(text.trim());
            this.targetPos = new class_2338(x, targetPos.method_10264(), targetPos.method_10260());
        } catch (NumberFormatException ignored) {}
    }

    private void updateCoordY(String text) {
        try {
            int y = Integer.parseInt(text.trim());
            this.targetPos = new class_2338(targetPos.method_10263(), y, targetPos.method_10260());
        } catch (NumberFormatException ignored) {}
    }

    private void updateCoordZ(String text) {
        try {
            int z = Integer.parseInt(text.trim());
            this.targetPos = new class_2338(targetPos.method_10263(), targetPos.method_10264(), z);
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Does nothing while no client or player is present. Otherwise targetPos is set first, so the
     * field updates below all show the same position.
     */
    private void setTargetToPlayer() {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.targetPos = this.field_22787.field_1724.method_24515();
            coordXField.method_1852(String.valueOf(targetPos.method_10263()));
            coordYField.method_1852(String.valueOf(targetPos.method_10264()));
            coordZField.method_1852(String.valueOf(targetPos.method_10260()));
        }
    }

    /**
     * The id uses the clock in milliseconds modulo 10000, so it ends in a number from 0 to 9999.
     * The display number is size + 1, so with three presets the new one is "Метеорит #4". No
     * packet is sent here; the preset reaches the server only through Save.
     */
    private void createNewPreset() {
        String id = "meteor_" + (System.currentTimeMillis() % 10000);
        MeteorPreset p = new MeteorPreset(id, "Метеорит #" + (presets.size() + 1));
        p.addPaletteEntry("minecraft:basalt", 4);
        p.addPaletteEntry("minecraft:blackstone", 3);
        p.addPaletteEntry("minecraft:magma_block", 2);
        p.addPaletteEntry("minecraft:obsidian", 1);
        presets.add(p);
        selectedPresetIndex = presets.size() - 1;
        currentPreset = p.copy();
        method_41843();
    }

    /**
     * Refuses when one preset or fewer remain, so this path never empties the list. The removed
     * preset's id is sent to the server. Selection moves up one: deleting index 2 selects 1, while
     * deleting 0 keeps 0, which is now the former second preset.
     */
    private void deleteActivePreset() {
        if (presets.size() <= 1) return;
        MeteorPreset removed = presets.remove(selectedPresetIndex);
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(removed.getId());
        ClientPlayNetworking.send(Westoris.METEOR_DELETE_PRESET_PACKET, buf);
        selectedPresetIndex = Math.max(0, selectedPresetIndex - 1);
        currentPreset = presets.get(selectedPresetIndex).copy();
        method_41843();
    }

    /**
     * Takes the trimmed name from the field and stores a copy in the list, so later edits do not
     * change the stored entry. It then sends the preset and plays a sound.
     */
    private void saveCurrentPreset() {
        if (nameField != null) currentPreset.setName(nameField.method_1882().trim());
        presets.set(selectedPresetIndex, currentPreset.copy());
        class_2540 buf = PacketByteBufs.create();
        currentPreset.writeToPacket(buf);
        ClientPlayNetworking.send(Westoris.METEOR_SAVE_PRESET_PACKET, buf);
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_14559, 1.2f, 0.4f));
        }
    }

    /**
     * The packet carries the target position first and then the preset, so the receiving side must
     * read them in that order. The preset is not stored in the local list. The screen closes only
     * when a client is present.
     */
    private void launchMeteor() {
        if (nameField != null) currentPreset.setName(nameField.method_1882().trim());
        class_2540 buf = PacketByteBufs.create();
        buf.method_10807(targetPos);
        currentPreset.writeToPacket(buf);
        ClientPlayNetworking.send(Westoris.METEOR_LAUNCH_PACKET, buf);
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_14917, 0.8f, 1.0f));
            this.method_25419();
        }
    }

    /**
     * Replaces the whole palette with one of five templates and resets the palette scroll. Indexes
     * 0–4 match the template buttons; any other index leaves the palette empty. Each template sets
     * a core block id but does not change whether the core is on.
     */
    private void applyPalettePreset(int index) {
        currentPreset.getPalette().clear();
        paletteScrollOffset = 0;
        switch (index) {
            case 0:
                currentPreset.addPaletteEntry("minecraft:basalt", 4);
                currentPreset.addPaletteEntry("minecraft:blackstone", 3);
                currentPreset.addPaletteEntry("minecraft:magma_block", 2);
                currentPreset.addPaletteEntry("minecraft:obsidian", 1);
                currentPreset.addPaletteEntry("minecraft:gilded_blackstone", 1);
                currentPreset.setCoreBlockId("westoris:infernal_alloy_hot");
                break;
            case 1:
                currentPreset.addPaletteEntry("minecraft:blue_ice", 4);
                currentPreset.addPaletteEntry("minecraft:packed_ice", 3);
                currentPreset.addPaletteEntry("minecraft:calcite", 2);
                currentPreset.addPaletteEntry("minecraft:ice", 2);
                currentPreset.setCoreBlockId("minecraft:sea_lantern");
                break;
            case 2:
                currentPreset.addPaletteEntry("minecraft:netherrack", 4);
                currentPreset.addPaletteEntry("minecraft:magma_block", 3);
                currentPreset.addPaletteEntry("minecraft:crying_obsidian", 2);
                currentPreset.addPaletteEntry("minecraft:blackstone", 2);
                currentPreset.setCoreBlockId("minecraft:ancient_debris");
                break;
            case 3:
                currentPreset.addPaletteEntry("minecraft:end_stone", 4);
                currentPreset.addPaletteEntry("minecraft:purpur_block", 2);
                currentPreset.addPaletteEntry("minecraft:obsidian", 2);
                currentPreset.setCoreBlockId("minecraft:crying_obsidian");
                break;
            case 4:
                currentPreset.addPaletteEntry("minecraft:deepslate", 4);
                currentPreset.addPaletteEntry("minecraft:raw_gold_block", 2);
                currentPreset.addPaletteEntry("minecraft:deepslate_gold_ore", 2);
                currentPreset.addPaletteEntry("minecraft:gilded_blackstone", 1);
                currentPreset.setCoreBlockId("minecraft:gold_block");
                break;
        }
    }

    /**
     * Draws the background, panel, dividers and labels, then the hand-drawn lists and text fields,
     * then the buttons via the superclass. The picker comes last so it covers everything.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);

        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xEE14171E);
        context.method_49601(panelX, panelY, PANEL_W, PANEL_H, 0xFF5A482A);
        context.method_49601(panelX + 1, panelY + 1, PANEL_W - 2, PANEL_H - 2, 0xFFC9A24D);

        context.method_25294(panelX + 122, panelY + 22, panelX + 123, panelY + PANEL_H - 30, 0x44C9A24D);
        context.method_25294(panelX + 278, panelY + 22, panelX + 279, panelY + PANEL_H - 30, 0x44C9A24D);
        context.method_25294(panelX + 8, panelY + PANEL_H - 30, panelX + PANEL_W - 8, panelY + PANEL_H - 29, 0x44C9A24D);

        // Centred at panelX + 230, half of the 460 px width.
        context.method_25300(this.field_22793, "§6§l✦ НАСТРОЙКА И СОЗДАНИЕ МЕТЕОРИТОВ ✦", panelX + 230, panelY + 8, 0xFFFFFF);

        context.method_25303(this.field_22793, "§eПресеты (" + presets.size() + ")", panelX + 12, panelY + 22, 0xFFFFFF);
        renderPresetsList(context, mouseX, mouseY);

        int midX = panelX + 130;
        context.method_25303(this.field_22793, "§eПараметры", midX, panelY + 22, 0xFFFFFF);
        // The values are read from the working copy every frame, so the adjust methods need no
        // rebuild to show changes.
        context.method_25303(this.field_22793, "Радиус: §f" + currentPreset.getRadius() + " бл.", midX, panelY + 78, 0xCCCCCC);
        context.method_25303(this.field_22793, "Падение: §f" + currentPreset.getFlightDurationSeconds() + " с", midX, panelY + 98, 0xCCCCCC);
        context.method_25303(this.field_22793, "Урон: §f" + (int) currentPreset.getDamage(), midX, panelY + 118, 0xCCCCCC);
        context.method_25303(this.field_22793, "Разлёт: §f" + String.format("%.1fx", currentPreset.getScatterSpeed()), midX, panelY + 138, 0xCCCCCC);

        // The core icon overlaps the right part of the core toggle button. Its hover region is the
        // 16 x 16 square at midX + 75, panelY + 177, which shows the block's name as a tooltip.
        if (currentPreset.isHasCore()) {
            class_1799 coreStack = new class_1799(currentPreset.getCoreBlockState().method_26204().method_8389());
            context.method_51427(coreStack, midX + 75, panelY + 177);
            if (mouseX >= midX + 75 && mouseX <= midX + 91 && mouseY >= panelY + 177 && mouseY <= panelY + 193) {
                context.method_51438(this.field_22793, class_2561.method_43470("Ядро: §e" + coreStack.method_7964().getString()), mouseX, mouseY);
            }
        }

        int rightX = panelX + 285;
        context.method_25303(this.field_22793, "§eБлоки метеорита", rightX, panelY + 16, 0xFFFFFF);
        renderPaletteList(context, mouseX, mouseY);

        context.method_25303(this.field_22793, "§7Цель: X:", panelX + 12, panelY + PANEL_H - 20, 0xAAAAAA);
        context.method_25303(this.field_22793, "§7Y:", panelX + 113, panelY + PANEL_H - 20, 0xAAAAAA);
        context.method_25303(this.field_22793, "§7Z:", panelX + 162, panelY + PANEL_H - 20, 0xAAAAAA);

        // These fields were added only as selectable children, so they would not appear without
        // these calls.
        nameField.method_25394(context, mouseX, mouseY, delta);
        coordXField.method_25394(context, mouseX, mouseY, delta);
        coordYField.method_25394(context, mouseX, mouseY, delta);
        coordZField.method_25394(context, mouseX, mouseY, delta);

        // Draws the drawable children, such as the buttons, after the panel fill so they stay
        // visible above it.
        super.method_25394(context, mouseX, mouseY, delta);

        // Drawn after the buttons so it covers them. Clicks are kept from them separately in the
        // click handler.
        if (showAddBlockModal) {
            renderAddBlockModal(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Rows are 18 px high on a 20 px pitch starting at panelY + 34, so row 2 starts at panelY +
     * 74. Selected takes priority over hovered for colours. The click handler repeats this
     * geometry, so both must change together.
     */
    private void renderPresetsList(class_332 context, int mouseX, int mouseY) {
        int listX = panelX + 10;
        int listY = panelY + 34;
        int listW = 108;
        int rowH = 18;
        int maxVisible = 9;

        // Stops after nine rows or at the end of the list, whichever comes first.
        for (int i = 0; i < maxVisible && (i + presetsScrollOffset) < presets.size(); i++) {
            int idx = i + presetsScrollOffset;
            MeteorPreset p = presets.get(idx);
            int itemY = listY + (i * (rowH + 2));

            boolean selected = (idx == selectedPresetIndex);
            boolean hovered = mouseX >= listX && mouseX <= listX + listW && mouseY >= itemY && mouseY <= itemY + rowH;

            int bg = selected ? 0xFF3D321D : hovered ? 0xFF242730 : 0xFF1B1D24;
            int border = selected ? 0xFFC9A24D : 0xFF3A3F4D;

            context.method_25294(listX, itemY, listX + listW, itemY + rowH, bg);
            context.method_49601(listX, itemY, listW, rowH, border);

            // Names longer than 14 characters are cut to 13 plus an ellipsis.
            String title = truncate(p.getName(), 14);
            int textColor = selected ? 0xFFFFD56B : hovered ? 0xFFFFFF : 0xAAAAAA;
            context.method_25303(this.field_22793, title, listX + 4, itemY + 5, textColor);
        }
    }

    /**
     * Rows are 18 px high on a 21 px pitch starting at panelY + 44. Row 5 spans panelY + 149 to +
     * 167, above the Add block button at + 176. An empty palette shows a placeholder instead.
     */
    private void renderPaletteList(class_332 context, int mouseX, int mouseY) {
        int listX = panelX + 285;
        int listY = panelY + 44;
        int listW = 165;
        int rowH = 18;
        int maxVisible = 6;

        List<MeteorPreset.PaletteEntry> palette = currentPreset.getPalette();
        if (palette.isEmpty()) {
            context.method_25303(this.field_22793, "§8(Палитра пуста)", listX + 10, listY + 30, 0x888888);
            return;
        }

        for (int i = 0; i < maxVisible && (i + paletteScrollOffset) < palette.size(); i++) {
            int idx = i + paletteScrollOffset;
            MeteorPreset.PaletteEntry entry = palette.get(idx);
            int itemY = listY + (i * (rowH + 3));

            context.method_25294(listX, itemY, listX + listW, itemY + rowH, 0xFF1C1F28);
            context.method_49601(listX, itemY, listW, rowH, 0xFF353945);

            // The icon comes from the item of the entry's block.
            class_1799 stack = new class_1799(entry.getBlockState().method_26204().method_8389());
            context.method_51427(stack, listX + 2, itemY + 1);

            String blockName = truncate(stack.method_7964().getString(), 9);
            context.method_25303(this.field_22793, blockName, listX + 22, itemY + 5, 0xEEEEEE);

            // Управление весом (Weight)
            int wMinusX = listX + 86;
            int wPlusX = listX + 116;
            context.method_25294(wMinusX, itemY + 2, wMinusX + 10, itemY + 16, 0xFF2A2E3B);
            context.method_25303(this.field_22793, "-", wMinusX + 3, itemY + 4, 0xCCCCCC);
            context.method_25300(this.field_22793, String.valueOf(entry.getWeight()), listX + 104, itemY + 5, 0xFFD56B);
            context.method_25294(wPlusX, itemY + 2, wPlusX + 10, itemY + 16, 0xFF2A2E3B);
            context.method_25303(this.field_22793, "+", wPlusX + 3, itemY + 4, 0xCCCCCC);

            // Кнопка удаления
            int delX = listX + 148;
            boolean hoveredDel = mouseX >= delX && mouseX <= delX + 14 && mouseY >= itemY + 2 && mouseY <= itemY + 16;
            context.method_25294(delX, itemY + 2, delX + 14, itemY + 16, hoveredDel ? 0xFF882222 : 0xFF3A2222);
            context.method_25303(this.field_22793, "§c✕", delX + 4, itemY + 4, 0xFFFFFF);

            // Обработка наведения для тултипа
            if (mouseX >= listX && mouseX <= listX + 80 && mouseY >= itemY && mouseY <= itemY + rowH) {
                context.method_51438(this.field_22793, class_2561.method_43470(stack.method_7964().getString() + " §7(" + entry.getBlockId() + ")"), mouseX, mouseY);
            }
        }
    }

    /**
     * Dims the whole screen and centres a 340 x 220 box. The box holds the popular-block grid, a
     * hand-block row, the ID field with its Add button, and a Cancel button. The click handler
     * recomputes every rectangle with the same formulas.
     */
    private void renderAddBlockModal(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x99000000);
        int modalW = 340;
        int modalH = 220;
        int mx = (this.field_22789 - modalW) / 2;
        int my = (this.field_22790 - modalH) / 2;

        context.method_25294(mx, my, mx + modalW, my + modalH, 0xFF161922);
        context.method_49601(mx, my, modalW, modalH, 0xFFC9A24D);

        String title = pickingCoreBlock ? "§6Выбор блока ядра метеорита" : "§6Добавить блок в тело метеорита";
        context.method_25300(this.field_22793, title, mx + modalW / 2, my + 10, 0xFFFFFF);

        context.method_25303(this.field_22793, "§7Популярные блоки (кликните для выбора):", mx + 16, my + 28, 0xAAAAAA);

        // Ten columns on a 30 px horizontal and 28 px vertical pitch; the 20 entries fill two
        // rows. For example, index 13 is column 3, row 1, so bx = mx + 108 and by = my + 72.
        int cols = 10;
        for (int i = 0; i < POPULAR_BLOCKS.length; i++) {
            class_2248 b = POPULAR_BLOCKS[i];
            int bx = mx + 18 + (i % cols) * 30;
            int by = my + 44 + (i / cols) * 28;

            boolean hovered = mouseX >= bx && mouseX <= bx + 22 && mouseY >= by && mouseY <= by + 22;
            context.method_25294(bx, by, bx + 22, by + 22, hovered ? 0xFF3D3522 : 0xFF222632);
            context.method_49601(bx, by, 22, 22, hovered ? 0xFFC9A24D : 0xFF3C4252);

            class_1799 st = new class_1799(b.method_8389());
            context.method_51427(st, bx + 3, by + 3);
            if (hovered) {
                context.method_51438(this.field_22793, class_2561.method_43470(st.method_7964().getString()), mouseX, mouseY);
            }
        }

        // Кнопка блока из руки
        int handBtnY = my + 112;
        context.method_25294(mx + 16, handBtnY, mx + modalW - 16, handBtnY + 22, 0xFF242A38);
        context.method_49601(mx + 16, handBtnY, modalW - 32, 22, 0xFF4B5468);

        // The main hand is checked first and the off hand only when the main hand is empty. Only
        // an item of type class_1747 gets the icon and label; the click handler applies the same
        // test.
        class_1799 handStack = class_1799.field_8037;
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            handStack = this.field_22787.field_1724.method_6047();
            if (handStack.method_7960()) handStack = this.field_22787.field_1724.method_6079();
        }

        if (!handStack.method_7960() && handStack.method_7909() instanceof class_1747) {
            context.method_51427(handStack, mx + 20, handBtnY + 3);
            context.method_25303(this.field_22793, "Взять блок из руки: §a" + handStack.method_7964().getString(), mx + 42, handBtnY + 7, 0xFFFFFF);
        } else {
            context.method_25303(this.field_22793, "§7(Возьмите блок в руку для быстрого добавления)", mx + 24, handBtnY + 7, 0x888888);
        }

        context.method_25303(this.field_22793, "§7Или введите ID блока вручную:", mx + 16, my + 144, 0xAAAAAA);
        // This field is never registered as a child of the screen. It is moved into the picker on
        // every frame, and it gets clicks, key presses and typed characters only where they are
        // passed on by hand.
        customBlockIdField.method_46421(mx + 16);
        customBlockIdField.method_46419(my + 158);
        customBlockIdField.method_25358(modalW - 110);
        customBlockIdField.method_25394(context, mouseX, mouseY, delta);

        int applyX = mx + modalW - 86;
        int applyY = my + 157;
        boolean hoverApply = mouseX >= applyX && mouseX <= applyX + 70 && mouseY >= applyY && mouseY <= applyY + 18;
        context.method_25294(applyX, applyY, applyX + 70, applyY + 18, hoverApply ? 0xFF2E6334 : 0xFF1C4222);
        context.method_49601(applyX, applyY, 70, 18, hoverApply ? 0xFF55DD66 : 0xFF358844);
        context.method_25300(this.field_22793, "Добавить", applyX + 35, applyY + 5, 0xFFFFFF);

        // Cancel is 80 px wide and centred, so closeX = mx + 130 and closeY = my + 194.
        int closeY = my + modalH - 26;
        int closeX = mx + (modalW - 80) / 2;
        boolean hoverClose = mouseX >= closeX && mouseX <= closeX + 80 && mouseY >= closeY && mouseY <= closeY + 18;
        context.method_25294(closeX, closeY, closeX + 80, closeY + 18, hoverClose ? 0xFF552222 : 0xFF331818);
        context.method_49601(closeX, closeY, 80, 18, 0xFF773333);
        context.method_25300(this.field_22793, "Отмена", closeX + 40, closeY + 5, 0xFFFFFF);
    }

    /**
     * With the picker open, clicks are tested in this order: grid cells, hand row, Add, Cancel,
     * then the ID field. Whatever is left is swallowed, so the panel's widgets underneath never
     * react.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (showAddBlockModal) {
            int modalW = 340;
            int modalH = 220;
            int mx = (this.field_22789 - modalW) / 2;
            int my = (this.field_22790 - modalH) / 2;

            int cols = 10;
            for (int i = 0; i < POPULAR_BLOCKS.length; i++) {
                class_2248 b = POPULAR_BLOCKS[i];
                int bx = mx + 18 + (i % cols) * 30;
                int by = my + 44 + (i / cols) * 28;
                // The clicked block is passed on as its registry id string.
                if (mouseX >= bx && mouseX <= bx + 22 && mouseY >= by && mouseY <= by + 22) {
                    selectBlock(class_7923.field_41175.method_10221(b).toString());
                    return true;
                }
            }

            int handBtnY = my + 112;
            // A click on this row does nothing unless the held item passes the same check used for
            // drawing. If it fails, the click falls through to the remaining tests.
            if (mouseX >= mx + 16 && mouseX <= mx + modalW - 16 && mouseY >= handBtnY && mouseY <= handBtnY + 22) {
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    class_1799 st = this.field_22787.field_1724.method_6047();
                    if (st.method_7960()) st = this.field_22787.field_1724.method_6079();
                    if (!st.method_7960() && st.method_7909() instanceof class_1747 bi) {
                        selectBlock(class_7923.field_41175.method_10221(bi.method_7711()).toString());
                        return true;
                    }
                }
            }

            int applyX = mx + modalW - 86;
            int applyY = my + 157;
            // Uses the trimmed field text. An ID that fails validation leaves the picker open,
            // because selectBlock closes it only on success.
            if (mouseX >= applyX && mouseX <= applyX + 70 && mouseY >= applyY && mouseY <= applyY + 18) {
                selectBlock(customBlockIdField.method_1882().trim());
                return true;
            }

            int closeY = my + modalH - 26;
            int closeX = mx + (modalW - 80) / 2;
            if (mouseX >= closeX && mouseX <= closeX + 80 && mouseY >= closeY && mouseY <= closeY + 18) {
                showAddBlockModal = false;
                return true;
            }
            // Lets the field take focus and move its cursor.
            if (customBlockIdField.method_25402(mouseX, mouseY, button)) return true;
            return true; // Block background clicks
        }

        // Клики по левой панели пресетов
        int listX = panelX + 10;
        int listY = panelY + 34;
        int listW = 108;
        int rowH = 18;
        for (int i = 0; i < 9 && (i + presetsScrollOffset) < presets.size(); i++) {
            int idx = i + presetsScrollOffset;
            int itemY = listY + (i * (rowH + 2));
            // Switching presets drops unsaved edits on the old working copy. The rebuild refreshes
            // the name field, mode button and toggles for the new preset.
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= itemY && mouseY <= itemY + rowH) {
                selectedPresetIndex = idx;
                currentPreset = presets.get(idx).copy();
                paletteScrollOffset = 0;
                this.method_41843();
                return true;
            }
        }

        // Клики по панели палитры блоков
        int pListX = panelX + 285;
        int pListY = panelY + 44;
        int pRowH = 18;
        List<MeteorPreset.PaletteEntry> palette = currentPreset.getPalette();
        for (int i = 0; i < 6 && (i + paletteScrollOffset) < palette.size(); i++) {
            int idx = i + paletteScrollOffset;
            MeteorPreset.PaletteEntry entry = palette.get(idx);
            int itemY = pListY + (i * (pRowH + 3));

            // Кнопка уменьшения веса
            int wMinusX = pListX + 86;
            if (mouseX >= wMinusX && mouseX <= wMinusX + 10 && mouseY >= itemY + 2 && mouseY <= itemY + 16) {
                entry.setWeight(Math.max(1, entry.getWeight() - 1));
                return true;
            }
            // Кнопка увеличения веса
            int wPlusX = pListX + 116;
            if (mouseX >= wPlusX && mouseX <= wPlusX + 10 && mouseY >= itemY + 2 && mouseY <= itemY + 16) {
                entry.setWeight(Math.min(20, entry.getWeight() + 1));
                return true;
            }
            // Кнопка удаления
            int delX = pListX + 148;
            if (mouseX >= delX && mouseX <= delX + 14 && mouseY >= itemY + 2 && mouseY <= itemY + 16) {
                // Removes by absolute index idx, not by visible row i, so scrolled rows delete the
                // right entry.
                currentPreset.removePaletteEntry(idx);
                return true;
            }
        }

        // Anything else goes to the registered widgets: buttons, the name field and the coordinate
        // fields.
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Ignores null or blank input. The id must parse and be present in the registry checked here.
     * In core mode it sets the core block, switches the core on and relabels the toggle. Otherwise
     * it appends a palette entry with weight 2. The picker closes only when the id was accepted.
     */
    private void selectBlock(String blockId) {
        if (blockId == null || blockId.trim().isEmpty()) return;
        class_2960 id = class_2960.method_12829(blockId.trim());
        if (id != null && class_7923.field_41175.method_10250(id)) {
            if (pickingCoreBlock) {
                currentPreset.setCoreBlockId(id.toString());
                currentPreset.setHasCore(true);
                if (coreToggleButton != null) coreToggleButton.method_25355(getCoreButtonText());
            } else {
                currentPreset.addPaletteEntry(id.toString(), 2);
            }
            showAddBlockModal = false;
        }
    }

    /**
     * Scrolling is off while the picker is open. Only the pointer's x position picks the list: x +
     * 10 to + 120 for presets, x + 280 to the right edge for the palette. A positive amount (wheel
     * up) lowers the offset, and fractional amounts are cut to int. With 12 presets the offset
     * stays within 0 to 3.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (showAddBlockModal) return false;
        if (mouseX >= panelX + 10 && mouseX <= panelX + 120) {
            presetsScrollOffset = class_3532.method_15340(presetsScrollOffset - (int) amount, 0, Math.max(0, presets.size() - 9));
            return true;
        }
        if (mouseX >= panelX + 280 && mouseX <= panelX + PANEL_W) {
            paletteScrollOffset = class_3532.method_15340(paletteScrollOffset - (int) amount, 0, Math.max(0, currentPreset.getPalette().size() - 6));
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (showAddBlockModal) {
            // Escape closes only the picker, not the whole screen. Every other
            // key is consumed while the picker is open, whether the ID field used it or not.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                showAddBlockModal = false;
                return true;
            }
            if (customBlockIdField.method_25404(keyCode, scanCode, modifiers)) return true;
            return true;
        }
        // Outside the picker, keys get the default handling, including Escape closing the screen.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // While the picker is open, typed characters go only to the ID field.
        if (showAddBlockModal) return customBlockIdField.method_25400(chr, modifiers);
        return super.method_25400(chr, modifiers);
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Returns "" for null and leaves strings of up to maxLen unchanged. Longer strings keep maxLen
     * - 1 characters plus an ellipsis, so "Метеорит #12" with maxLen 9 becomes "Метеорит…". maxLen
     * must be at least 1.
     */
    private static String truncate(String s, int maxLen) {
        if (s == null) return "";
        if (s.length() <= maxLen) return s;
        return s.substring(0, maxLen - 1) + "…";
    }
}
