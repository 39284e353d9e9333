/** Stand-in for Minecraft's ServerAddress (class_639): host and port parsed from a server address. */
package net.minecraft;

import com.google.common.net.HostAndPort;

public final class class_639 {
    private static final class_639 INVALID = new class_639(HostAndPort.fromParts("server.invalid", 25565));
    private final HostAndPort hostAndPort;

    private class_639(HostAndPort hostAndPort) {
        this.hostAndPort = hostAndPort;
    }

    public static class_639 method_2950(String address) {
        if (address == null) {
            return INVALID;
        }
        try {
            HostAndPort hostAndPort = HostAndPort.fromString(address).withDefaultPort(25565);
            return hostAndPort.getHost().isEmpty() ? INVALID : new class_639(hostAndPort);
        } catch (IllegalArgumentException e) {
            return INVALID;
        }
    }

    /**
     * Host as parsed; the game converts it with IDN.toASCII, empty on failure.
     */
    public String method_2952() {
        return this.hostAndPort.getHost();
    }
}
