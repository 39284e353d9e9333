/** Stand-in for Minecraft's Formatting (class_124): the colours and modifiers the mod uses. */
package net.minecraft;

/**
 * Holds only eleven of the formatting codes that Minecraft's Formatting defines.
 */
public enum class_124 {
    field_1079("dark_red", '4', 0xAA0000),
    field_1065("gold", '6', 0xFFAA00),
    field_1080("gray", '7', 0xAAAAAA),
    field_1063("dark_gray", '8', 0x555555),
    field_1060("green", 'a', 0x55FF55),
    field_1075("aqua", 'b', 0x55FFFF),
    field_1061("red", 'c', 0xFF5555),
    field_1054("yellow", 'e', 0xFFFF55),
    field_1068("white", 'f', 0xFFFFFF),
    field_1067("bold", 'l', null),
    field_1056("italic", 'o', null);

    final String name;
    final char code;
    final Integer colorValue;

    class_124(String name, char code, Integer colorValue) {
        this.name = name;
        this.code = code;
        this.colorValue = colorValue;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
