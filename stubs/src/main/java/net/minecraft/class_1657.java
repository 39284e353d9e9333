/** Stand-in for Minecraft's PlayerEntity (class_1657): name, permission level, inventory, hands, item cooldowns and received messages. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    private static final class_1299<class_1657> TYPE =
            new class_1299<>(null, class_4048.method_18385(0.6F, 1.8F));
    private final String name;
    private final int permissionLevel;
    private final class_1661 inventory = new class_1661(this);
    private final class_1796 itemCooldownManager = new class_1796();
    private final List<Message> messages = new ArrayList<>();

    /** A message shown to the player: chat, or the action bar. */
    public record Message(class_2561 text, boolean actionBar) {
    }

    protected class_1657(class_1937 world, String name, int permissionLevel) {
        super(TYPE, world);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        this.inventory.method_7381();
        this.itemCooldownManager.method_7903();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(this.name);
    }

    public boolean method_5687(int level) {
        return this.permissionLevel >= level;
    }

    public class_1661 method_31548() {
        return this.inventory;
    }

    public class_1796 method_7357() {
        return this.itemCooldownManager;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? this.inventory.method_7391() : this.inventory.field_7544.get(0);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            this.inventory.field_7547.set(this.inventory.field_7545, stack);
        } else {
            this.inventory.field_7544.set(0, stack);
        }
    }

    public class_1799 method_6047() {
        return this.method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return this.method_5998(class_1268.field_5810);
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        // The drop appears at half the player's height with no velocity or pickup delay, and the
        // ownership flag is ignored, whereas Minecraft throws it forward from near eye level.
        class_1542 item = new class_1542(this.method_37908(), this.method_23317(), this.method_23323(0.5), this.method_23321(), stack);
        this.method_37908().method_8649(item);
        return item;
    }

    /**
     * Statistics are not counted here, unlike Minecraft, which records them for the player.
     */
    public void method_7259(class_3445<?> stat) {
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        // Messages are only stored in this list, not sent to any client as in Minecraft.
        this.messages.add(new Message(message, actionBar));
    }

    /** The messages this player was shown, oldest first (the host prints them). */
    public List<Message> messages() {
        return this.messages;
    }
}
