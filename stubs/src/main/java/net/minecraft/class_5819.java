/** Stand-in for Minecraft's Random (class_5819): the game's random source, with java.util.Random's sequence. */
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override
            public int method_43048(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float method_43057() {
                return random.nextFloat();
            }

            @Override
            public double method_43058() {
                return random.nextDouble();
            }
        };
    }

    int method_43048(int bound);

    float method_43057();

    double method_43058();
}
