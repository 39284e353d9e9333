/*
 * Holds one meteor preset's settings (flight time, damage, radius, scale, scatter speed, a core
 * block id and a weighted palette of block ids) and converts it between the in-memory form, a
 * packet buffer, a JSON object and a compact "id*weight" string. Setters clamp numbers into fixed
 * ranges; readFromPacket goes back through those setters, while fromJson assigns fields directly.
 * Palette ids are resolved into class_2680 values only on demand through getBlockState, and
 * weights are expanded into repeated array slots for weighted picks. writeToPacket and
 * readFromPacket must keep the same field order, because the buffer carries no field names.
 */
package dordevan.westoris.meteor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2540;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Пресет метеорита: параметры полёта, урона, палитра блоков и ядро.
 */
public class MeteorPreset {
    /**
     * Key under which the preset manager stores this preset; fromJson falls back to "unnamed" when
     * the key is absent.
     */
    private String id;
    private String name;
    private String schematicName;     // Пустая строка — значит "только палитра, без файла"
    /**
     * The numeric fields below are clamped only through their setters (setRadius(40) stores 32),
     * which readFromPacket uses; fromJson writes them directly, so values read from the file keep
     * whatever range they had.
     */
    private int radius;
    private float visualScale;
    private int flightDurationSeconds;
    private float damage;
    private float scatterSpeed;
    private boolean gentle;
    private boolean hasCore;          // спавнить ли ядро
    private String coreBlockId;

    /**
     * Запись палитры с весом для процедурной генерации.
     */
    public static class PaletteEntry {
        /**
         * Resolved into a class_2680 only when getBlockState is called; the setter stores the
         * value as given, without the constructor's null fallback.
         */
        private String blockId;
        /**
         * Kept within 1..100 by the constructor and setWeight; the array expansion methods cap it
         * again at 20.
         */
        private int weight;

        /**
         * A null id becomes minecraft:basalt and the weight is clamped, so new PaletteEntry(null,
         * 0) gives basalt with weight 1, and a weight of 250 becomes 100.
         */
        public PaletteEntry(String blockId, int weight) {
            this.blockId = blockId != null ? blockId : "minecraft:basalt";
            this.weight = Math.max(1, Math.min(100, weight));
        }

        public String getBlockId() {
            return blockId;
        }

        public void setBlockId(String blockId) {
            this.blockId = blockId;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = Math.max(1, Math.min(100, weight));
        }

        /**
         * Builds a separate entry so a copied preset can change weights without touching the
         * source entry.
         */
        public PaletteEntry copy() {
            return new PaletteEntry(blockId, weight);
        }

        /**
         * Parses the id and looks it up in class_7923.field_41175; an id that fails to parse, is
         * not present there, or throws during lookup falls through to the basalt state.
         */
        public class_2680 getBlockState() {
            try {
                class_2960 id = class_2960.method_12829(blockId);
                if (id != null && class_7923.field_41175.method_10250(id)) {
                    return class_7923.field_41175.method_10223(id).method_9564();
                }
            } catch (Exception ignored) {
            }
            return class_2246.field_22091.method_9564(); // basalt
        }
    }

    /**
     * Final list owned by the preset; getPalette hands out this same list, so edits made through
     * it change the preset directly.
     */
    private final List<PaletteEntry> palette = new ArrayList<>();

    /**
     * Every preset starts with these fixed defaults and an empty palette; fromJson and
     * readFromPacket overwrite them afterwards.
     */
    public MeteorPreset(String id, String name) {
        this.id = id;
        this.name = name;
        this.schematicName = "";
        this.radius = 4;
        this.visualScale = 1.0f;
        this.flightDurationSeconds = 10;
        this.damage = 30.0f;
        this.scatterSpeed = 1.0f;
        this.gentle = true;
        this.hasCore = true;
        this.coreBlockId = "westoris:infernal_alloy_hot";
    }

