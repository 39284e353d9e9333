/** The host's client commands: the dispatcher filled by ClientCommandRegistrationCallback, and the local player's source, which records what it is shown. */
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7157;

public final class ClientCommands implements FabricClientCommandSource {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    public final List<class_2561> feedback = new ArrayList<>();
    public final List<class_2561> errors = new ArrayList<>();

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157() {
        });
    }

    public static CommandDispatcher<FabricClientCommandSource> dispatcher() {
        return DISPATCHER;
    }

    /** Runs a typed line when its first word names a client command this source may use; false leaves the line to the server. */
    public boolean run(String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        int space = input.indexOf(' ');
        CommandNode<FabricClientCommandSource> node = DISPATCHER.getRoot()
                .getChild(space < 0 ? input : input.substring(0, space));
        if (node == null || !node.canUse(this)) {
            return false;
        }
        try {
            DISPATCHER.execute(input, this);
        } catch (CommandSyntaxException e) {
            sendError(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }

    @Override
    public void sendFeedback(class_2561 message) {
        // Recorded only; Fabric's client source adds feedback to the chat HUD.
        feedback.add(message);
    }

    @Override
    public void sendError(class_2561 message) {
        // Recorded only; Fabric's version shows the error in chat in red.
        errors.add(message);
    }

    @Override
    public class_310 getClient() {
        return class_310.method_1551();
    }

    @Override
    public boolean method_9259(int level) {
        return getClient().field_1724 != null && getClient().field_1724.method_5687(level);
    }
}
