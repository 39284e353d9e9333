/** Stand-in for Minecraft's ClientConnection (class_2535): records why it was disconnected. */
package net.minecraft;

public class class_2535 {
    private class_2561 disconnectReason;

    public void method_10747(class_2561 reason) {
        this.disconnectReason = reason;
    }

    public class_2561 method_10748() {
        return this.disconnectReason;
    }
}
