/** Stand-in for Minecraft's Camera (class_4184): yaw and pitch taken from the focused entity on each update. */
package net.minecraft;

public class class_4184 {
    private float yaw;
    private float pitch;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.method_19325(focusedEntity.method_5705(tickDelta), focusedEntity.method_5695(tickDelta));
    }

    protected void method_19325(float yaw, float pitch) {
        this.pitch = pitch;
        this.yaw = yaw;
    }

    public float method_19329() {
        return this.pitch;
    }

    public float method_19330() {
        return this.yaw;
    }
}
