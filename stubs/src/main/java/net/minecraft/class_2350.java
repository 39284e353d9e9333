/** Stand-in for Minecraft's Direction (class_2350): the six directions and their axes. */
package net.minecraft;

public enum class_2350 {
    field_11033("down", 1, class_2351.field_11052, 0, -1, 0),
    field_11036("up", 0, class_2351.field_11052, 0, 1, 0),
    field_11043("north", 3, class_2351.field_11051, 0, 0, -1),
    field_11035("south", 2, class_2351.field_11051, 0, 0, 1),
    field_11039("west", 5, class_2351.field_11048, -1, 0, 0),
    field_11034("east", 4, class_2351.field_11048, 1, 0, 0);

    private final String name;
    private final int opposite;
    private final class_2351 axis;
    private final class_2382 vector;

    class_2350(String name, int opposite, class_2351 axis, int x, int y, int z) {
        this.name = name;
        this.opposite = opposite;
        this.axis = axis;
        this.vector = new class_2382(x, y, z);
    }

    public class_2350 method_10153() {
        return values()[opposite];
    }

    public class_2351 method_10166() {
        return axis;
    }

    public class_2382 method_10163() {
        return vector;
    }

    public int method_10148() {
        return vector.method_10263();
    }

    public int method_10164() {
        return vector.method_10264();
    }

    public int method_10165() {
        return vector.method_10260();
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in for Minecraft's Direction.Axis (class_2351). */
    public enum class_2351 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
