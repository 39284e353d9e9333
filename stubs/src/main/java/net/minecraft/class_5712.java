/** Stand-in for Minecraft's GameEvent (class_5712): game events are emitted to no listener in the host. */
package net.minecraft;

public class class_5712 {
    public static final class_5712 field_28161 = new class_5712();

    /** Stand-in for GameEvent.Emitter (class_7397): the entity that caused an event. */
    public static final class class_7397 {
        private class_7397() {
        }

        public static class_7397 method_43285(class_1297 sourceEntity) {
            return new class_7397();
        }
    }
}
