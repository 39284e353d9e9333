/** Stand-in for Minecraft's PlayerManager (class_3324): the players online. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return this.players;
    }

    /** Sends the message to every player online (broadcast). */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : this.players) {
            player.method_7353(message, overlay);
        }
    }
}
