/** Stand-in for Minecraft's MapColor (class_3620): a colour shown on maps. */
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);
    public static final class_3620 field_16020 = new class_3620(0x993333);
    public static final class_3620 field_16009 = new class_3620(0x191919);
    public static final class_3620 field_16024 = new class_3620(0x6699D8);
    public static final class_3620 field_15981 = new class_3620(0xA7A7A7);
    public static final class_3620 field_33532 = new class_3620(0x646464);

    /**
     * Holds RGB only; Minecraft's MapColor also carries an id.
     */
    public final int field_16011;

    private class_3620(int color) {
        this.field_16011 = color;
    }
}
