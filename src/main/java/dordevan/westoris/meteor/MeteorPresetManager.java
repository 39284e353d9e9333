/*
 * Keeps meteor presets in a static id-keyed map that is filled lazily from a JSON array file in
 * the Fabric config directory and rewritten in full after each save or delete. Each map accessor
 * first runs init, which loads the file once; if nothing usable was loaded, five built-in presets
 * are added and written out only when the file was missing, empty or an array. The map methods are
 * synchronized on the class. The two packet helpers frame a list of presets with a leading count
 * and delegate each item to MeteorPreset.
 */
package dordevan.westoris.meteor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;

import dordevan.westoris.Westoris;

/**
 * Менеджер пресетов метеоритов.
 * Хранит пресеты в config/westoris/meteor_presets.json.
 * По умолчанию — несколько предзаданных пресетов.
 */
public class MeteorPresetManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File PRESETS_FILE = FabricLoader.getInstance()
            .getConfigDir().resolve("westoris").resolve("meteor_presets.json").toFile();

    /**
     * The LinkedHashMap keeps insertion order, so getAllPresets and the saved file list presets in
     * that order; a duplicate id read later replaces the value but keeps the first position.
     */
    private static final Map<String, MeteorPreset> PRESETS = new LinkedHashMap<>();
    /**
     * Set only after loadPresets finishes; calling loadPresets directly reloads the map without
     * touching this flag.
     */
    private static boolean initialized = false;

    public static synchronized void init() {
        if (initialized) return;
        loadPresets();
        initialized = true;
    }

    /**
     * Returns a new list, but its elements are the stored preset objects, so editing one changes
     * the map's entry, and nothing is written until a save.
     */
    public static synchronized List<MeteorPreset> getAllPresets() {
        if (!initialized) init();
        return new ArrayList<>(PRESETS.values());
    }

    /**
     * Returns null for an unknown id; the result is the stored object itself, not a copy.
     */
    public static synchronized MeteorPreset getPreset(String id) {
        if (!initialized) init();
        return PRESETS.get(id);
    }

    public static synchronized void savePreset(MeteorPreset preset) {
        if (!initialized) init();
        // Null presets and blank ids are dropped silently; an existing id is replaced in place and
        // the whole file is rewritten.
        if (preset == null || preset.getId() == null || preset.getId().trim().isEmpty()) return;
        PRESETS.put(preset.getId(), preset);
        saveToFile();
    }

    public static synchronized boolean deletePreset(String id) {
        if (!initialized) init();
        if (id == null) return false;
        // Returns true and rewrites the file only when the id was present.
        MeteorPreset removed = PRESETS.remove(id);
        if (removed != null) {
            saveToFile();
            return true;
        }
        return false;
    }

    public static synchronized void loadPresets() {
        // Clears first, so a reload cannot keep presets that are no longer in the file.
        PRESETS.clear();
        // Only a missing or empty file, or an array, may be written over with the defaults.
        boolean readable = true;
        if (PRESETS_FILE.exists()) {
            try (FileReader reader = new FileReader(PRESETS_FILE)) {
                JsonElement element = JsonParser.parseReader(reader);
                // A file holding an object or a single primitive parses but is marked unreadable,
                // so it is never replaced by the defaults.
                readable = element.isJsonArray() || element.isJsonNull();
                if (element.isJsonArray()) {
                    JsonArray arr = element.getAsJsonArray();
                    for (JsonElement item : arr) {
                        if (item.isJsonObject()) {
                            MeteorPreset p = MeteorPreset.fromJson(item.getAsJsonObject());
                            // Keyed by whatever id fromJson produced, so items without an id all
                            // share "unnamed" and the last one wins.
                            PRESETS.put(p.getId(), p);
                        }
                    }
                }
            } catch (Exception ex) {
                // Items loaded before the failure stay in the map; if none were loaded, the
                // defaults fill it, but this flag stops them being written, leaving the file on
                // disk as it was.
                readable = false;
                Westoris.LOGGER.error("Не удалось прочитать meteor_presets.json: {}", ex.getMessage());
            }
        }

        // Если файл пуст или не существует — заполняем дефолтами
        if (PRESETS.isEmpty()) {
            populateDefaults();
            // For example, a file containing [] or only non-object items ends up rewritten with
            // the five defaults.
            if (readable) saveToFile();
        }
    }

    /**
     * Adds five presets in a fixed order, which becomes their file order; the values pass through
     * the setters but each already lies within its clamp range.
     */
    private static void populateDefaults() {
        MeteorPreset defRock = new MeteorPreset("default_rock", "Обычный метеорит");
        defRock.setRadius(4);
        defRock.setVisualScale(1.0f);
        defRock.setFlightDurationSeconds(8);
        defRock.setDamage(30.0f);
        defRock.setScatterSpeed(1.0f);
        defRock.setGentle(true);
        defRock.setHasCore(true);
        defRock.setCoreBlockId("westoris:infernal_alloy_hot");
        defRock.addPaletteEntry("minecraft:basalt", 4);
        defRock.addPaletteEntry("minecraft:blackstone", 3);
        defRock.addPaletteEntry("minecraft:magma_block", 2);
        defRock.addPaletteEntry("minecraft:obsidian", 1);
        defRock.addPaletteEntry("minecraft:gilded_blackstone", 1);
        PRESETS.put(defRock.getId(), defRock);

        MeteorPreset iceComet = new MeteorPreset("ice_comet", "Ледяная комета");
        iceComet.setRadius(5);
        iceComet.setVisualScale(1.1f);
        iceComet.setFlightDurationSeconds(10);
        iceComet.setDamage(20.0f);
        iceComet.setScatterSpeed(1.2f);
        iceComet.setGentle(true);
        iceComet.setHasCore(true);
        iceComet.setCoreBlockId("minecraft:sea_lantern");
        iceComet.addPaletteEntry("minecraft:blue_ice", 4);
        iceComet.addPaletteEntry("minecraft:packed_ice", 3);
        iceComet.addPaletteEntry("minecraft:calcite", 2);
        iceComet.addPaletteEntry("minecraft:ice", 2);
        PRESETS.put(iceComet.getId(), iceComet);

        MeteorPreset nether = new MeteorPreset("fiery_nether", "Огненный незерит");
        nether.setRadius(4);
        nether.setVisualScale(1.0f);
        nether.setFlightDurationSeconds(9);
        nether.setDamage(45.0f);
        nether.setScatterSpeed(1.3f);
        nether.setGentle(false);
        nether.setHasCore(true);
        nether.setCoreBlockId("minecraft:ancient_debris");
        nether.addPaletteEntry("minecraft:netherrack", 4);
        nether.addPaletteEntry("minecraft:magma_block", 3);
        nether.addPaletteEntry("minecraft:crying_obsidian", 2);
        nether.addPaletteEntry("minecraft:blackstone", 2);
        PRESETS.put(nether.getId(), nether);

        MeteorPreset ender = new MeteorPreset("ender_meteor", "Пустотный метеорит");
        ender.setRadius(4);
        ender.setVisualScale(0.9f);
        ender.setFlightDurationSeconds(7);
        ender.setDamage(35.0f);
        ender.setScatterSpeed(1.1f);
        ender.setGentle(true);
        ender.setHasCore(true);
        ender.setCoreBlockId("minecraft:crying_obsidian");
        ender.addPaletteEntry("minecraft:end_stone", 4);
        ender.addPaletteEntry("minecraft:purpur_block", 2);
        ender.addPaletteEntry("minecraft:obsidian", 2);
        PRESETS.put(ender.getId(), ender);

        MeteorPreset gold = new MeteorPreset("gold_asteroid", "Золотой астероид");
        gold.setRadius(5);
        gold.setVisualScale(1.2f);
        gold.setFlightDurationSeconds(11);
        gold.setDamage(40.0f);
        gold.setScatterSpeed(0.9f);
        gold.setGentle(true);
        gold.setHasCore(true);
        gold.setCoreBlockId("minecraft:gold_block");
        gold.addPaletteEntry("minecraft:deepslate", 4);
        gold.addPaletteEntry("minecraft:raw_gold_block", 2);
        gold.addPaletteEntry("minecraft:deepslate_gold_ore", 2);
        gold.addPaletteEntry("minecraft:gilded_blackstone", 1);
        PRESETS.put(gold.getId(), gold);
    }

    public static synchronized void saveToFile() {
        try {
            // Creates the config/westoris folder on the first save so the writer does not fail on
            // a missing directory.
            if (!PRESETS_FILE.getParentFile().exists()) {
                PRESETS_FILE.getParentFile().mkdirs();
            }
            JsonArray arr = new JsonArray();
            for (MeteorPreset p : PRESETS.values()) {
                arr.add(p.toJson());
            }
            // Rewrites the whole file from the map each time; an IOException is only logged, so
            // the in-memory presets remain and callers are not told that the save failed.
            try (FileWriter writer = new FileWriter(PRESETS_FILE)) {
                GSON.toJson(arr, writer);
            }
        } catch (IOException ex) {
            Westoris.LOGGER.error("Не удалось записать meteor_presets.json: {}", ex.getMessage());
        }
    }

    /** Сериализация списка пресетов в пакет. */
    public static void writePresetsToPacket(class_2540 buf, List<MeteorPreset> presets) {
        // Writes the count first, then each preset in list order, matching readPresetsFromPacket.
        buf.writeInt(presets.size());
        for (MeteorPreset p : presets) {
            p.writeToPacket(buf);
        }
    }

    /** Десериализация списка пресетов из пакета. */
    public static List<MeteorPreset> readPresetsFromPacket(class_2540 buf) {
        int count = buf.readInt();
        // The initial capacity is bounded by the readable bytes, so a count of 1,000,000 with 200
        // bytes left reserves 200 slots, and a negative count gives capacity 0 and an empty list.
        List<MeteorPreset> list = new ArrayList<>(Math.max(0, Math.min(count, buf.readableBytes())));
        for (int i = 0; i < count; i++) {
            list.add(MeteorPreset.readFromPacket(buf));
        }
        return list;
    }
}
