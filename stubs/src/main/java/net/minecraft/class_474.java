/** Stand-in for Minecraft's PageTurnWidget (class_474): the 23x13 book arrow button. */
package net.minecraft;

public class class_474 extends class_4185 {
    public class_474(int x, int y, boolean isNextPageButton, class_4185.class_4241 action, boolean playPageTurnSound) {
        super(x, y, 23, 13, class_2561.method_43473(), action, field_40754);
    }
}
