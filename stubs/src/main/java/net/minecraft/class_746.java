/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player and its network handler. */
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler, String name, int permissionLevel) {
        super(world, name, permissionLevel);
        this.field_3944 = networkHandler;
    }
}
