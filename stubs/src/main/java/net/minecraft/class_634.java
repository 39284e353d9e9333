/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection and the server entry it joined. */
package net.minecraft;

public class class_634 {
    private final class_2535 connection;
    private final class_642 serverInfo;

    public class_634(class_2535 connection, class_642 serverInfo) {
        this.connection = connection;
        this.serverInfo = serverInfo;
    }

    public class_2535 method_48296() {
        return this.connection;
    }

    public class_642 method_45734() {
        return this.serverInfo;
    }
}
