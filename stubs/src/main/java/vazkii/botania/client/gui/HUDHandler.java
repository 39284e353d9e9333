/** Stand-in for Botania's HUDHandler: HUD drawing (no-op). */
package vazkii.botania.client.gui;

import net.minecraft.class_332;

public final class HUDHandler {

    private HUDHandler() {
    }

    public static void drawSimpleManaHUD(class_332 gui, int color, int mana, int maxMana, String name) {
    }
}
