/** Stand-in for Fabric Loader's FabricLoaderImpl: reads every fabric.mod.json on the classpath. */
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Finds mods by reading each fabric.mod.json on the classpath once, keeping only id, version and
 * root; unlike Fabric Loader, it adds no built-in mods such as minecraft or java and no nested
 * jars.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private Map<String, ModContainer> mods;

    private FabricLoaderImpl() {
    }

    @Override
    public Path getGameDir() {
        // The game directory comes from the standin.gameDir property or the working directory, not
        // from the launch.
        String dir = System.getProperty("standin.gameDir");
        return Path.of(dir != null ? dir : "").toAbsolutePath();
    }

    @Override
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods().values());
    }

    private synchronized Map<String, ModContainer> mods() {
        if (mods == null) {
            mods = new LinkedHashMap<>();
            try {
                Enumeration<URL> urls = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    JsonObject json;
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        json = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                    String id = json.get("id").getAsString();
                    // A missing version becomes "0" here; Fabric Loader rejects a fabric.mod.json
                    // without one.
                    String version = json.has("version") ? json.get("version").getAsString() : "0";
                    mods.putIfAbsent(id, new Mod(id, version, root(url)));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read fabric.mod.json", e);
            }
        }
        return mods;
    }

    private static Path root(URL url) throws Exception {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            String s = uri.toString();
            URI jar = URI.create(s.substring(0, s.indexOf("!/") + 2));
            try {
                return FileSystems.newFileSystem(jar, Map.of()).getPath("/");
            } catch (FileSystemAlreadyExistsException e) {
                return FileSystems.getFileSystem(jar).getPath("/");
            }
        }
        return Path.of(uri).getParent();
    }

    private record Mod(String id, String version, Path root) implements ModContainer, ModMetadata, Version {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Optional<Path> findPath(String file) {
            Path path = root.resolve(file);
            return Files.exists(path) ? Optional.of(path) : Optional.empty();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Version getVersion() {
            return this;
        }

        @Override
        public String getFriendlyString() {
            return version;
        }
    }
}
