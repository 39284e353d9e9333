/** Stand-in for Minecraft's PositionedSoundInstance (class_1109): a UI sound (never played here). */
package net.minecraft;

public class class_1109 implements class_1113 {
    private class_1109() {
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return new class_1109();
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109();
    }
}
