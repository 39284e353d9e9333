/*
 * Keeps the cutscene settings as one object that Gson writes whole to westoris_cutscene.json in
 * the Fabric config directory, and keeps named lists of frames as separate JSON files in a
 * westoris_scenes subdirectory. load() reads the main file, clamps its numbers with validate(),
 * and writes defaults when the file is missing or holds no object. fromJsonString applies the same
 * validation to a JSON string and falls back to defaults on any error. Scene names pass through
 * sanitizeSceneName before they become file names, so each one resolves to a plain file directly
 * inside the scenes directory.
 */
package dordevan.westoris.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Конфигурация + списки кат-сцен.
 *
 *  1) ОДНА сцена:
 *     westoris_cutscene.json   (через load() / save())
 *  2) МНОГО именованных ручных сцен:
 *     westoris_scenes/<name>.json  → List<Frame> (через save/loadScene)
 */
public class Config {

    // =========== Поля сцены ===========
    public String text = "NOITA";
    public String fontName = "Monospaced";

    // Длительности в тиках (1 сек = 20 тиков)
    public int appearDuration = 140;
    /**
     * validate() raises each of the three durations to at least 1 tick, so none of them is zero or
     * negative after loading.
     */
    public int displayDuration = 110;
    public int disappearDuration = 70;

    // Цвета в формате 0xRRGGBB
    public int colorSkyTop = 0x00040A;
    public int colorSkyBottom = 0x0A0A2A;
    /**
     * After loading, validate() keeps this in the range 0 to 600.
     */
    public int starCount = 30;

    // ========== Настройки частиц и связей ==========
    public int particleSpacing = 4;
    /**
     * validate() keeps particleSpacing in 2..50, maxConnections in 1..6 and maxConnectionDist in
     * 2..150.
     */
    public int maxConnections = 3;
    public float maxConnectionDist = 48.0f;
    public boolean enderPearlGlitchEnabled = true;
    /**
     * Gson can set this to null from an explicit null in the JSON; validate() replaces that with
     * an empty list.
     */
    public List<Frame> frames = new ArrayList<>();


    // =====================================================================================
    // МОДЕЛЬ КАДРА РУЧНОЙ СЦЕНЫ
    // =====================================================================================
    public static class SceneElement {
        public String type;
        public String content;
        public int x, y;           // позиция
        public float size;
        public SceneElement(String type, String content, int x, int y, float size) {
            this.type = type; this.content = content;
            this.x = x; this.y = y; this.size = size;
        }
    }

    /**
     * Парсит закодированные точки рисунка из поля content.
     * Формат: "x1,y1;x2,y2;x3,y3"
     */
    public static List<int[]> parseDrawPoints(String content) {
        // Splits on ';' and then ','. For example, "3,4; ;x,5;7,8,9;1,2" yields [3,4] and [1,2]:
        // the blank part is skipped, "x,5" fails to parse and is dropped, and "7,8,9" has three
        // parts and is dropped. A null or empty input gives an empty list.
        List<int[]> points = new ArrayList<>();
        if (content == null || content.isEmpty()) {
            return points;
        }
        String[] pairs = content.split(";");
        for (String pair : pairs) {
            String trimmed = pair.trim();
            if (trimmed.isEmpty()) continue;
            String[] xy = trimmed.split(",");
            if (xy.length == 2) {
                try {
                    int x = Integer.parseInt(xy[0].trim());
                    int y = Integer.parseInt(xy[1].trim());
                    points.add(new int[]{x, y});
                } catch (NumberFormatException ignored) {
                    // Игнорируем некорректные точки
                }
            }
        }
        return points;
    }

