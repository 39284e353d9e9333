/** Stand-in for Minecraft's BlockSoundGroup (class_2498): only named; sounds are not played. */
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11544 = new class_2498();
    public static final class_2498 field_11535 = new class_2498();
    public static final class_2498 field_22150 = new class_2498();
}
