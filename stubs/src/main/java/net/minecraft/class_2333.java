/** Stand-in for Minecraft's EndPortalFrameBlock (class_2333): a frame with or without an eye. */
package net.minecraft;

public class class_2333 extends class_2248 {
    public static final class_2746 field_10958 = class_2746.method_11825("eye");

    public class_2333(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_10958, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10958);
    }
}
