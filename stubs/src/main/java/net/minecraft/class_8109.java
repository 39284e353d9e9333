/** Stand-in for Minecraft's DamageSources (class_8109): the damage sources the mod asks for. */
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_8109 {
    public class_1282 method_48807(@Nullable class_1927 explosion) {
        return new class_1282();
    }
}
