/** Stand-in for Minecraft's Registries (class_7923): the game's static registries. */
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7921<>("air");
    public static final class_7922<class_1299<?>> field_41177 = new class_7921<>("pig");
    public static final class_7922<class_1792> field_41178 = new class_7921<>("air");
    public static final class_2378<class_2591<?>> field_41181 = new class_2370<>();
    public static final class_2378<class_1865<?>> field_41189 = new class_2370<>();

    static {
        try {
            Class.forName("net.minecraft.class_2246");
            Class.forName("net.minecraft.class_1802");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
