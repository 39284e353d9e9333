/** Stand-in for Minecraft's NbtEnd (class_2491): the end marker of a compound. */
package net.minecraft;

public class class_2491 implements class_2520 {
    public static final class_2491 field_21033 = new class_2491();

    private class_2491() {
    }

    @Override
    public byte method_10711() {
        return 0;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String toString() {
        return "END";
    }
}
