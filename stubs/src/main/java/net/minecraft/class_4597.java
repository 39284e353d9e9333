/** Stand-in for Minecraft's VertexConsumerProvider (class_4597): where renderers would get their buffers. */
package net.minecraft;

public interface class_4597 {
}
