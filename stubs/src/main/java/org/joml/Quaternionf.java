/** Stand-in for JOML's Quaternionf: a rotation, kept only as its four components. */
package org.joml;

public class Quaternionf {
    public float x;
    public float y;
    public float z;
    public float w;

    public Quaternionf(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
