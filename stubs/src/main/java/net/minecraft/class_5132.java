/** Stand-in for Minecraft's DefaultAttributeContainer (class_5132): only its builder, handed to the registry, with the max health it gives. */
package net.minecraft;

public class class_5132 {
    /** Stand-in for DefaultAttributeContainer.Builder (class_5133). */
    public static class class_5133 {
        float maxHealth = 20.0F;
    }
}
