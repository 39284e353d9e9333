/** Stand-in for Minecraft's BlockPosArgumentType (class_2262): `x y z`, each absolute or `~` relative to the source. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2262 implements ArgumentType<class_2262.Coordinates> {
    record Coordinates(double[] values, boolean[] relative) {
    }

    public static class_2262 method_9698() {
        return new class_2262();
    }

    public static class_2338 method_48299(CommandContext<class_2168> context, String name) {
        Coordinates c = context.getArgument(name, Coordinates.class);
        class_243 origin = context.getSource().method_9222();
        double[] base = {origin.field_1352, origin.field_1351, origin.field_1350};
        int[] pos = new int[3];
        for (int i = 0; i < 3; i++) {
            pos[i] = (int) Math.floor(c.relative()[i] ? base[i] + c.values()[i] : c.values()[i]);
        }
        return new class_2338(pos[0], pos[1], pos[2]);
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            if (!reader.canRead()) {
                reader.setCursor(start);
                throw reader.error("Incomplete (expected 3 coordinates)");
            }
            // No ^ local coordinates: a caret falls through to readInt and fails, whereas
            // Minecraft reads ^ ^ ^ relative to where the source faces.
            if (reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                values[i] = reader.readInt();
            }
        }
        return new Coordinates(values, relative);
    }
}
