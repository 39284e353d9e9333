/** Stand-in for Minecraft's NbtIo (class_2507): reads NBT in the game's binary format, gzipped or not. */
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class class_2507 {
    public static class_2487 method_10629(InputStream stream) throws IOException {
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            byte type = input.readByte();
            if (type != 10) {
                throw new IOException("Not an NBT compound");
            }
            input.readUTF();
            return (class_2487) read(type, input);
        }
    }

    /**
     * Nesting depth has no limit here, whereas Minecraft's reader rejects tags nested more than
     * 512 deep.
     */
    private static class_2520 read(byte type, DataInput input) throws IOException {
        switch (type) {
            case 1: return class_2481.method_23233(input.readByte());
            case 2: return class_2516.method_23254(input.readShort());
            case 3: return class_2497.method_23247(input.readInt());
            case 4: return class_2503.method_23251(input.readLong());
            case 5: return class_2494.method_23244(input.readFloat());
            case 6: return class_2489.method_23241(input.readDouble());
            case 7: {
                byte[] a = new byte[input.readInt()];
                input.readFully(a);
                return new class_2479(a);
            }
            case 8: return class_2519.method_23256(input.readUTF());
            case 9: {
                byte held = input.readByte();
                int size = input.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    list.add(read(held, input));
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                byte t;
                while ((t = input.readByte()) != 0) {
                    String key = input.readUTF();
                    compound.method_10566(key, read(t, input));
                }
                return compound;
            }
            case 11: {
                int[] a = new int[input.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = input.readInt();
                }
                return new class_2495(a);
            }
            case 12: {
                long[] a = new long[input.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = input.readLong();
                }
                return new class_2501(a);
            }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
