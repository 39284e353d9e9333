/** Stand-in for Minecraft's PacketByteBuf (class_2540): the game's wire format over a netty ByteBuf. */
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Minecraft's PacketByteBuf extends netty's ByteBuf, but this stub only wraps one, so it cannot be
 * passed where a ByteBuf is expected and offers just the few ByteBuf methods it declares.
 */
public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    private static int encodedLength(int maxLength) {
        return (int) Math.ceil(maxLength * 3.0);
    }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            parent.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = parent.readByte();
            value |= (b & 127) << shift++ * 7;
            if (shift > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    public class_2540 method_10814(String string) {
        return method_10788(string, 32767);
    }

    public class_2540 method_10788(String string, int maxLength) {
        if (string.length() > maxLength) {
            // Minecraft's PacketByteBuf reports over-long strings on write with netty's
            // EncoderException; this stub throws IllegalArgumentException instead.
            throw new IllegalArgumentException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int max = encodedLength(maxLength);
        if (bytes.length > max) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + max + ")");
        }
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        return method_10800(32767);
    }

    public String method_10800(int maxLength) {
        int max = encodedLength(maxLength);
        int length = method_10816();
        if (length > max) {
            // Minecraft's PacketByteBuf throws netty's DecoderException for these read failures;
            // this stub throws IllegalStateException.
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + max + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        String string = parent.toString(parent.readerIndex(), length, StandardCharsets.UTF_8);
        parent.readerIndex(parent.readerIndex() + length);
        if (string.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + string.length() + " > " + maxLength + ")");
        }
        return string;
    }

    public class_2540 method_10807(class_2338 pos) {
        parent.writeLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.method_10092(parent.readLong());
    }

    public class_2540 method_10817(Enum<?> instance) {
        return method_10804(instance.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> enumClass) {
        return enumClass.getEnumConstants()[method_10816()];
    }

    public ByteBuf writeInt(int value) {
        return parent.writeInt(value);
    }

    public int readInt() {
        return parent.readInt();
    }

    public ByteBuf writeDouble(double value) {
        return parent.writeDouble(value);
    }

    public double readDouble() {
        return parent.readDouble();
    }

    public ByteBuf writeFloat(float value) {
        return parent.writeFloat(value);
    }

    public float readFloat() {
        return parent.readFloat();
    }

    public ByteBuf writeBoolean(boolean value) {
        return parent.writeBoolean(value);
    }

    public boolean readBoolean() {
        return parent.readBoolean();
    }

    public ByteBuf writeByte(int value) {
        return parent.writeByte(value);
    }

    public byte readByte() {
        return parent.readByte();
    }

    public int readableBytes() {
        return parent.readableBytes();
    }

    public boolean isReadable() {
        return parent.isReadable();
    }

    public ByteBuf copy() {
        return parent.copy();
    }
}
