/** Stand-in for Minecraft's SpecialRecipeSerializer (class_1866): builds a special recipe from its id. */
package net.minecraft;

import com.google.gson.JsonObject;

public class class_1866<T extends class_3955> implements class_1865<T> {
    private final class_7709<T> factory;

    public class_1866(class_7709<T> factory) {
        this.factory = factory;
    }

    @Override
    public T method_8121(class_2960 id, JsonObject json) {
        return factory.method_45442(id, class_7710.field_40251);
    }

    /** Stand-in for SpecialRecipeSerializer.Factory (class_7709). */
    @FunctionalInterface
    public interface class_7709<T extends class_3955> {
        T method_45442(class_2960 id, class_7710 category);
    }
}
