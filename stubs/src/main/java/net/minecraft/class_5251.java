/** Stand-in for Minecraft's TextColor (class_5251): an RGB colour, named when it comes from a Formatting. */
package net.minecraft;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb;
        this.name = name;
    }

    public static class_5251 method_27718(class_124 formatting) {
        // Builds a new instance per call; Minecraft returns one cached instance per colour
        // formatting.
        return formatting.colorValue == null ? null : new class_5251(formatting.colorValue, formatting.name);
    }

    public static class_5251 method_27719(String name) {
        if (name.startsWith("#")) {
            try {
                return new class_5251(Integer.parseInt(name.substring(1), 16), null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (class_124 formatting : class_124.values()) {
            if (formatting.name.equals(name)) {
                return method_27718(formatting);
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 c && rgb == c.rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", rgb);
    }
}
