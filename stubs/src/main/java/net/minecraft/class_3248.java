/** Stand-in for Minecraft's ServerLoginNetworkHandler (class_3248): a login in progress; keeps the reason it was disconnected for. */
package net.minecraft;

public class class_3248 {
    private class_2561 disconnectReason;

    public void method_14380(class_2561 reason) {
        disconnectReason = reason;
    }

    public class_2561 getDisconnectReason() {
        return disconnectReason;
    }
}
