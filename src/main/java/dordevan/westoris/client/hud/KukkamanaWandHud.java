/*
 * Draws the wand HUD for a Kukkamana block entity: each render reads the entity's current mana and
 * the shared capacity, then passes them with a fixed blue colour and the translated block name to
 * Botania's simple mana HUD.
 */
package dordevan.westoris.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import dordevan.westoris.block.KukkamanaBlockEntity;

import vazkii.botania.api.block.WandHUD;
import vazkii.botania.client.gui.HUDHandler;

/**
 * Simple HUD for the Kukkamana flower block. Shows the internal mana of the
 * block.
 */
@Environment(EnvType.CLIENT)
public class KukkamanaWandHud implements WandHUD {
    private static final int MANA_COLOR = 0x4444FF;
    private static final class_2561 NAME_TEXT = class_2561.method_43471("block.westoris.kukkamana");

    /**
     * The entity is read again on every render, so the bar follows its mana as it changes.
     */
    private final KukkamanaBlockEntity flower;

    public KukkamanaWandHud(KukkamanaBlockEntity flower) {
        this.flower = flower;
    }

    @Override
    public void renderHUD(class_332 ctx, class_310 mc) {
        int mana = flower.getMana();
        int capacity = KukkamanaBlockEntity.getManaCapacity();
        String name = NAME_TEXT.getString();
        HUDHandler.drawSimpleManaHUD(ctx, MANA_COLOR, mana, capacity, name);
    }
}
