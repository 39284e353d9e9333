/** Stand-in for Minecraft's BlockState (class_2680): a block with property values. */
package net.minecraft;

import java.util.Map;

public class class_2680 extends class_2688<class_2248, class_2680> {
    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }

    public class_2248 method_26204() {
        return field_24739;
    }

    public boolean method_27852(class_2248 block) {
        return field_24739 == block;
    }

    public boolean method_26215() {
        return field_24739 == class_2246.field_10124;
    }

    public boolean method_31709() {
        return field_24739 instanceof class_2343;
    }

    public class_3610 method_26227() {
        return field_24739 == class_2246.field_10382 ? class_3610.WATER : class_3610.EMPTY;
    }

    /** No data packs are loaded, so no block is in a tag. */
    public boolean method_26164(class_6862<class_2248> tag) {
        return false;
    }

    public boolean method_45474() {
        return field_24739.field_23155.replaceable;
    }

    public boolean method_26212(class_1922 world, class_2338 pos) {
        return field_24739.field_23155.collidable;
    }
}
