/*
 * Renders the dog mob through GeckoLib with DogMobModel and sets field_4673 to 0.5, the shadow
 * value that the meteor renderer sets to 0.
 */
package dordevan.westoris.client.render.entity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5617;

import dordevan.westoris.entity.DogMobEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

@Environment(EnvType.CLIENT)
public class DogMobRenderer extends GeoEntityRenderer<DogMobEntity> {

    public DogMobRenderer(class_5617.class_5618 context) {
        super(context, new DogMobModel());
        this.field_4673 = 0.5f;
    }
}
