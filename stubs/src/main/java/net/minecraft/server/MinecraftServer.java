/** Stand-in for Minecraft's MinecraftServer: one overworld, the player list, ticks and tasks queued by execute. */
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1863;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld;
    private final class_1863 recipeManager = new class_1863();
    private int ticks;

    public MinecraftServer() {
        this.overworld = new class_3218(this);
    }

    public class_3218 method_30002() {
        return this.overworld;
    }

    public Iterable<class_3218> method_3738() {
        return List.of(this.overworld);
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public class_1863 method_3772() {
        return this.recipeManager;
    }

    public int method_3780() {
        return this.ticks;
    }

    @Override
    public void execute(Runnable task) {
        // Always queued for the next tick; the game runs it at once on its own thread.
        this.tasks.add(task);
    }

    /** One server tick: queued tasks, the worlds, the players' own ticks, then END_SERVER_TICK. */
    public void method_3748(BooleanSupplier shouldKeepTicking) {
        // Fabric's START_SERVER_TICK and START_WORLD_TICK events are never fired here.
        this.ticks++;
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
        for (class_3218 world : this.method_3738()) {
            world.method_18765(shouldKeepTicking);
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        for (class_3222 player : List.copyOf(this.playerManager.method_14571())) {
            player.method_14226();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
