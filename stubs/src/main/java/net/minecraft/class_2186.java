/** Stand-in for Minecraft's EntityArgumentType (class_2186): one or more players by name or by @s, @p, @a. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class class_2186 implements ArgumentType<String> {
    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() {
        return new class_2186(true);
    }

    public static class_2186 method_9308() {
        return new class_2186(false);
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return method_9312(context, name).iterator().next();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        List<class_3222> found = new ArrayList<>();
        // No permission check here: Minecraft refuses @ selectors to sources below level 2.
        switch (selector) {
            case "@a" -> found.addAll(online);
            case "@s" -> {
                if (source.method_9228() instanceof class_3222 self) {
                    found.add(self);
                }
            }
            case "@p" -> online.stream()
                    .min(Comparator.comparingDouble(p -> p.method_19538().method_1022(source.method_9222())))
                    .ifPresent(found::add);
            // Names only; Minecraft would also find a player by UUID.
            default -> online.stream().filter(p -> p.method_5477().getString().equalsIgnoreCase(selector))
                    .findFirst().ifPresent(found::add);
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @a, @s and @p are known here, with no bracketed filters; Minecraft also takes @e,
        // @r, filters and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String selector = "@" + (reader.canRead() ? reader.read() : "");
            if (!List.of("@a", "@s", "@p").contains(selector)) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '" + selector + "'");
            }
            if (single && selector.equals("@a")) {
                reader.setCursor(start);
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
            return selector;
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw reader.error("Invalid name or UUID");
        }
        return name;
    }
}
