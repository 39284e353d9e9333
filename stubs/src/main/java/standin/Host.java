/** The host's own start: runs the mods' entrypoints from fabric.mod.json, builds the command trees, starts the integrated server, joins the local player and ticks the game; its main types standard input into chat. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class Host {
    /** Entrypoint kinds that the host runs, in order. */
    static final List<String> ENTRYPOINTS = List.of("main", "client");
    private static MinecraftServer server;
    private static class_2170 commands;
    /** Why the last join was refused, or null. */
    public static class_2561 disconnectReason;

    private Host() {
    }

    /** Starts once per JVM, as the game does: entrypoints, command trees, the integrated server, SERVER_STARTED. */
    public static synchronized MinecraftServer start() {
        if (server == null) {
            for (String kind : ENTRYPOINTS) {
                runEntrypoints(kind);
            }
            commands = new class_2170(class_2170.class_5364.field_25421, new class_7157() {
            });
            ClientCommands.register();
            server = new MinecraftServer();
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        }
        return server;
    }

    public static class_2170 commands() {
        return commands;
    }

    private static void runEntrypoints(String kind) {
        try {
            Enumeration<URL> urls = Host.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                JsonObject entrypoints = json.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) {
                    continue;
                }
                for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                    Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                    if (entrypoint instanceof ModInitializer main) {
                        main.onInitialize();
                    } else {
                        ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Cannot run the " + kind + " entrypoints", e);
        }
    }

    /** The local player logs in through the login query and joins; null when the server disconnects it (the reason goes to the connection). */
    public static class_3222 join(String name, int permissionLevel) {
        start();
        class_310 client = class_310.method_1551();
        class_634 handler = new class_634(new class_2535(), new class_642(name, System.getProperty("standin.address", "localhost"), true));
        disconnectReason = Loopback.login(server);
        if (disconnectReason != null) {
            return null;
        }
        class_3222 player = new class_3222(server, server.method_30002(), name, permissionLevel);
        server.method_3760().method_14571().add(player);
        server.method_30002().method_8649(player);
        class_638 world = new class_638();
        client.field_1687 = world;
        client.field_1724 = new class_746(world, handler, name, permissionLevel);
        Loopback.join(server, player);
        return player;
    }

    /** The player leaves: the client's DISCONNECT, then the server forgets the player. */
    public static void leave(class_3222 player) {
        Loopback.disconnect();
        server.method_3760().method_14571().remove(player);
        player.method_31472();
        class_310.method_1551().field_1724 = null;
        class_310.method_1551().field_1687 = null;
    }

    /** One game tick: the server tick, then the client tick. */
    public static void tick() {
        server.method_3748(() -> true);
        class_310.method_1551().method_1574();
    }

    /** Types a line into chat as the player: client commands first, then server commands; plain text is said to everyone. */
    public static void chat(class_3222 player, class_2168 source, ClientCommands clientSource, String line) {
        if (line.startsWith("/") && clientSource.run(line)) {
            return;
        }
        if (line.startsWith("/")) {
            commands.method_44252(source, line);
        } else {
            class_2561 message = class_2561.method_43470("<" + player.method_5477().getString() + "> " + line);
            for (class_3222 other : server.method_3760().method_14571()) {
                other.method_7353(message, false);
            }
        }
    }

    /** The console: settings standin.player, standin.level, standin.address and standin.gameDir; each line of standard input is typed into chat; stop or end of input ends it. */
    public static void main(String[] args) throws Exception {
        String name = System.getProperty("standin.player", "Player");
        class_3222 player = join(name, Integer.getInteger("standin.level", 4));
        class_310 client = class_310.method_1551();
        if (player == null) {
            System.out.println("[disconnected] " + disconnectReason.getString());
            return;
        }
        class_2168 source = new class_2168(server, player);
        ClientCommands clientSource = new ClientCommands();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                    lines.add(line);
                }
            } catch (java.io.IOException ignored) {
            }
            lines.add("\0stop");
        });
        reader.setDaemon(true);
        reader.start();
        Printer printer = new Printer(player, source, clientSource);
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.equals("\0stop")) {
                break;
            }
            if (line != null && !line.isBlank()) {
                chat(player, source, clientSource, line.trim());
            }
            tick();
            printer.print(client.field_1755);
        }
        System.exit(0);
    }

    /** Prints, one line each, what the player is shown since the last call. */
    private static final class Printer {
        private final class_3222 player;
        private final class_2168 source;
        private final ClientCommands clientSource;
        private int messages, feedback, errors, clientFeedback, clientErrors;
        private class_437 screen;

        Printer(class_3222 player, class_2168 source, ClientCommands clientSource) {
            this.player = player;
            this.source = source;
            this.clientSource = clientSource;
        }

        void print(class_437 current) {
            List<class_1657.Message> shown = player.messages();
            for (; messages < shown.size(); messages++) {
                class_1657.Message m = shown.get(messages);
                System.out.println((m.actionBar() ? "[action bar] " : "") + plain(m.text()));
            }
            feedback = printTexts(source.feedback, feedback, "");
            errors = printTexts(source.errors, errors, "[error] ");
            clientFeedback = printTexts(clientSource.feedback, clientFeedback, "");
            clientErrors = printTexts(clientSource.errors, clientErrors, "[error] ");
            if (current != screen) {
                screen = current;
                System.out.println("[screen] " + (current == null ? "closed" : current.getClass().getSimpleName()));
            }
        }

        /** The text without its colour codes, as the chat shows it. */
        private static String plain(class_2561 text) {
            return text.getString().replaceAll("§.", "");
        }

        private static int printTexts(List<class_2561> texts, int from, String prefix) {
            for (; from < texts.size(); from++) {
                System.out.println(prefix + plain(texts.get(from)));
            }
            return from;
        }
    }
}
