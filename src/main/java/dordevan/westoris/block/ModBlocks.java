/*
 * Creates and registers five blocks, each with a matching block item, in static field initializers
 * that run once when the class is initialized. Each field passes its block through register, which
 * uses one westoris identifier for both registries and returns the block, so the field holds the
 * registered instance. The settings give each block its map color, tool requirement, hardness and
 * blast resistance, sound group, collision and light level; the meteorite cache's light reads its
 * OPENED property, giving 7 while closed and 2 once opened.
 */
package dordevan.westoris.block;

import net.fabricmc.fabric.api.item.v1.FabricItemSettings;
import net.fabricmc.fabric.api.object.builder.v1.block.FabricBlockSettings;
import net.minecraft.class_1747;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_7923;

public class ModBlocks {

    /**
     * Hardness 100000 and resistance 3600000 sit far above every other block here; light level is
     * a constant 8.
     */
    public static final class_2248 INFERNAL_ALLOY_HOT = register("infernal_alloy_hot",
            new InfernalAlloyHotBlock(FabricBlockSettings.create()
                    .mapColor(class_3620.field_16020)
                    .requiresTool()
                    .strength(100000.0f, 3600000.0f)
                    .sounds(class_2498.field_22150)
                    .luminance(state -> 8)));

    // Остывший — ЧЁРНЫЙ
    public static final class_2248 INFERNAL_ALLOY_COOLED = register("infernal_alloy_cooled",
            new class_2248(FabricBlockSettings.create()
                    .mapColor(class_3620.field_16009)        // <--- ЧЁРНЫЙ ДЛЯ КУБА
                    .requiresTool()
                    .strength(3.5f, 6.0f)
                    .sounds(class_2498.field_22150)
            ));

    /**
     * No collision and instant breaking let entities walk through it and break it in one hit;
     * nonOpaque keeps it from hiding neighbouring faces.
     */
    public static final class_2248 KUKKAMANA = register("kukkamana",
            new KukkamanaBlock(FabricBlockSettings.create()
                    .mapColor(class_3620.field_16024)
                    .noCollision()                    // чтобы ходить сквозь цветок
                    .breakInstantly()                 // ломается с 0 удара
                    .sounds(class_2498.field_11535)
                    .nonOpaque()));

    public static final class_2248 METEO_ANTENNA = register("meteo_antenna",
            new MeteoAntennaBlock(FabricBlockSettings.create()
                    .mapColor(class_3620.field_15981)
                    .requiresTool()
                    .strength(4.0f, 6.0f)
                    .sounds(class_2498.field_22150)
                    .nonOpaque()));
    // СЕКРЕТНЫЙ БЛОК
    public static final class_2248 METEORITE_CACHE = register("meteorite_cache",
            new MeteoriteCacheBlock(FabricBlockSettings.create()
                    .mapColor(class_3620.field_33532)
                    .requiresTool()
                    .strength(4.5f, 1200.0f)   // tough but beatable
                    .sounds(class_2498.field_22150)
                    .luminance(state -> state.method_11654(MeteoriteCacheBlock.OPENED) ? 2 : 7)  // glows when closed, dimmer when opened
            ));

    /**
     * Registers the block, then a plain block item wrapping it under the same id, for example
     * westoris:kukkamana in both registries.
     */
    private static class_2248 register(String id, class_2248 block) {
        class_2960 identifier = new class_2960("westoris", id);
        class_2378.method_10230(class_7923.field_41175, identifier, block);
        class_2378.method_10230(class_7923.field_41178, identifier,
                new class_1747(block, new FabricItemSettings()));
        return block;
    }

    /**
     * Empty body; calling it forces the class to initialize, which performs every registration
     * above.
     */
    public static void registerModBlocks() {}


}
