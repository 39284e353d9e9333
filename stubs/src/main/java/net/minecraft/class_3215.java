/** Stand-in for Minecraft's ServerChunkManager (class_3215): chunk tickets are accepted and ignored (every chunk is loaded). */
package net.minecraft;

public class class_3215 {
    public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
    }

    public <T> void method_17300(class_3230<T> type, class_1923 pos, int radius, T argument) {
    }
}
