/** Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from a NativeImage (nothing is uploaded). */
package net.minecraft;

public class class_1043 extends class_1044 {
    public class_1043(class_1011 image) {
    }
}
