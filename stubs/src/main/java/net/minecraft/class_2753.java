/** Stand-in for Minecraft's DirectionProperty (class_2753): a property over some directions, named in lower case. */
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Direction property that parses a name against each listed value's lower-cased constant name.
 */
public class class_2753 extends class_2769<class_2350> {
    private final List<class_2350> values;

    protected class_2753(String name, List<class_2350> values) {
        super(name);
        this.values = values;
    }

    public static class_2753 method_11844(String name, class_2350... values) {
        return new class_2753(name, List.of(values));
    }

    @Override
    public Collection<class_2350> method_11898() {
        return values;
    }

    @Override
    public Optional<class_2350> method_11900(String name) {
        return values.stream().filter(d -> d.name().toLowerCase(Locale.ROOT).equals(name)).findFirst();
    }
}
