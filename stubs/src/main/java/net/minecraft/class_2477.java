/** Stand-in for Minecraft's Language (class_2477): the en_us translations, the game's default, from every mod's assets on the classpath. */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    private class_2477() {
        // Reads en_us.json from each loaded mod's assets, whereas vanilla Minecraft's default
        // Language reads only its own en_us.json.
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            mod.findPath("assets").ifPresent(assets -> load(assets, "en_us"));
        }
    }

    private void load(Path assets, String lang) {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path file = ns.resolve("lang").resolve(lang + ".json");
                if (Files.isRegularFile(file)) {
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            translations.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A read failure throws here, whereas Minecraft's loader logs it and goes on.
            throw new IllegalStateException("Cannot read translations in " + assets, e);
        }
    }

    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
        }
        return instance;
    }

    public String method_4679(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }
}
