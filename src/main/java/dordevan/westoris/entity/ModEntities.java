/*
 * Registers the mod's two entity types in class_7923.field_41177 from a static block, so both
 * exist as soon as this class loads. registerModEntities forces that load and gives DOG_MOB the
 * attributes from class_1493.method_26897.
 */
package dordevan.westoris.entity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1493;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

public class ModEntities {
   public static final class_1299<DogMobEntity> DOG_MOB;
   public static final class_1299<MeteorEntity> METEOR;

   public static void registerModEntities() {
      // Only DOG_MOB gets default attributes here; METEOR is registered with none.
      FabricDefaultAttributeRegistry.register(DOG_MOB, class_1493.method_26897());
   }

   static {
      // A 0.6 by 0.85 hitbox, tracked within 8 chunks.
      DOG_MOB = class_2378.method_10230(class_7923.field_41177, new class_2960("westoris", "dog_mob"), FabricEntityTypeBuilder.create(class_1311.field_6294, DogMobEntity::new).dimensions(class_4048.method_18385(0.6F, 0.85F)).trackRangeChunks(8).build());

      // Meteor: wide hitbox, tracked far away and synced every tick
      METEOR = class_2378.method_10230(class_7923.field_41177, new class_2960("westoris", "meteor"), FabricEntityTypeBuilder.create(class_1311.field_17715, MeteorEntity::new).dimensions(class_4048.method_18385(1.5F, 1.5F)).trackRangeBlocks(1024).trackedUpdateRate(1).forceTrackedVelocityUpdates(true).build());
   }
}
