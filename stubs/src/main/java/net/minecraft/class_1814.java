/** Stand-in for Minecraft's Rarity (class_1814): its four constants, looked up by name. */
package net.minecraft;

public final class class_1814 {
    public static final class_1814 field_8906 = new class_1814("COMMON");
    public static final class_1814 field_8907 = new class_1814("UNCOMMON");
    public static final class_1814 field_8903 = new class_1814("RARE");
    public static final class_1814 field_8904 = new class_1814("EPIC");
    private static final class_1814[] VALUES = {field_8906, field_8907, field_8903, field_8904};

    private final String name;

    private class_1814(String name) {
        this.name = name;
    }

    /**
     * A null name gives IllegalArgumentException here, where an enum's valueOf throws
     * NullPointerException.
     */
    public static class_1814 valueOf(String name) {
        for (class_1814 rarity : VALUES) {
            if (rarity.name.equals(name)) {
                return rarity;
            }
        }
        throw new IllegalArgumentException("No enum constant net.minecraft.class_1814." + name);
    }

    @Override
    public String toString() {
        return name;
    }
}
