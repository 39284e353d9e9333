/** Stand-in for Minecraft's EndPortalBlock (class_2334): an entity inside asks to go to the End (recorded by the world). */
package net.minecraft;

public class class_2334 extends class_2248 {
    public class_2334(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        if (!world.field_9236) {
            world.portalRequests.add("end " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
        }
    }
}
