/*
 * GeckoLib model that resolves every DogMobEntity to the same three files in the westoris
 * namespace: geometry, texture and animations. It ignores the animatable passed in and is only
 * loaded in the client environment.
 */
package dordevan.westoris.client.render.entity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import dordevan.westoris.entity.DogMobEntity;

import software.bernie.geckolib.model.GeoModel;

/** GeckoLib model of the dog: its geometry, texture and animations under assets/westoris/. */
@Environment(EnvType.CLIENT)
public class DogMobModel extends GeoModel<DogMobEntity> {

    @Override
    public class_2960 getModelResource(DogMobEntity animatable) {
        return new class_2960("westoris", "geo/dog_mob.geo.json");
    }

    @Override
    public class_2960 getTextureResource(DogMobEntity animatable) {
        return new class_2960("westoris", "textures/entity/dog_mob.png");
    }

    @Override
    public class_2960 getAnimationResource(DogMobEntity animatable) {
        return new class_2960("westoris", "animations/dog_mob.animation.json");
    }
}
