/*
 * Renders the meteo antenna's moving part through Create's kinetic block entity renderer,
 * supplying a half-shaft model whose direction comes from the block's bearing facing.
 */
package dordevan.westoris.client.render.block;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.contraptions.bearing.BearingBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5614;

import dordevan.westoris.block.MeteoAntennaBlockEntity;

@Environment(EnvType.CLIENT)
public class MeteoAntennaRenderer extends KineticBlockEntityRenderer<MeteoAntennaBlockEntity> {

    public MeteoAntennaRenderer(class_5614.class_5615 context) {
        super(context);
    }

    /**
     * States without the bearing FACING property fall back to field_11036. The half shaft is then
     * turned to the opposite direction, so a bearing facing north gets a shaft pointing south.
     */
    @Override
    protected SuperByteBuffer getRotatedModel(MeteoAntennaBlockEntity be, class_2680 state) {
        // Use shaft model for proper rotation
        class_2350 facing = state.method_28498(BearingBlock.FACING)
                ? state.method_11654(BearingBlock.FACING)
                : class_2350.field_11036;

        // The half shaft points opposite to the bearing's facing
        class_2350 shaftFacing = facing.method_10153();

        return CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, state, shaftFacing);
    }
}
