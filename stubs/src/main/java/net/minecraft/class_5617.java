/** Stand-in for Minecraft's EntityRendererFactory (class_5617): makes an entity's renderer from a context. */
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    /** Stand-in for EntityRendererFactory.Context (class_5618). */
    class class_5618 {
    }
}
