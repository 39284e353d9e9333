/** Stand-in for Minecraft's ServerChunkManager (class_3215): every chunk is loaded; chunk tickets are only recorded. */
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_3215 {
    /** The tickets held, each as its type, chunk, radius and argument; an equal ticket is held once. */
    public final Set<List<Object>> tickets = new HashSet<>();

    public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
        this.tickets.add(List.of(type, pos, radius, argument));
    }

    public <T> void method_17300(class_3230<T> type, class_1923 pos, int radius, T argument) {
        this.tickets.remove(List.of(type, pos, radius, argument));
    }
}
