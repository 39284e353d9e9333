/*
 * Registers three block entity types under the westoris namespace, each bound to its factory
 * constructor and the one block from ModBlocks that hosts it. Registration happens in the static
 * field initializers, so it runs once, when the class is first initialized, and reading the
 * ModBlocks fields here initializes ModBlocks first.
 */
package dordevan.westoris.block;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class ModBlockEntities {
    public static final class_2591<InfernalAlloyHotBlockEntity> INFERNAL_ALLOY_HOT_ENTITY =
            class_2378.method_10230(
                    class_7923.field_41181,
                    new class_2960("westoris", "infernal_alloy_hot"),
                    FabricBlockEntityTypeBuilder.create(
                            InfernalAlloyHotBlockEntity::new,
                            ModBlocks.INFERNAL_ALLOY_HOT
                    ).build()
            );

    public static final class_2591<KukkamanaBlockEntity> KUKKAMANA_ENTITY =
            class_2378.method_10230(
                    class_7923.field_41181,
                    new class_2960("westoris", "kukkamana"),
                    FabricBlockEntityTypeBuilder.create(
                            KukkamanaBlockEntity::new,
                            ModBlocks.KUKKAMANA
                    ).build()
            );

    public static final class_2591<MeteoAntennaBlockEntity> METEO_ANTENNA_ENTITY =
            class_2378.method_10230(
                    class_7923.field_41181,
                    new class_2960("westoris", "meteo_antenna"),
                    FabricBlockEntityTypeBuilder.create(
                            MeteoAntennaBlockEntity::new,
                            ModBlocks.METEO_ANTENNA
                    ).build()
            );

    /**
     * The body is empty; invoking it initializes the class and so runs the registrations above.
     */
    public static void registerModBlockEntities() {}
}
