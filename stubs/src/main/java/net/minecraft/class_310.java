/** Stand-in for Minecraft's MinecraftClient (class_310): player, world, screen, queued tasks, keyboard, window and text renderer. */
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {
    public static final boolean field_1703 = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static final class_310 instance = new class_310();
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309(this);
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    private final class_1041 window = new class_1041(1280, 720, 2.0);
    private final class_276 framebuffer = new class_6367(1280, 720, true, field_1703);
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_776 blockRenderManager = new class_776();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (screen == null && this.field_1687 == null) {
            screen = new class_442();
        }
        // Swaps the screen without calling the old screen's removed hook, which Minecraft calls
        // before it sets the new one.
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, this.window.method_4486(), this.window.method_4502());
        }
    }

    /** Queues the task; queued tasks run at the start of the next client tick. */
    @Override
    public void execute(Runnable task) {
        // Queues the task even when called from the client thread, where Minecraft runs it at
        // once.
        this.tasks.add(task);
    }

    /** One client tick: queued tasks, the open screen's tick, the world's time, then the end-of-tick listeners. */
    public void method_1574() {
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
        if (this.field_1755 != null) {
            this.field_1755.method_25393();
        }
        if (this.field_1687 != null) {
            this.field_1687.time++;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public class_1041 method_22683() {
        return this.window;
    }

    public class_276 method_1522() {
        return this.framebuffer;
    }

    public class_1060 method_1531() {
        return this.textureManager;
    }

    public class_1144 method_1483() {
        return this.soundManager;
    }

    public class_776 method_1541() {
        return this.blockRenderManager;
    }

    public class_634 method_1562() {
        return this.field_1724 == null ? null : this.field_1724.field_3944;
    }

    public class_642 method_1558() {
        class_634 handler = this.method_1562();
        return handler == null ? null : handler.method_45734();
    }
}
