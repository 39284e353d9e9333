/** Stand-in for Minecraft's RenderSystem: render state calls (no-op). */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_5944;

public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Minecraft's RenderSystem keeps this colour and tints later draws with it.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void enableBlend() {
    }

    public static void blendFunc(GlStateManager.class_4535 srcFactor, GlStateManager.class_4534 dstFactor) {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShader(Supplier<class_5944> program) {
    }

    public static void setShaderTexture(int texture, int glId) {
    }
}
