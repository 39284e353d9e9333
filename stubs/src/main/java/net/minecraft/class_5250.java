/** Stand-in for Minecraft's MutableText (class_5250): a literal or translatable text with a style and siblings. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    final String literal;
    final String key;
    final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27706(formatting));
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) {
            method_27692(formatting);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? literal : translate());
        for (class_2561 sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    private String translate() {
        String format = class_2477.method_10517().method_4679(key, key);
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0;
        int end = 0;
        while (m.find(end)) {
            sb.append(format, end, m.start());
            end = m.end();
            String conversion = m.group(2);
            if ("%".equals(conversion) && "%%".equals(m.group())) {
                sb.append('%');
                continue;
            }
            if (!"s".equals(conversion)) {
                return format;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return format;
            }
            Object arg = args[index];
            sb.append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
        }
        return sb.append(format.substring(end)).toString();
    }

    @Override
    public String toString() {
        // Minecraft's MutableText gives a debug description from toString; this gives the plain
        // string.
        return getString();
    }
}
