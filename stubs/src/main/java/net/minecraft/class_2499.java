/** Stand-in for Minecraft's NbtList (class_2499): an ordered list of NBT values of one type. */
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * List NBT value that takes its element type from the first element added. canAdd refuses a type-0
 * element or one of another type, so set and add throw UnsupportedOperationException. Removing the
 * last element, or calling clear, resets the type to 0. For a bad index or a wrong element type,
 * method_10602 gives a new empty compound and method_10600 gives 0.
 */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> value = new ArrayList<>();
    private byte type;

    public class_2499() {
    }

    private boolean canAdd(class_2520 element) {
        if (element.method_10711() == 0) {
            return false;
        }
        if (type == 0) {
            type = element.method_10711();
            return true;
        }
        return type == element.method_10711();
    }

    @Override
    public class_2520 get(int index) {
        return value.get(index);
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        class_2520 old = get(index);
        if (!canAdd(element)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + type);
        }
        value.set(index, element);
        return old;
    }

    @Override
    public void add(int index, class_2520 element) {
        if (!canAdd(element)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + type);
        }
        value.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 old = value.remove(index);
        if (value.isEmpty()) {
            type = 0;
        }
        return old;
    }

    @Override
    public int size() {
        return value.size();
    }

    @Override
    public void clear() {
        value.clear();
        type = 0;
    }

    public byte method_10601() {
        return type;
    }

    public class_2487 method_10602(int index) {
        if (index >= 0 && index < value.size() && value.get(index) instanceof class_2487 compound) {
            return compound;
        }
        return new class_2487();
    }

    public int method_10600(int index) {
        if (index >= 0 && index < value.size() && value.get(index) instanceof class_2497 i) {
            return i.method_10701();
        }
        return 0;
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 element : value) {
            copy.add(element.method_10707());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < value.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(value.get(i));
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2499 && super.equals(o);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
