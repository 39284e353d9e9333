/** Stand-in for Minecraft's Screen (class_437): children in order, focus, and mouse, key and char input routed to them. */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    private final List<class_364> field_22786 = new ArrayList<>();
    private final List<class_6379> field_33816 = new ArrayList<>();
    private final List<class_4068> field_33815 = new ArrayList<>();
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private boolean initialized;
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (!this.initialized) {
            this.method_25426();
        }
        this.initialized = true;
        // Only AFTER_INIT fires; Fabric also fires BEFORE_INIT, which this stub skips.
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        this.method_37067();
        this.method_25395(null);
        this.method_25426();
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T drawableElement) {
        this.field_33815.add(drawableElement);
        return this.method_25429(drawableElement);
    }

    protected <T extends class_364 & class_6379> T method_25429(T child) {
        this.field_22786.add(child);
        this.field_33816.add(child);
        return child;
    }

    protected void method_37067() {
        this.field_33815.clear();
        this.field_22786.clear();
        this.field_33816.clear();
    }

    /** The live button list that Fabric's screen API adds to every screen (ScreenExtensions). */
    public List<class_339> fabric_getButtons() {
        return new AbstractList<>() {
            @Override
            public class_339 get(int index) {
                return buttons().get(index);
            }

            @Override
            public int size() {
                return buttons().size();
            }

            @Override
            public void add(int index, class_339 button) {
                // The index is ignored and the widget is appended; Fabric's button list inserts at
                // that index. set and remove are not overridden, so AbstractList throws
                // UnsupportedOperationException for them.
                class_437.this.method_37063(button);
            }
        };
    }

    private List<class_339> buttons() {
        List<class_339> list = new ArrayList<>();
        for (class_4068 drawable : this.field_33815) {
            if (drawable instanceof class_339 widget) {
                list.add(widget);
            }
        }
        return list;
    }

    public void method_25393() {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : this.field_33815) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context) {
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public boolean method_25422() {
        return true;
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25395(class_364 focused) {
        if (this.focused != null) {
            this.focused.method_25365(false);
        }
        if (focused != null) {
            focused.method_25365(true);
        }
        this.focused = focused;
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return this.focused != null;
    }

    private Optional<class_364> hoveredElement(double mouseX, double mouseY) {
        for (class_364 element : this.field_22786) {
            if (element.method_25405(mouseX, mouseY)) {
                return Optional.of(element);
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 element : this.field_22786) {
            if (element.method_25402(mouseX, mouseY, button)) {
                this.method_25395(element);
                if (button == 0) {
                    this.dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        this.dragging = false;
        return this.hoveredElement(mouseX, mouseY).filter(e -> e.method_25406(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.focused != null && this.dragging && button == 0
                && this.focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return this.hoveredElement(mouseX, mouseY).filter(e -> e.method_25401(mouseX, mouseY, amount)).isPresent();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && this.method_25422()) {
            this.method_25419();
            return true;
        }
        // No Tab or arrow-key focus moving here, unlike Minecraft's Screen.
        return this.focused != null && this.focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return this.focused != null && this.focused.method_25400(chr, modifiers);
    }

    public static boolean method_25441() {
        // Reads the stored GLFW modifier bits (Super on macOS, else Control) instead of polling
        // the left and right keys as Minecraft does.
        int mods = class_310.method_1551().field_1774.modifiers;
        return (mods & (class_310.field_1703 ? 8 : 2)) != 0;
    }

    public static boolean method_25442() {
        return (class_310.method_1551().field_1774.modifiers & 1) != 0;
    }

    public static boolean method_25439(int keyCode) {
        // Minecraft also requires Alt to be up here and in the copy, paste and cut checks.
        return keyCode == 65 && method_25441() && !method_25442();
    }

    public static boolean method_25438(int keyCode) {
        return keyCode == 67 && method_25441() && !method_25442();
    }

    public static boolean method_25437(int keyCode) {
        return keyCode == 86 && method_25441() && !method_25442();
    }

    public static boolean method_25436(int keyCode) {
        return keyCode == 88 && method_25441() && !method_25442();
    }
}
