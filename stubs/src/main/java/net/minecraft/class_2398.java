/** Stand-in for Minecraft's ParticleTypes (class_2398): the particles the mod shows (never drawn in the host). */
package net.minecraft;

/**
 * These are plain objects without the always-show flag or codec that Minecraft's particle types
 * carry.
 */
public class class_2398 {
    public static final class_2400 field_11204 = new class_2400();
    public static final class_2400 field_11205 = new class_2400();
    public static final class_2400 field_11207 = new class_2400();
    public static final class_2400 field_11208 = new class_2400();
    public static final class_2400 field_11214 = new class_2400();
    public static final class_2400 field_11221 = new class_2400();
    public static final class_2400 field_11236 = new class_2400();
    public static final class_2400 field_11237 = new class_2400();
    public static final class_2400 field_11239 = new class_2400();
    public static final class_2400 field_11240 = new class_2400();
    public static final class_2400 field_11251 = new class_2400();
    public static final class_2400 field_17430 = new class_2400();
    public static final class_2400 field_17431 = new class_2400();
    public static final class_2400 field_17909 = new class_2400();
    public static final class_2400 field_22246 = new class_2400();
    public static final class_2400 field_27783 = new class_2400();
    public static final class_2400 field_28479 = new class_2400();
    public static final class_2396<class_2392> field_11218 = new class_2396<>() {
    };
}
