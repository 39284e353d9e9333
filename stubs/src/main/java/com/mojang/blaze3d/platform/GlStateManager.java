/** Stand-in for Minecraft's GlStateManager: only its blend factor enums. */
package com.mojang.blaze3d.platform;

public class GlStateManager {
    /** Stand-in for GlStateManager.SrcFactor (class_4535). */
    public enum class_4535 {
        SRC_ALPHA
    }

    /** Stand-in for GlStateManager.DstFactor (class_4534). */
    public enum class_4534 {
        ONE
    }
}
