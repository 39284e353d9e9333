/*
 * Holds the mod settings for westoris.json in one static ConfigData instance, which loadConfig
 * replaces and saveConfig writes back. Every setter and toggle saves the file at once. Several
 * getters clamp their values when read rather than when loaded, so the file keeps the raw numbers.
 * Until loadConfig runs, the getters return the defaults that ConfigData is built with.
 */
package dordevan.westoris.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Конфиг westoris.json с параметрами мода
 */
public class ModConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("westoris.json")
            .toFile();

    /**
     * Starts as defaults, so the getters can be called before loadConfig without a null check.
     */
    private static ConfigData config = new ConfigData();

    public static class ConfigData {
        // === Настройки спидтроля ===
        public int speedMultiplier = 10;              // Множитель
        public boolean continuousMode = true;         // true = постоянное ускорение, false = пассивное
        public boolean particlesEnabled = true;       // Включены ли частицы искр
        public int minSpeedToActivate = 8;            // Минимум блоков/сек для активации частиц
        /**
         * This caps speedMultiplier in getSpeedMultiplier; it is not checked anywhere else here.
         */
        public int maxTimePerTick = 1000;             // Верхний предел множителя
        public boolean autoUpdateEnabled = true;
        public String mainManifestUrl = "https://drive.google.com/uc?export=download&id=MAIN_MANIFEST_FILE_ID";
        public String authManifestUrl = "https://drive.google.com/uc?export=download&id=AUTH_MANIFEST_FILE_ID";
       
        public boolean netherEnabled = true;
        public boolean endEnabled = true;

        // === Ender Pearl Glitch ===
        public boolean enderPearlGlitchEnabled = false;

        // === Требовать ту же версию клиентского мода ===
        public boolean requireClientModVersion = true;

        /**
         * Stored raw; the getters clamp the rescan interval to at least 1 and the transfer rate to
         * at least 0.
         */
        public int manaCollectorRescanIntervalTicks = 20;
        public int manaCollectorTransferRatePerTick = 10000;

        // === Метеоритный ивент ===
        public boolean meteorEventsEnabled = true;
        public int meteorEventMinIntervalMinutes = 25;
        public int meteorEventMaxIntervalMinutes = 55;
        public int meteorSafeDistanceBlocks = 120;
    }

    /**
     * Загружает конфиг из файла
     */
    public static void loadConfig() {
        // Gson builds ConfigData through its no-argument constructor, so fields missing from the
        // file keep their defaults. The saveConfig call that follows then writes them into the
        // file. On a read or parse error the method returns before saving, so the file is left
        // untouched.
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                // пустой файл даёт null — оставляем значения по умолчанию
                if (loaded != null) {
                    config = loaded;
                }
            } catch (IOException | JsonParseException e) {
                System.err.println("Failed to load config: " + e.getMessage());
                // The file is left as it is, so a hand edit can still be fixed.
                return;
            }
        }
        saveConfig();
    }

    /**
     * Сохраняет конфиг в файл
     */
    public static void saveConfig() {
        // Write errors are only printed, and the in-memory values stay as they are.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            System.err.println("Failed to save config: " + e.getMessage());
        }
    }

    // === Геттеры для настроек спидтроля ===

    public static int getSpeedMultiplier() {
        // For example, speedMultiplier 10 with a cap of 1000 gives 10, and 2000 with a cap of 1000
        // gives 1000. There is no lower bound, so a negative value passes through.
        return Math.min(config.speedMultiplier, config.maxTimePerTick);
    }

    public static boolean isContinuousMode() {
        return config.continuousMode;
    }

    public static boolean isParticlesEnabled() {
        return config.particlesEnabled;
    }

    public static int getMinSpeedToActivate() {
        return config.minSpeedToActivate;
    }

    public static boolean isAutoUpdateEnabled() {
        return config.autoUpdateEnabled;
    }

    public static String getMainManifestUrl() {
        return config.mainManifestUrl;
    }

    public static String getAuthManifestUrl() {
        return config.authManifestUrl;
    }

    // === Прямое переключение режимов ===

    public static void toggleContinuousMode() {
        // Flips the mode and saves at once, so the change survives a restart.
        config.continuousMode = !config.continuousMode;
        saveConfig();
    }

    public static boolean isNetherEnabled() {
        return config.netherEnabled;
    }

    public static boolean isEndEnabled() {
        return config.endEnabled;
    }

    public static void setNetherEnabled(boolean enabled) {
        config.netherEnabled = enabled;
        saveConfig();
    }

    public static void setEndEnabled(boolean enabled) {
        config.endEnabled = enabled;
        saveConfig();
    }

    public static boolean isEnderPearlGlitchEnabled() {
        return config.enderPearlGlitchEnabled;
    }

    public static void setEnderPearlGlitchEnabled(boolean enabled) {
        config.enderPearlGlitchEnabled = enabled;
        saveConfig();
    }

    public static boolean isRequireClientModVersionEnabled() {
        return config.requireClientModVersion;
    }

    public static void setRequireClientModVersionEnabled(boolean enabled) {
        config.requireClientModVersion = enabled;
        saveConfig();
    }

    public static int getManaCollectorRescanIntervalTicks() {
        // Zero or negative values in the file give 1.
        return Math.max(1, config.manaCollectorRescanIntervalTicks);
    }

    public static int getManaCollectorTransferRatePerTick() {
        return Math.max(0, config.manaCollectorTransferRatePerTick);
    }

    public static boolean isMeteorEventsEnabled() {
        return config.meteorEventsEnabled;
    }

    public static void setMeteorEventsEnabled(boolean enabled) {
        config.meteorEventsEnabled = enabled;
        saveConfig();
    }

    public static int getMeteorEventMinIntervalMinutes() {
        return Math.max(1, config.meteorEventMinIntervalMinutes);
    }

    public static int getMeteorEventMaxIntervalMinutes() {
        // The maximum is never below the clamped minimum. For example, min 25 and max 10 give 25,
        // and min 0 and max 0 give 1 for both.
        return Math.max(getMeteorEventMinIntervalMinutes(), config.meteorEventMaxIntervalMinutes);
    }

    public static int getMeteorSafeDistanceBlocks() {
        // Values below 40 in the file are raised to 40.
        return Math.max(40, config.meteorSafeDistanceBlocks);
    }
}
