/** Stand-in for Minecraft's DamageSource (class_1282): the name of its damage type. */
package net.minecraft;

public class class_1282 {
    private final String name;

    public class_1282(String name) {
        this.name = name;
    }

    public String method_5525() {
        return this.name;
    }
}
