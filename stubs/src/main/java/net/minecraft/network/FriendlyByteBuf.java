// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a big-endian byte buffer on a growable
// array with separate read and write positions (what a packet is encoded into and decoded from).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    /** A buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public int readerIndex() {
        return readerIndex;
    }

    public int writerIndex() {
        return writerIndex;
    }

    /** The written bytes not yet read. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    private void ensure(int more) {
        if (writerIndex + more > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + more));
        }
    }

    private int next(int size) {
        if (readerIndex + size > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + size
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
        int at = readerIndex;
        readerIndex += size;
        return at;
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        return data[next(1)];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        System.arraycopy(data, next(into.length), into, 0, into.length);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeShort(int value) {
        writeByte(value >> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) ((readByte() & 0xFF) << 8 | (readByte() & 0xFF));
    }

    public FriendlyByteBuf writeInt(int value) {
        ensure(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            data[writerIndex++] = (byte) (value >> shift);
        }
        return this;
    }

    public int readInt() {
        int at = next(4);
        return (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8
                | (data[at + 3] & 0xFF);
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        long hi = readInt() & 0xFFFFFFFFL;
        long lo = readInt() & 0xFFFFFFFFL;
        return hi << 32 | lo;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeVarInt: 7 bits a byte, high bit = more follows */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
            b = readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }

    /** writeEnum: the ordinal as a VarInt */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeUtf: UTF-8 length as a VarInt, then the bytes */
    public FriendlyByteBuf m_130070_(String s) {
        // No length limit is checked here, while the game's writeUtf rejects a string over 32767
        // characters with an EncoderException.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        // Unlike the game, which rejects a length prefix that is negative or above its maximum
        // with a DecoderException, this reads any length; a negative one fails when the array is
        // allocated.
        byte[] bytes = new byte[m_130242_()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }
}
