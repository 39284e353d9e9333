/** Stand-in for Minecraft's RotationAxis (class_7833): rotations about the positive X and Y axes. */
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40714 = rad -> new Quaternionf((float) Math.sin(rad / 2.0F), 0.0F, 0.0F, (float) Math.cos(rad / 2.0F));
    class_7833 field_40716 = rad -> new Quaternionf(0.0F, (float) Math.sin(rad / 2.0F), 0.0F, (float) Math.cos(rad / 2.0F));

    Quaternionf rotation(float rad);

    default Quaternionf rotationDegrees(float deg) {
        return rotation(deg * (float) (Math.PI / 180.0));
    }
}
