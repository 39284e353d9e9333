/** Stand-in for Minecraft's AbstractNbtNumber (class_2514): a numeric NBT value. */
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    protected final Number value;

    protected class_2514(Number value) {
        this.value = value;
    }

    public long method_10699() {
        return value.longValue();
    }

    public int method_10701() {
        return value.intValue();
    }

    public byte method_10698() {
        return value.byteValue();
    }

    public double method_10697() {
        return value.doubleValue();
    }

    public float method_10700() {
        return value.floatValue();
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Number.equals makes two NaN values equal and tells 0.0 from -0.0, whereas Minecraft's
        // float and double NBT values compare with ==.
        return o != null && o.getClass() == getClass() && value.equals(((class_2514) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
