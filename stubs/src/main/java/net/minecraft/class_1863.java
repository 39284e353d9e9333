/** Stand-in for Minecraft's RecipeManager (class_1863): reads data/<ns>/recipes/*.json from the classpath and finds the recipe matching an inventory. */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1863 {
    private static final Logger LOGGER = LoggerFactory.getLogger(class_1863.class);
    private final Map<class_2960, class_1860<?>> recipes = new TreeMap<>();

    /**
     * The game fills its recipes when data packs load; this stub reads them once, here, from every
     * data folder on the classpath.
     */
    public class_1863() {
        try {
            Enumeration<URL> roots = class_1863.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().startsWith("data/")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                load(entry.getName().substring(5), in);
                            }
                        }
                    }
                } else if ("file".equals(root.getProtocol())) {
                    Path dir = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            try (InputStream in = Files.newInputStream(file)) {
                                load(dir.relativize(file).toString().replace('\\', '/'), in);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't read recipes", e);
        }
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    private void load(String path, InputStream in) throws IOException {
        int slash = path.indexOf('/');
        if (slash < 0 || !path.startsWith("recipes/", slash + 1) || !path.endsWith(".json")) {
            return;
        }
        class_2960 id = new class_2960(path.substring(0, slash), path.substring(slash + 9, path.length() - 5));
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            class_1865<?> serializer = class_7923.field_41189.method_10223(new class_2960(json.get("type").getAsString()));
            if (serializer == null) {
                LOGGER.error("Parsing error loading recipe {}: Invalid or unsupported recipe type '{}'", id, json.get("type"));
                return;
            }
            recipes.put(id, serializer.method_8121(id, json));
        } catch (RuntimeException e) {
            LOGGER.error("Parsing error loading recipe {}", id, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <C extends class_1263, T extends class_1860<C>> Optional<T> method_8132(class_3956<T> type, C inventory, class_1937 world) {
        for (class_1860<?> recipe : recipes.values()) {
            if (recipe.method_17716() == type && ((T) recipe).method_8115(inventory, world)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }
}