    /**
     * Deep copy: scalar fields are duplicated and each palette entry is recreated, so changing the
     * copy's palette leaves this preset's entries intact.
     */
    public MeteorPreset copy() {
        MeteorPreset p = new MeteorPreset(id, name);
        p.schematicName = this.schematicName;
        p.radius = this.radius;
        p.visualScale = this.visualScale;
        p.flightDurationSeconds = this.flightDurationSeconds;
        p.damage = this.damage;
        p.scatterSpeed = this.scatterSpeed;
        p.gentle = this.gentle;
        p.hasCore = this.hasCore;
        p.coreBlockId = this.coreBlockId;
        for (PaletteEntry entry : this.palette) {
            p.palette.add(entry.copy());
        }
        return p;
    }

    // ---- getters/setters ----

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * Null is reported as an empty string, which per the field comment means palette only.
     */
    public String getSchematicName() { return schematicName != null ? schematicName : ""; }
    public void setSchematicName(String schematicName) { this.schematicName = schematicName != null ? schematicName : ""; }
    /**
     * Blank names also count, so "  " is structureless even though getSchematicName returns it
     * unchanged.
     */
    public boolean isStructureless() { return schematicName == null || schematicName.trim().isEmpty(); }

    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = Math.max(1, Math.min(32, radius)); }

    public float getVisualScale() { return visualScale; }
    public void setVisualScale(float visualScale) { this.visualScale = Math.max(0.2f, Math.min(5.0f, visualScale)); }

    public int getFlightDurationSeconds() { return flightDurationSeconds; }
    public void setFlightDurationSeconds(int sec) { this.flightDurationSeconds = Math.max(1, Math.min(300, sec)); }

    public float getDamage() { return damage; }
    public void setDamage(float damage) { this.damage = Math.max(0.0f, Math.min(500.0f, damage)); }

    public float getScatterSpeed() { return scatterSpeed; }
    public void setScatterSpeed(float scatterSpeed) { this.scatterSpeed = Math.max(0.1f, Math.min(5.0f, scatterSpeed)); }

    public boolean isGentle() { return gentle; }
    public void setGentle(boolean gentle) { this.gentle = gentle; }

    public boolean isHasCore() { return hasCore; }
    public void setHasCore(boolean hasCore) { this.hasCore = hasCore; }

    /**
     * Null falls back to westoris:infernal_alloy_hot here and in the setter, so writeToPacket and
     * toJson always emit a non-null core id.
     */
    public String getCoreBlockId() { return coreBlockId != null ? coreBlockId : "westoris:infernal_alloy_hot"; }
    public void setCoreBlockId(String id) { this.coreBlockId = id != null ? id : "westoris:infernal_alloy_hot"; }

    /**
     * Resolves the core id the same way PaletteEntry.getBlockState does, but falls back to
     * class_2246.field_10092 instead of basalt.
     */
    public class_2680 getCoreBlockState() {
        try {
            class_2960 id = class_2960.method_12829(getCoreBlockId());
            if (id != null && class_7923.field_41175.method_10250(id)) {
                return class_7923.field_41175.method_10223(id).method_9564();
            }
        } catch (Exception ignored) {
        }
        return class_2246.field_10092.method_9564();
    }

    public List<PaletteEntry> getPalette() { return palette; }

    /**
     * Merges duplicates by exact string match: adding basalt weight 4 and then basalt weight 3
     * leaves one basalt entry with weight 7, and 90 plus 20 is capped at 100 by setWeight; new ids
     * go to the end, keeping insertion order.
     */
    public void addPaletteEntry(String blockId, int weight) {
        for (PaletteEntry entry : palette) {
            if (entry.getBlockId().equals(blockId)) {
                entry.setWeight(entry.getWeight() + weight);
                return;
            }
        }
        palette.add(new PaletteEntry(blockId, weight));
    }

    /**
     * Out-of-range indexes, including -1, are ignored rather than thrown.
     */
    public void removePaletteEntry(int index) {
        if (index >= 0 && index < palette.size()) {
            palette.remove(index);
        }
    }

    /** Паллета в виде строки: "blockId*weight,blockId2*weight,...". */
    public String toPaletteString() {
        // Returns "" for an empty palette; otherwise basalt weight 4 and obsidian weight 1 give
        // "minecraft:basalt*4,minecraft:obsidian*1", which parsePaletteString reads back into the
        // same entries.
        if (palette.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < palette.size(); i++) {
            if (i > 0) sb.append(",");
            PaletteEntry pe = palette.get(i);
            sb.append(pe.getBlockId()).append("*").append(pe.getWeight());
        }
        return sb.toString();
    }

    /** Парсит строку "blockId*weight,blockId2*weight" в список PaletteEntry. */
    public static List<PaletteEntry> parsePaletteString(String s) {
        List<PaletteEntry> list = new ArrayList<>();
        if (s == null || s.trim().isEmpty()) return list;
        // Blank segments are skipped and a missing or non-numeric weight stays 1, so "a*3, ,b,c*x"
        // yields a/3, b/1, c/1; anything after a second '*' is ignored, and the constructor clamps
        // the weight.
        String[] parts = s.split(",");
        for (String part : parts) {
            part = part.trim();
            if (part.isEmpty()) continue;
            String[] bw = part.split("\\*");
            String blockId = bw[0].trim();
            int weight = 1;
            if (bw.length > 1) {
                try { weight = Integer.parseInt(bw[1].trim()); } catch (NumberFormatException ignored) {}
            }
            list.add(new PaletteEntry(blockId, weight));
        }
        return list;
    }

    /** Развёртывает веса в массив состояний блоков. */
    public class_2680[] toBlockStateArray() {
        // An empty palette still yields one basalt slot, so the result is never empty and a random
        // index into it is always valid.
        if (palette.isEmpty()) {
            return new class_2680[]{class_2246.field_22091.method_9564()};
        }
        List<class_2680> list = new ArrayList<>();
        for (PaletteEntry entry : palette) {
            class_2680 state = entry.getBlockState();
            // Each state is repeated once per weight point, capped at 20, so uniform picks follow
            // the weights: basalt 4 and obsidian 1 give five slots with basalt in 4 of 5, while a
            // weight of 50 counts only as 20.
            int w = Math.max(1, Math.min(20, entry.getWeight()));
            for (int i = 0; i < w; i++) {
                list.add(state);
            }
        }
        if (list.isEmpty()) return new class_2680[]{class_2246.field_22091.method_9564()};
        return list.toArray(new class_2680[0]);
    }

    /** Развёртывает веса в массив состояний из строки палитры. */
    public static class_2680[] parseBlockStates(String paletteString) {
        List<PaletteEntry> entries = parsePaletteString(paletteString);
        // Unlike toBlockStateArray, a null, empty or blank string returns null rather than a
        // basalt fallback, so callers must check for null.
        if (entries.isEmpty()) return null;
        List<class_2680> list = new ArrayList<>();
        for (PaletteEntry entry : entries) {
            class_2680 state = entry.getBlockState();
            int w = Math.max(1, Math.min(20, entry.getWeight()));
            for (int i = 0; i < w; i++) {
                list.add(state);
            }
        }
        return list.toArray(new class_2680[0]);
    }

    // ---------- сериализация в пакет ----------

    public void writeToPacket(class_2540 buf) {
        // Null strings are written as empty ones; the order of writes here is the wire format and
        // must match readFromPacket exactly.
        buf.method_10814(id != null ? id : "");
        buf.method_10814(name != null ? name : "");
        buf.method_10814(schematicName != null ? schematicName : "");
        buf.writeInt(radius);
        buf.writeFloat(visualScale);
        buf.writeInt(flightDurationSeconds);
        buf.writeFloat(damage);
        buf.writeFloat(scatterSpeed);
        buf.writeBoolean(gentle);
        buf.writeBoolean(hasCore);
        buf.method_10814(getCoreBlockId());
        // Паллета как отдельный список
        buf.writeInt(palette.size());
        for (PaletteEntry entry : palette) {
            buf.method_10814(entry.getBlockId());
            buf.writeInt(entry.getWeight());
        }
    }

    public static MeteorPreset readFromPacket(class_2540 buf) {
        String id = buf.method_19772();
        String name = buf.method_19772();
        MeteorPreset p = new MeteorPreset(id, name);
        // The schematic and core ids are assigned raw, while numbers go through the setters and
        // are clamped again, so a radius of 0 arrives as 1.
        p.schematicName = buf.method_19772();
        p.setRadius(buf.readInt());
        p.setVisualScale(buf.readFloat());
        p.setFlightDurationSeconds(buf.readInt());
        p.setDamage(buf.readFloat());
        p.setScatterSpeed(buf.readFloat());
        p.gentle = buf.readBoolean();
        p.hasCore = buf.readBoolean();
        p.coreBlockId = buf.method_19772();
        int paletteSize = buf.readInt();
        p.palette.clear();
        for (int i = 0; i < paletteSize; i++) {
            String blockId = buf.method_19772();
            int weight = buf.readInt();
            // Weights are clamped once more by the PaletteEntry constructor.
            p.palette.add(new PaletteEntry(blockId, weight));
        }
        return p;
    }

    // ---------- JSON сериализация для файла пресетов ----------

    public JsonObject toJson() {
        // Writes each field under a fixed key plus a palette array of {block, weight} objects;
        // fromJson reads these same keys back.
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("schematicName", schematicName != null ? schematicName : "");
        json.addProperty("radius", radius);
        json.addProperty("visualScale", visualScale);
        json.addProperty("flightDurationSeconds", flightDurationSeconds);
        json.addProperty("damage", damage);
        json.addProperty("scatterSpeed", scatterSpeed);
        json.addProperty("gentle", gentle);
        json.addProperty("hasCore", hasCore);
        json.addProperty("coreBlockId", getCoreBlockId());

        JsonArray palArray = new JsonArray();
        for (PaletteEntry entry : palette) {
            JsonObject item = new JsonObject();
            item.addProperty("block", entry.getBlockId());
            item.addProperty("weight", entry.getWeight());
            palArray.add(item);
        }
        json.add("palette", palArray);
        return json;
    }

    public static MeteorPreset fromJson(JsonObject json) {
        // A missing id becomes "unnamed" and a missing name copies the id; a key holding a value
        // of the wrong type makes the Gson getter throw, and that exception reaches the caller.
        String id = json.has("id") ? json.get("id").getAsString() : "unnamed";
        String name = json.has("name") ? json.get("name").getAsString() : id;
        MeteorPreset p = new MeteorPreset(id, name);

        // Only keys that are present override the constructor defaults.
        if (json.has("schematicName")) {
            p.schematicName = json.get("schematicName").getAsString();
        }
        if (json.has("radius")) {
            p.radius = json.get("radius").getAsInt();
        }
        if (json.has("visualScale")) {
            p.visualScale = json.get("visualScale").getAsFloat();
        }
        if (json.has("flightDurationSeconds")) {
            p.flightDurationSeconds = json.get("flightDurationSeconds").getAsInt();
        }
        if (json.has("damage")) {
            p.damage = json.get("damage").getAsFloat();
        }
        if (json.has("scatterSpeed")) {
            p.scatterSpeed = json.get("scatterSpeed").getAsFloat();
        }
        if (json.has("gentle")) {
            p.gentle = json.get("gentle").getAsBoolean();
        }
        if (json.has("hasCore")) {
            p.hasCore = json.get("hasCore").getAsBoolean();
        }
        if (json.has("coreBlockId")) {
            p.coreBlockId = json.get("coreBlockId").getAsString();
        }

        if (json.has("palette") && json.get("palette").isJsonArray()) {
            JsonArray arr = json.getAsJsonArray("palette");
            p.palette.clear();
            for (JsonElement el : arr) {
                if (el.isJsonObject()) {
                    JsonObject item = el.getAsJsonObject();
                    // Non-object items are skipped; an item lacking block or weight gets basalt or
                    // weight 1, and the constructor clamps the weight.
                    String block = item.has("block") ? item.get("block").getAsString() : "minecraft:basalt";
                    int weight = item.has("weight") ? item.get("weight").getAsInt() : 1;
                    p.palette.add(new PaletteEntry(block, weight));
                }
            }
        }

        return p;
    }
}
