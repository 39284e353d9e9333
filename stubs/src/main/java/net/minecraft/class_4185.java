/** Stand-in for Minecraft's ButtonWidget (class_4185): a button whose press action fires when it is active and clicked. */
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_339 {
    public static final class_7841 field_40754 = Supplier::get;
    protected final class_4241 field_22767;

    /**
     * narrationSupplier is ignored here, unlike Minecraft, which uses it for narration.
     */
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
            class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25306() {
        this.field_22767.onPress(this);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        this.method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Presses without the click sound that Minecraft plays on Enter, Space or keypad Enter.
        if (this.field_22763 && this.field_22764 && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            this.method_25306();
            return true;
        }
        return false;
    }

    /**
     * Draws nothing; Minecraft's button draws its texture and message.
     */
    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Stand-in for ButtonWidget.PressAction (class_4241). */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.NarrationSupplier (class_7841). */
    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }

    /** Stand-in for ButtonWidget.Builder (class_7840). */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this.x, this.y, this.width, this.height, this.message, this.onPress, field_40754);
        }
    }
}
