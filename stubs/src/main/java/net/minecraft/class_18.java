/** Stand-in for Minecraft's PersistentState (class_18): world data written as NBT, marked dirty when changed. */
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() {
        this.dirty = true;
    }
}
