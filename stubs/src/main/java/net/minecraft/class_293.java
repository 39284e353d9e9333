/** Stand-in for Minecraft's VertexFormat (class_293) and its DrawMode. */
package net.minecraft;

public class class_293 {
    /** Stand-in for VertexFormat.DrawMode (class_5596). */
    public enum class_5596 {
        field_27382
    }
}
