/** Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays (never heard in the host). */
package net.minecraft;

public class class_3417 {
    /**
     * Each event is a distinct empty object with no identifier, unlike Minecraft's sound events,
     * which each carry one.
     */
    public static final class_3414 field_14545 = new class_3414();
    public static final class_3414 field_14559 = new class_3414();
    public static final class_3414 field_14572 = new class_3414();
    public static final class_3414 field_14665 = new class_3414();
    public static final class_3414 field_14792 = new class_3414();
    public static final class_3414 field_14803 = new class_3414();
    public static final class_3414 field_14833 = new class_3414();
    public static final class_3414 field_14865 = new class_3414();
    public static final class_3414 field_14917 = new class_3414();
    public static final class_3414 field_14993 = new class_3414();
    public static final class_3414 field_15119 = new class_3414();
    public static final class_3414 field_15150 = new class_3414();
    public static final class_3414 field_15152 = new class_3414();
    public static final class_3414 field_15210 = new class_3414();
    public static final class_3414 field_15222 = new class_3414();
    public static final class_3414 field_15239 = new class_3414();
    public static final class_3414 field_17481 = new class_3414();
    public static final class_3414 field_21866 = new class_3414();
    public static final class_3414 field_21867 = new class_3414();
    public static final class_3414 field_21919 = new class_3414();
    public static final class_3414 field_26980 = new class_3414();
    public static final class_3414 field_43154 = new class_3414();
    public static final class_6880.class_6883<class_3414> field_14793 = new class_6880.class_6883<>(new class_3414());
}
