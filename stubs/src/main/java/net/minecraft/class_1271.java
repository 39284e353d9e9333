/** Stand-in for Minecraft's TypedActionResult (class_1271): an action result with a value, such as the stack left in hand. */
package net.minecraft;

public class class_1271<T> {
    private final T value;
    private final class_1269 result;

    public class_1271(class_1269 result, T value) {
        this.value = value;
        this.result = result;
    }

    public static <T> class_1271<T> method_29237(T data, boolean swingHand) {
        return new class_1271<>(swingHand ? class_1269.field_5812 : class_1269.field_21466, data);
    }

    public static <T> class_1271<T> method_22430(T data) {
        return new class_1271<>(class_1269.field_5811, data);
    }
}
