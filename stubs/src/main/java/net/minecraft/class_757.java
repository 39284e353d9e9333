/** Stand-in for Minecraft's GameRenderer (class_757): its shader programs are never loaded here. */
package net.minecraft;

public class class_757 {
    public static class_5944 method_34543() {
        return null;
    }
}
