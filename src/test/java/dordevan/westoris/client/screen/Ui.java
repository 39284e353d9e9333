package dordevan.westoris.client.screen;

import dordevan.westoris.TestGame;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_746;

import java.lang.reflect.Field;
import java.util.List;

/** Acts on the open screen as the player would: holds and uses items, clicks, types, presses keys and reads what is drawn. */
final class Ui {
    private Ui() {}

    static class_310 client() {
        return class_310.method_1551();
    }

    static class_437 screen() {
        return client().field_1755;
    }

    /** Puts the stack into the main hand of the server's player and a copy into the client's. */
    static void hold(class_1799 stack) {
        TestGame.player().method_6122(class_1268.field_5808, stack);
        client().field_1724.method_6122(class_1268.field_5808, stack.method_7972());
    }

    /** Uses the client player's held item, as a right click does. */
    static void use() {
        class_746 player = client().field_1724;
        player.method_6047().method_7909().method_7836(client().field_1687, player, class_1268.field_5808);
    }

    /** Closes the screen and empties both hands. */
    static void close() {
        client().method_1507(null);
        hold(class_1799.field_8037);
    }

    @SuppressWarnings("unchecked")
    static List<class_364> children() {
        try {
            Field field = class_437.class.getDeclaredField("field_22786");
            field.setAccessible(true);
            return (List<class_364>) field.get(screen());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<class_339> widgets(String label) {
        return children().stream().filter(c -> c instanceof class_339 w && w.method_25369().getString().equals(label))
                .map(c -> (class_339) c).toList();
    }

    static class_339 widget(String label) {
        List<class_339> found = widgets(label);
        if (found.isEmpty()) {
            throw new AssertionError("No widget \"" + label + "\" on " + screen());
        }
        return found.get(0);
    }

    /** The n-th text field among the screen's children. */
    static class_342 field(int n) {
        return children().stream().filter(c -> c instanceof class_342).map(c -> (class_342) c).toList().get(n);
    }

    static void click(String label) {
        click(widget(label));
    }

    static void click(class_339 widget) {
        click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
    }

    static void click(double x, double y) {
        screen().method_25402(x, y, 0);
    }

    static void type(String text) {
        text.codePoints().forEach(c -> client().field_1774.method_1457(0, c, 0));
    }

    static void key(int key) {
        key(key, 0);
    }

    static void key(int key, int modifiers) {
        client().field_1774.method_1466(0, key, 0, 1, modifiers);
    }

    /** Ctrl+A, then the text: replaces what the focused field holds. */
    static void retype(String text) {
        key(65, class_310.field_1703 ? 8 : 2);
        type(text);
    }

    /** The texts the open screen draws in one frame, one a line. */
    static String shown() {
        StringBuilder out = new StringBuilder();
        screen().method_25394(new class_332() {
            @Override
            public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
                out.append(text).append('\n');
                return super.method_51433(renderer, text, x, y, color, shadow);
            }

            @Override
            public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
                out.append(text.getString()).append('\n');
                return super.method_51439(renderer, text, x, y, color, shadow);
            }

            @Override
            public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
                out.append(text).append('\n');
            }

            @Override
            public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
                out.append(text.getString()).append('\n');
            }
        }, 0, 0, 0);
        return out.toString();
    }
}
