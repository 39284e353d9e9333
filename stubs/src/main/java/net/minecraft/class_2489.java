/** Stand-in for Minecraft's NbtDouble (class_2489): a numeric NBT value. */
package net.minecraft;

public class class_2489 extends class_2514 {
    private class_2489(double value) {
        super(value);
    }

    public static class_2489 method_23241(double value) {
        return new class_2489(value);
    }

    @Override
    public byte method_10711() {
        return 6;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
