/*
 * Loads meteor schematics by name, reading either the config meteors folder or the mod's bundled
 * assets, and parses them into a map from relative block positions to block states. A .litematic
 * file is parsed as a Litematica region and a .nbt file as a vanilla structure.
 * resolveExistingSchematicKey turns a requested name into a file name, and both load and
 * copyToLitematica use it, so they always agree on which file is meant. Parsed results are kept in
 * a static cache keyed by that file name, and nothing in this class removes entries from it. A
 * Schematic places its blocks around a target center and turns a capped share of them into flying
 * debris; the static helpers build spherical and bumpy shell offsets plus a weighted crust
 * palette.
 */
package dordevan.westoris.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import dordevan.westoris.entity.ExplosiveDebrisTracker;

public class LitematicaSchematicReader {

    /**
     * Keyed by the resolved file name, not the requested name, so "portal" and "portal.litematic"
     * share one entry. Once a schematic is cached, later edits to its file are not picked up.
     */
    private static final Map<String, Schematic> SCHEMATIC_CACHE = new ConcurrentHashMap<>();

    /**
     * Returns config/westoris/meteors under the Fabric config directory and creates it with its
     * parents on first use. The result of mkdirs is not checked.
     */
    public static File getSchematicsDir() {
        File dir = FabricLoader.getInstance().getConfigDir().resolve("westoris").resolve("meteors").toFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The two built-in names always come first. After them come the base names of .litematic and
     * .nbt files in the config folder, and the contains check drops repeats, so "rock.litematic"
     * plus "rock.nbt" give a single "rock". listFiles returns null when the directory cannot be
     * listed, which is why that case is guarded.
     */
    public static List<String> listSchematics() {
        List<String> list = new ArrayList<>();
        list.add("portal");
        list.add("vyshka");

        File[] files = getSchematicsDir().listFiles((dir, name) -> name.endsWith(".litematic") || name.endsWith(".nbt"));
        if (files != null) {
            for (File f : files) {
                String fname = f.getName();
                // The filter guarantees one of the two suffixes, so whichever one is not
                // .litematic must be .nbt and can be cut by its length.
                String base = fname.endsWith(".litematic") ? fname.substring(0, fname.length() - ".litematic".length()) : fname.substring(0, fname.length() - ".nbt".length());
                if (!list.contains(base)) {
                    list.add(base);
                }
            }
        }
        return list;
    }

    /**
     * Same create-on-demand pattern as getSchematicsDir, but the folder is "schematics" under the
     * game directory.
     */
    public static File getLitematicaSchematicsDir() {
        File dir = FabricLoader.getInstance().getGameDir().resolve("schematics").toFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the resolved schematic into the game's schematics folder and returns the destination.
     * A destination that already exists is returned untouched, so a newer config copy never
     * overwrites it. The source lookup order is config folder first, then mod assets, the same as
     * load.
     */
    public static File copyToLitematica(String name) throws IOException {
        String cacheKey = resolveExistingSchematicKey(name);
        File destDir = getLitematicaSchematicsDir();
        File dest = new File(destDir, cacheKey);
        if (dest.exists()) {
            return dest;
        }

        File configFile = new File(getSchematicsDir(), cacheKey);
        if (configFile.exists()) {
            Files.copy(configFile.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dest;
        }

        // findPath resolves inside the mod container, and the file is read through
        // Files.newInputStream so this also works when the asset sits inside a jar.
        Optional<Path> resourcePath = FabricLoader.getInstance().getModContainer("westoris")
                .flatMap(m -> m.findPath("assets/westoris/meteors/" + cacheKey));
                
        if (resourcePath.isPresent()) {
            try (InputStream in = Files.newInputStream(resourcePath.get())) {
                Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return dest;
        }

        throw new IOException("Файл схемы не найден: " + cacheKey);
    }

    /**
     * Tries candidate file names in order and returns the first that exists in either place. For
     * each candidate the config folder is checked before the assets. Example: "rock" with only
     * assets/westoris/meteors/rock.nbt present fails on "rock.litematic" and succeeds on
     * "rock.nbt". When nothing matches, the result falls back to resolveCacheKey, and load then
     * throws for that key.
     */
    public static String resolveExistingSchematicKey(String name) {
        // The null or empty test runs before trim, so an all-blank name is not defaulted and
        // instead yields candidates such as ".litematic".
        if (name == null || name.isEmpty()) return "portal.litematic";
        String clean = name.trim();
        
        List<String> candidates = new ArrayList<>();
        if (!clean.endsWith(".litematic") && !clean.endsWith(".nbt")) {
            candidates.add(clean + ".litematic");
            candidates.add(clean + ".nbt");
        } else {
            candidates.add(clean);
        }
        
        // This is a substring test, so any name containing either spelling also gets these four
        // fallbacks, tried after its own candidates.
        if (clean.contains("vyska") || clean.contains("vyshka")) {
            candidates.add("vyshka.litematic");
            candidates.add("vyska.nbt");
            candidates.add("vyshka.nbt");
            candidates.add("vyska.litematic");
        }

        // An earlier candidate found only in the assets wins over a later candidate that exists in
        // the config folder.
        for (String cand : candidates) {
            File f = new File(getSchematicsDir(), cand);
            if (f.exists()) {
                return cand;
            }
            
            Optional<Path> res = FabricLoader.getInstance().getModContainer("westoris")
                    .flatMap(c -> c.findPath("assets/westoris/meteors/" + cand));
            if (res.isPresent()) {
                return cand;
            }
        }
        return resolveCacheKey(clean);
    }

    /**
     * Pure string normalisation with no file checks: a bare name gets ".litematic", and a name
     * that already ends in either extension is returned trimmed.
     */
    public static String resolveCacheKey(String name) {
        if (name == null || name.isEmpty()) {
            return "portal.litematic";
        }
        String clean = name.trim();
        if (!clean.endsWith(".litematic") && !clean.endsWith(".nbt")) {
            return clean + ".litematic";
        }
        return clean;
    }

    /**
     * Name resolution, including its file checks, runs on every call, even when the result is
     * already cached. The parser is chosen by the resolved extension, not by the file's contents.
     */
    public static Schematic load(String name) throws IOException {
        String cacheKey = resolveExistingSchematicKey(name);

        if (SCHEMATIC_CACHE.containsKey(cacheKey)) {
            return SCHEMATIC_CACHE.get(cacheKey);
        }

        // A file in the config folder shadows a bundled asset with the same name.
        File configFile = new File(getSchematicsDir(), cacheKey);
        class_2487 root;
        
        if (configFile.exists()) {
            try (FileInputStream in = new FileInputStream(configFile)) {
                root = class_2507.method_10629(in);
            }
        } else {
            Optional<Path> resourcePath = FabricLoader.getInstance().getModContainer("westoris")
                    .flatMap(m -> m.findPath("assets/westoris/meteors/" + cacheKey));
            
            if (resourcePath.isPresent()) {
                try (InputStream in = Files.newInputStream(resourcePath.get())) {
                    root = class_2507.method_10629(in);
                }
            } else {
                throw new IOException("Файл схемы не найден: " + configFile.getAbsolutePath());
            }
        }

        Schematic schematic;
        if (cacheKey.endsWith(".nbt")) {
            // The requested name is passed only to be used in error messages.
            schematic = parseVanillaStructure(root, name);
        } else {
            schematic = parseLitematic(root, name);
        }
        SCHEMATIC_CACHE.put(cacheKey, schematic);
        return schematic;
    }

    /**
     * Reads only the first key returned by the Regions compound's key set; any other regions are
     * ignored.
     */
    private static Schematic parseLitematic(class_2487 root, String name) throws IOException {
        class_2487 regions = root.method_10562("Regions");
        if (regions.method_10541().isEmpty()) {
            throw new IOException("В схеме нет ни одного региона: " + name);
        }
        
        String regionName = regions.method_10541().iterator().next();
        class_2487 region = regions.method_10562(regionName);

        class_2487 sizeTag = region.method_10562("Size");
        int sx = sizeTag.method_10550("x");
        int sy = sizeTag.method_10550("y");
        int sz = sizeTag.method_10550("z");

        // A Size component can be negative, so only its magnitude is used, and positions are
        // rebuilt counting up from 0 whatever the sign.
        int width  = Math.abs(sx);
        int height = Math.abs(sy);
        int length = Math.abs(sz);

        // Tag type 10 is the NBT compound type, so each palette entry is read as a compound
        // holding Name and optional Properties.
        class_2499 paletteList = region.method_10554("BlockStatePalette", 10);
        List<class_2680> palette = new ArrayList<>(paletteList.size());
        for (int i = 0; i < paletteList.size(); i++) {
            palette.add(readBlockState(paletteList.method_10602(i)));
        }
        
        if (palette.isEmpty()) {
            throw new IOException("Пустая палитра блоков в схеме: " + name);
        }

        long[] rawStates = region.method_10565("BlockStates");
        // Uses the bits needed for the highest palette index, with a minimum of 2. Example: 5
        // entries give max index 4 and 32 - 29 = 3 bits, while 1 or 2 entries give 1 bit, which is
        // raised to 2.
        int bitsPerEntry = Math.max(2, 32 - Integer.numberOfLeadingZeros(Math.max(palette.size() - 1, 1)));
        int volume = width * height * length;
        LitematicaBitArray bitArray = new LitematicaBitArray(bitsPerEntry, rawStates);

        Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
        // Index order is x fastest, then z, then y. Example with width 4 and length 3: layerArea
        // is 12, and index 17 gives y = 1, rem = 5, z = 1, x = 1.
        int layerArea = width * length;
        for (int index = 0; index < volume; index++) {
            int y = index / layerArea;
            int rem = index % layerArea;
            int z = rem / width;
            int x = rem % width;

            int paletteIndex = (int) bitArray.getAt(index);
            // Indices outside the palette are skipped. Reads past the end of the backing array
            // come back as 0, which maps to palette entry 0.
            if (paletteIndex >= 0 && paletteIndex < palette.size()) {
                class_2680 state = palette.get(paletteIndex);
                // States for which method_26215 is true are left out of the map, so only positions
                // to be placed are stored. LinkedHashMap keeps scan order, so the placement
                // methods work from the lowest layer upward.
                if (state != null && !state.method_26215()) {
                    blocks.put(new class_2338(x, y, z), state);
                }
            }
        }

        return new Schematic(blocks, width, height, length);
    }

    /**
     * Tag type 3 is the NBT int type. Only the pos and state keys of each block entry are read.
     * Entries whose pos does not hold three ints, or whose state index is out of range, are
     * dropped without an error. Positions are not checked against size.
     */
    private static Schematic parseVanillaStructure(class_2487 root, String name) throws IOException {
        class_2499 sizeList = root.method_10554("size", 3);
        if (sizeList.size() != 3) {
            throw new IOException("Некорректный или отсутствующий размер (size) в структуре: " + name);
        }
        
        int width = sizeList.method_10600(0);
        int height = sizeList.method_10600(1);
        int length = sizeList.method_10600(2);

        class_2499 paletteList = root.method_10554("palette", 10);
        List<class_2680> palette = new ArrayList<>(paletteList.size());
        for (int i = 0; i < paletteList.size(); i++) {
            palette.add(readBlockState(paletteList.method_10602(i)));
        }
        if (palette.isEmpty()) {
            throw new IOException("Пустая или отсутствующая палитра (palette) в структуре: " + name);
        }

        class_2499 blocksList = root.method_10554("blocks", 10);
        // A later entry at the same position replaces an earlier one.
        Map<class_2338, class_2680> blocks = new LinkedHashMap<>();

        for (int i = 0; i < blocksList.size(); i++) {
            class_2487 blockTag = blocksList.method_10602(i);
            class_2499 posList = blockTag.method_10554("pos", 3);
            if (posList.size() == 3) {
                int x = posList.method_10600(0);
                int y = posList.method_10600(1);
                int z = posList.method_10600(2);
                int stateIndex = blockTag.method_10550("state");

                if (stateIndex >= 0 && stateIndex < palette.size()) {
                    class_2680 state = palette.get(stateIndex);
                    if (state != null && !state.method_26215()) {
                        blocks.put(new class_2338(x, y, z), state);
                    }
                }
            }
        }

        return new Schematic(blocks, width, height, length);
    }

    /**
     * When method_12829 returns null for the Name string, minecraft:stone is used instead.
     * Properties are applied one by one on top of the default state; keys the block does not have
     * are skipped, and values that fail to parse leave the state unchanged.
     */
    private static class_2680 readBlockState(class_2487 tag) {
        class_2960 id = class_2960.method_12829(tag.method_10558("Name"));
        class_2248 block = id == null ? class_7923.field_41175.method_10223(new class_2960("minecraft", "stone")) : class_7923.field_41175.method_10223(id);
        class_2680 state = block.method_9564();

        if (tag.method_10573("Properties", 10)) {
            class_2487 props = tag.method_10562("Properties");
            class_2689<class_2248, class_2680> stateManager = block.method_9595();
            for (String key : props.method_10541()) {
                class_2769<?> property = stateManager.method_11663(key);
                if (property != null) {
                    state = applyProperty(state, property, props.method_10558(key));
                }
            }
        }
        return state;
    }

    /**
     * The type parameter ties the parsed value to the property's own value type, so it can be
     * passed to method_11657. The wildcard property in readBlockState could not make that call
     * directly.
     */
    private static <T extends Comparable<T>> class_2680 applyProperty(class_2680 state, class_2769<T> property, String valueStr) {
        Optional<T> value = property.method_11900(valueStr);
        return value.map(t -> state.method_11657(property, t)).orElse(state);
    }

    /**
     * Holds only the states the parser kept, keyed by offsets from the schematic's minimum corner.
     * width, height and length are the stated box size.
     */
    public static class Schematic {
        public final Map<class_2338, class_2680> blocks;
        public final int width;
        public final int height;
        public final int length;

        Schematic(Map<class_2338, class_2680> blocks, int width, int height, int length) {
            this.blocks = blocks;
            this.width = width;
            this.height = height;
            this.length = length;
        }

        /**
         * The schematic is centred on targetCenter in x and z, and its bottom layer sits at
         * targetCenter's y. Example: width 7 with center x 100 gives originX 97, so offsets 0 to 6
         * land on 97 to 103. Each block may become debris with probability scatterChance. Once 150
         * have spawned, every remaining block is simply placed, so the lower layers, which are
         * visited first, use up the cap.
         */
        public void placeAndScatter(class_3218 world, class_2338 targetCenter, Random rand,
                                    double scatterChance, double scatterRadius, double scatterSpeedMultiplier) {
            int originX = targetCenter.method_10263() - width  / 2;
            int originY = targetCenter.method_10264();
            int originZ = targetCenter.method_10260() - length / 2;
            int MAX_DEBRIS = 150;
            int spawnedCount = 0;

            for (Map.Entry<class_2338, class_2680> entry : blocks.entrySet()) {
                class_2338 rel = entry.getKey();
                class_2680 state = entry.getValue();
                class_2338 worldPos = new class_2338(originX + rel.method_10263(), originY + rel.method_10264(), originZ + rel.method_10260());

                // Blocks matching field_10540 are never scattered and are always placed.
                boolean eligibleForScatter = !state.method_27852(class_2246.field_10540);

                if (eligibleForScatter && rand.nextDouble() < scatterChance && spawnedCount < MAX_DEBRIS) {
                    spawnDebris(world, worldPos, state, targetCenter, rand, scatterRadius, scatterSpeedMultiplier);
                    spawnedCount++;
                } else {
                    world.method_8652(worldPos, state, 3);
                }
            }
        }

        /**
         * Uses the same centring as placeAndScatter but slower debris, and it can replace the
         * middle block of the box with alloyCoreState. Integer division puts the core at (3, 2, 3)
         * for a 7x5x7 box, and at offset 3 for an even width of 6.
         */
        public void placeAndScatterGently(class_3218 world, class_2338 targetCenter, Random rand,
                                          double scatterChance, double scatterRadius, double scatterSpeedMultiplier,
                                          class_2680 alloyCoreState) {
            int originX = targetCenter.method_10263() - width  / 2;
            int originY = targetCenter.method_10264();
            int originZ = targetCenter.method_10260() - length / 2;
            class_2338 coreRel = new class_2338(width / 2, height / 2, length / 2);
            int MAX_DEBRIS = 150;
            int spawnedCount = 0;

            for (Map.Entry<class_2338, class_2680> entry : blocks.entrySet()) {
                class_2338 rel = entry.getKey();
                class_2680 state = entry.getValue();
                class_2338 worldPos = new class_2338(originX + rel.method_10263(), originY + rel.method_10264(), originZ + rel.method_10260());

                // The core is placed here and skipped for scattering, so it is never thrown as
                // debris.
                if (alloyCoreState != null && rel.equals(coreRel)) {
                    world.method_8652(worldPos, alloyCoreState, 3);
                    continue;
                }

                boolean eligibleForScatter = !state.method_27852(class_2246.field_10540);
                if (eligibleForScatter && rand.nextDouble() < scatterChance && spawnedCount < MAX_DEBRIS) {
                    spawnDebrisGently(world, worldPos, state, targetCenter, rand, scatterRadius, scatterSpeedMultiplier);
                    spawnedCount++;
                } else {
                    world.method_8652(worldPos, state, 3);
                }
            }

            // Placed again after the loop because the map has no entry at the core offset when
            // that cell was left out during parsing, and in that case the loop never reached it.
            if (alloyCoreState != null) {
                class_2338 coreWorldPos = new class_2338(originX + coreRel.method_10263(), originY + coreRel.method_10264(), originZ + coreRel.method_10260());
                world.method_8652(coreWorldPos, alloyCoreState, 3);
            }
        }

        /**
         * The horizontal push points away from the center column. dx and dz are always
         * half-integer offsets, so even blocks directly above the center get a direction. Speed is
         * 0.20 to 0.50, times max(scatterRadius / 6, 1), times scatterSpeedMultiplier. Example:
         * radius 12 with multiplier 1 gives 0.4 to 1.0. The upward part, 0.18 to 0.40, is not
         * scaled, and the velocity is set on the entity itself.
         */
        private void spawnDebrisGently(class_3218 world, class_2338 pos, class_2680 state,
                                       class_2338 center, Random rand,
                                       double scatterRadius, double scatterSpeedMultiplier) {
            class_1540 debris = class_1540.method_40005(world, pos, state);
            // Nothing is spawned when method_40005 returns null.
            if (debris == null) return;

            double dx = pos.method_10263() + 0.5 - center.method_10263();
            double dz = pos.method_10260() + 0.5 - center.method_10260();
            double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.5);

            double speed = (0.20 + rand.nextDouble() * 0.30)
                    * Math.max(scatterRadius / 6.0, 1.0)
                    * scatterSpeedMultiplier;

            double vx = dx / len * speed;
            double vz = dz / len * speed;
            double vy = 0.18 + rand.nextDouble() * 0.22;

            debris.field_7193 = false;
            debris.method_18800(vx, vy, vz);
            debris.field_6037 = true;
        }

        /**
         * An entry counts as exposed when any of the six neighbouring positions queried here is
         * missing from the map. Cells left out during parsing therefore expose their neighbours,
         * and blocks on the edge of the box always count as exposed.
         */
        public List<Map.Entry<class_2338, class_2680>> getSurfaceBlocks() {
            List<Map.Entry<class_2338, class_2680>> surface = new ArrayList<>();
            for (Map.Entry<class_2338, class_2680> entry : blocks.entrySet()) {
                class_2338 pos = entry.getKey();
                boolean exposed = !blocks.containsKey(pos.method_10084())
                    || !blocks.containsKey(pos.method_10074())
                    || !blocks.containsKey(pos.method_10095())
                    || !blocks.containsKey(pos.method_10072())
                    || !blocks.containsKey(pos.method_10078())
                    || !blocks.containsKey(pos.method_10067());
                if (exposed) surface.add(entry);
            }
            return surface;
        }

        /**
         * Lists every cell one step outside the box, with coordinates from -1 to each dimension
         * and at least one coordinate on that outer edge. There are (w+2)(h+2)(l+2) - w*h*l cells,
         * so a 3x3x3 box gives 125 - 27 = 98.
         */
        public List<class_2338> getCrustShell() {
            List<class_2338> shell = new ArrayList<>();
            for (int x = -1; x <= width; x++) {
                for (int y = -1; y <= height; y++) {
                    for (int z = -1; z <= length; z++) {
                        boolean onEdge = x == -1 || x == width
                                || y == -1 || y == height
                                || z == -1 || z == length;
                        if (onEdge) shell.add(new class_2338(x, y, z));
                    }
                }
            }
            return shell;
        }

        /**
         * Shuffles the caller's list in place, so the list's order changes for the caller too.
         * Debris is then spawned at its first 50 positions, or at fewer if the list is shorter,
         * using the same origin maths as placement.
         */
        public void scatterCrust(class_3218 world, class_2338 targetCenter, Random rand,
                                 List<class_2338> crustPositions,
                                 double scatterRadius, double scatterSpeedMultiplier) {
            int originX = targetCenter.method_10263() - width  / 2;
            int originY = targetCenter.method_10264();
            int originZ = targetCenter.method_10260() - length / 2;

            Collections.shuffle(crustPositions, rand);
            final int MAX_CRUST_DEBRIS = 50;
            int spawned = 0;

            for (class_2338 rel : crustPositions) {
                if (spawned >= MAX_CRUST_DEBRIS) break;
                class_2338 worldPos = new class_2338(originX + rel.method_10263(), originY + rel.method_10264(), originZ + rel.method_10260());
                // The palette has 7 entries with the first two states listed twice, so each of
                // those two is picked with probability 2/7 and each of the others with 1/7.
                class_2680 state = CRUST_PALETTE[rand.nextInt(CRUST_PALETTE.length)];
                spawnDebris(world, worldPos, state, targetCenter, rand, scatterRadius, scatterSpeedMultiplier);
                spawned++;
            }
        }

        /**
         * A stronger throw than the gentle version. The horizontal speed is 0.35 to 1.0 times the
         * same radius and multiplier factors, and the upward speed is 0.45 to 1.0 times the
         * multiplier. Example: radius 6 with multiplier 1.5 gives 0.525 to 1.5 on both. The
         * velocity is handed to ExplosiveDebrisTracker rather than set on the entity.
         */
        private void spawnDebris(class_3218 world, class_2338 pos, class_2680 state,
                                 class_2338 center, Random rand,
                                 double scatterRadius, double scatterSpeedMultiplier) {
            class_1540 debris = class_1540.method_40005(world, pos, state);
            if (debris == null) return;

            double dx = pos.method_10263() + 0.5 - center.method_10263();
            double dz = pos.method_10260() + 0.5 - center.method_10260();
            double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.5);
            
            double speed = (0.35 + rand.nextDouble() * 0.65)
                    * Math.max(scatterRadius / 6.0, 1.0)
                    * scatterSpeedMultiplier;

            double vx = dx / len * speed;
            double vz = dz / len * speed;
            double vy = (0.45 + rand.nextDouble() * 0.55) * scatterSpeedMultiplier;

            debris.field_7193 = false;
            debris.method_20803(60);
            ExplosiveDebrisTracker.track(debris, new class_243(vx, vy, vz));
        }
    }

    /**
     * The repeated entries weight the random pick in scatterCrust.
     */
    private static final class_2680[] CRUST_PALETTE = {
            class_2246.field_22091.method_9564(),
            class_2246.field_22091.method_9564(),
            class_2246.field_23869.method_9564(),
            class_2246.field_23869.method_9564(),
            class_2246.field_10092.method_9564(),
            class_2246.field_10540.method_9564(),
            class_2246.field_23880.method_9564()
    };

    /**
     * Returns the shared array itself, so a caller that writes into it changes what scatterCrust
     * picks.
     */
    public static class_2680[] getCrustPalette() {
        return CRUST_PALETTE;
    }

    /**
     * Collects offsets whose distance from the origin lies between outer - max(thickness, 1) and
     * radius + 0.5. A thickness below 1 counts as 1. Example: radius 3 with thickness 1 keeps
     * distances from 2.5 to 3.5. Radius 0 yields only the origin, and a negative radius yields an
     * empty list.
     */
    public static List<class_2338> buildSphereShell(int radius, float thickness) {
        List<class_2338> shell = new ArrayList<>();
        double outer = radius + 0.5;
        double inner = Math.max(0, outer - Math.max(thickness, 1.0f));
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    double dist = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
                    if (dist <= outer && dist >= inner)
                        shell.add(new class_2338(x, y, z));
                }
            }
        }
        return shell;
    }

    /**
     * Seeding the Random makes the same seed always produce the same shape. There are 7 to 12
     * bumps, each with a direction, an amplitude and a sharpness, and each one lifts or lowers the
     * radius for directions near its own.
     */
    public static List<class_2338> buildIrregularSphereShell(int baseRadius, float thickness,
                                                            long seed, double bumpiness) {
        List<class_2338> shell = new ArrayList<>();
        Random rand = new Random(seed);

        int bumpCount = 7 + rand.nextInt(6);
        double[][] bumpDir = new double[bumpCount][3];
        double[] bumpAmp = new double[bumpCount];
        double[] bumpSharpness = new double[bumpCount];

        for (int i = 0; i < bumpCount; i++) {
            double theta = rand.nextDouble() * Math.PI * 2.0;
            // Taking acos of a uniform value in [-1, 1] spreads the bump directions evenly over
            // the sphere instead of crowding them at the poles.
            double phi = Math.acos(2.0 * rand.nextDouble() - 1.0);
            bumpDir[i][0] = Math.sin(phi) * Math.cos(theta);
            bumpDir[i][1] = Math.cos(phi);
            bumpDir[i][2] = Math.sin(phi) * Math.sin(theta);
            // About half the bumps are dents, and a dent reaches 60 percent of a raise's
            // amplitude.
            double sign = rand.nextBoolean() ? 1.0 : -0.6;
            bumpAmp[i] = sign * bumpiness * (0.5 + rand.nextDouble() * 0.5);
            // Higher sharpness narrows a bump, because the dot product below is raised to this
            // power.
            bumpSharpness[i] = 2.5 + rand.nextDouble() * 5.5;
        }

        // The scan cube extends to ceil(baseRadius * (1 + bumpiness)) + 2. Example: base 10 with
        // bumpiness 0.3 gives 15, so each axis runs from -15 to 15.
        int margin = (int) Math.ceil(baseRadius * (1.0 + bumpiness)) + 2;
        for (int x = -margin; x <= margin; x++) {
            for (int y = -margin; y <= margin; y++) {
                for (int z = -margin; z <= margin; z++) {
                    double dist = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
                    // On integer coordinates only the origin is this close, and it has no
                    // direction to normalise.
                    if (dist < 0.5) continue;

                    double nx = x / dist;
                    double ny = y / dist;
                    double nz = z / dist;

                    double radiusMod = 0.0;
                    for (int i = 0; i < bumpCount; i++) {
                        double dot = nx * bumpDir[i][0] + ny * bumpDir[i][1] + nz * bumpDir[i][2];
                        double influence = Math.pow(Math.max(0.0, dot), bumpSharpness[i]);
                        radiusMod += bumpAmp[i] * influence;
                    }

                    // The local radius never drops below 35 percent of the base. Example: base 10
                    // with radiusMod -0.2 gives a local radius of 8, so distances from 7.5 to 8.5
                    // are kept at thickness 1.
                    double localRadius = Math.max(baseRadius * (1.0 + radiusMod), baseRadius * 0.35);
                    double outer = localRadius + 0.5;
                    double inner = Math.max(0, outer - Math.max(thickness, 1.0f));

                    if (dist <= outer && dist >= inner) {
                        shell.add(new class_2338(x, y, z));
                    }
                }
            }
        }
        return shell;
    }

    /**
     * The same name always maps to the same seed, and therefore to the same irregular shape. The
     * multiplication is done in long, so hashCode times 1000003 cannot overflow.
     */
    public static long getShapeSeed(String schematicName) {
        if (schematicName == null || schematicName.isEmpty()) return 424242L;
        return (long) schematicName.hashCode() * 1000003L + 424242L;
    }

    // Упакованный битовый массив состояний блоков Litematica (запись может переходить через границу long)
    static class LitematicaBitArray {
        private final long[] backing;
        private final int bitsPerEntry;
        private final long maxEntryValue;

        /**
         * The array is kept as given, not copied.
         */
        LitematicaBitArray(int bitsPerEntry, long[] backing) {
            this.bitsPerEntry = bitsPerEntry;
            // Masks the low bitsPerEntry bits; 5 bits give 31.
            this.maxEntryValue = (1L << bitsPerEntry) - 1L;
            this.backing = backing;
        }

        /**
         * Entries are packed from the low bits of each long, and an entry may straddle two longs.
         * Example with 5 bits at index 12: the start bit is 60, so 4 bits come from backing[0] >>>
         * 60 and 1 bit from backing[1] << 4, and then the mask is applied.
         */
        long getAt(int index) {
            long startOffset = (long) index * this.bitsPerEntry;
            int startArrIndex = (int)(startOffset >> 6);
            int endArrIndex = (int)((((long) index + 1L) * this.bitsPerEntry - 1L) >> 6);
            int startBitOffset = (int)(startOffset & 63L);

            // Indices starting past the array read as 0, and a missing second long contributes
            // zero high bits.
            if (backing.length == 0 || startArrIndex >= backing.length) {
                return 0L;
            }

            if (startArrIndex == endArrIndex) {
                return (backing[startArrIndex] >>> startBitOffset) & maxEntryValue;
            } else {
                int endOffset = 64 - startBitOffset;
                long lo = backing[startArrIndex] >>> startBitOffset;
                long hi = endArrIndex < backing.length ? backing[endArrIndex] << endOffset : 0L;
                return (lo | hi) & maxEntryValue;
            }
        }
    }
}
