/** Stand-in for Minecraft's WorldChunk (class_2818): a chunk of a world; the stand-in world keeps blocks itself. */
package net.minecraft;

public class class_2818 {
    public class_2818(class_1937 world, class_1923 pos) {
    }
}