    /**
     * Сериализует список точек в строку для поля content.
     * Формат: "x1,y1;x2,y2;x3,y3"
     */
    public static String encodeDrawPoints(List<int[]> points) {
        // This is the inverse of parseDrawPoints: [[3,4],[1,2]] becomes "3,4;1,2", and an empty
        // list becomes "". Each array needs at least two entries, and only the first two are
        // written.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            int[] p = points.get(i);
            if (i > 0) sb.append(';');
            sb.append(p[0]).append(',').append(p[1]);
        }
        return sb.toString();
    }

    public static class Frame {
        public List<SceneElement> elements = new ArrayList<>();
        /** Размеры холста/видовой области редактора, на котором кадр СОХРАНЁН (0 = неизвестно) */
        public int refW = 0, refH = 0;
    }





    // =========== Общий Gson и общие файлы ===========
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Both paths are resolved once, when the class loads, from the Fabric config directory.
     */
    private static final File FILE =
            FabricLoader.getInstance().getConfigDir().resolve("westoris_cutscene.json").toFile();
    private static final File SCENES_DIR =
            FabricLoader.getInstance().getConfigDir().resolve("westoris_scenes").toFile();

    public static File getScenesDir() {
        // Creates the directory on demand, so listing, loading and saving scenes can rely on it
        // existing.
        if (!SCENES_DIR.exists()) SCENES_DIR.mkdirs();
        return SCENES_DIR;
    }

    // =====================================================================================
    // Конфиг кат-сцены целиком как JSON-строка
    // =====================================================================================
    public String toJsonString() { return GSON.toJson(this); }

    /**
     * An empty string makes Gson return null, and malformed JSON throws. In both cases a default
     * Config comes back instead of null.
     */
    public static Config fromJsonString(String json) {
        try {
            Config c = GSON.fromJson(json, Config.class);
            if (c != null) { c.validate(); return c; }
        } catch (Exception e) {
            System.err.println("Ошибка парсинга кат-сцены с сервера: " + e.getMessage());
        }
        return new Config();
    }

    // =====================================================================================
    // МНОГОСОХРАНЕНИЕ: именованные ручные сцены
    // =====================================================================================

    /** Безопасное имя файла (без слэшей и пр.) */
    private static String sanitizeSceneName(String name) {
        if (name == null) return "scene";
        // Any character outside letters, digits, '_' and '-' becomes '_'. For example, "my
        // scene/1" becomes "my_scene_1" and "../x" becomes "___x". A blank name becomes "scene".
        // Different names can map to the same file, as "a b" and "a_b" both do.
        String safe = name.trim().replaceAll("[^a-zA-Z0-9_\\-]", "_");
        return safe.isEmpty() ? "scene" : safe;
    }

    private static File sceneFile(String name) {
        return new File(getScenesDir(), sanitizeSceneName(name) + ".json");
    }

    /** Список имён сохранённых сцен (без расширения), отсортированный. */
    public static List<String> listScenes() {
        List<String> names = new ArrayList<>();
        File dir = getScenesDir();
        // The suffix check ignores case, so "A.JSON" is listed too, and the last five characters
        // are cut off either way. listFiles returns null if the directory can't be read, and the
        // result is then an empty list.
        File[] files = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".json"));
        if (files != null) {
            Arrays.sort(files, Comparator.comparing(File::getName));
            for (File f : files) {
                String n = f.getName();
                names.add(n.substring(0, n.length() - ".json".length()));
            }
        }
        return names;
    }

    /**
     * Throws FileNotFoundException for a missing scene. A file holding JSON null gives an empty
     * list, and the list returned is always a new, modifiable ArrayList.
     */
    public static List<Frame> loadScene(String name) throws IOException {
        File f = sceneFile(name);
        if (!f.exists()) throw new FileNotFoundException("Файл сцены не найден: " + f.getName());
        try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
            Frame[] arr = GSON.fromJson(r, Frame[].class);
            List<Frame> frames = new ArrayList<>();
            if (arr != null) frames.addAll(Arrays.asList(arr));
            return frames;
        }
    }

    /**
     * Replaces any existing file with the same sanitized name.
     */
    public static void saveScene(String name, List<Frame> frames) throws IOException {
        File f = sceneFile(name);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
            GSON.toJson(frames, w);
        }
    }

    public static boolean deleteScene(String name) {
        File f = sceneFile(name);
        // Returns false both when the file is absent and when the deletion fails.
        return f.exists() && f.delete();
    }

    /**
     * On a read or parse error, defaults are returned without saving, so the broken file stays for
     * a manual fix. A missing file, or one that parses to null, falls through and gets overwritten
     * with defaults.
     */
    public static Config load() {
        if (FILE.exists()) {
            try (Reader r = new InputStreamReader(new FileInputStream(FILE), "UTF-8")) {
                Config c = GSON.fromJson(r, Config.class);
                if (c != null) { c.validate(); return c; }
            } catch (IOException | JsonParseException e) {
                System.err.println("Failed to load config, using defaults: " + e.getMessage());
                // The file is left as it is, so a hand edit can still be fixed.
                return new Config();
            }
        }
        Config def = new Config();
        def.save();
        return def;
    }

    public void save() {
        try {
            File parent = FILE.getParentFile();
            // Creates the config directory if needed before the write, because FileOutputStream
            // does not create parent directories.
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(FILE), "UTF-8")) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            System.err.println("Failed to save config: " + e.getMessage());
        }
    }

    /**
     * Clamps the values, for example starCount 1000 becomes 600, particleSpacing 1 becomes 2 and
     * maxConnectionDist 200 becomes 150.
     */
    private void validate() {
        appearDuration   = Math.max(1, appearDuration);
        displayDuration  = Math.max(1, displayDuration);
        disappearDuration= Math.max(1, disappearDuration);
        starCount        = Math.max(0, Math.min(starCount, 600));

        particleSpacing     = Math.max(2, Math.min(particleSpacing, 50));
        maxConnections      = Math.max(1, Math.min(maxConnections, 6));
        maxConnectionDist   = Math.max(2.0f, Math.min(maxConnectionDist, 150.0f));

        if (frames == null) frames = new ArrayList<>();
    }
}
