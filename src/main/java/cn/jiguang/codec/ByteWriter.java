/*
 * A growable byte buffer that appends values at a write position, big-endian by default with
 * little-endian variants, and can overwrite bytes it has already written. Every append goes
 * through ensureCapacity, which grows the array, and then advances position. toByteArray copies
 * out only the first position bytes. mark/reset and setPosition let a caller move back to an
 * earlier position, and putShortAt/putIntAt only accept indices inside the written region, so a
 * length field can be reserved and filled in later. Error texts come from a six-entry string table
 * built by the class's static initializer.
 */
package cn.jiguang.codec;

import java.math.BigInteger;

public class ByteWriter {
    /**
     * Its capacity can exceed position. Bytes at or past position are not part of the output.
     */
    private byte[] buffer;
    private int position;
    /**
     * -1 means no mark is set, and reset puts it back to -1.
     */
    private int mark;

    private static final BigInteger UINT64_RANGE = BigInteger.ONE.shiftLeft(64);

    public ByteWriter() {
        this(32);
    }

    public ByteWriter(int initialCapacity) {
        this.buffer = new byte[initialCapacity];
        this.position = 0;
        this.mark = -1;
    }

    /**
     * With length 32, position 30 and additional 4, only 2 bytes are free, so the array doubles to
     * 64. With a zero-length array, doubling gives 0, so the new size becomes exactly position +
     * additional.
     */
    private void ensureCapacity(int additional) {
        if (buffer.length - position >= additional) {
            return;
        }

        int newSize = buffer.length * 2;
        if (newSize < position + additional) {
            newSize = position + additional;
        }

        byte[] temp = new byte[newSize];
        System.arraycopy(buffer, 0, temp, 0, position);
        buffer = temp;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only moves backward or stays put. Later writes overwrite the bytes past the new position,
     * and toByteArray leaves them out.
     */
    public void setPosition(int pos) {
        if (pos > position) {
            throw new IllegalArgumentException(messages[2]);
        }
        position = pos;
    }

    public byte[] toByteArray() {
        byte[] temp = new byte[position];
        System.arraycopy(buffer, 0, temp, 0, position);
        return temp;
    }

    /**
     * The value must pass checkRange, so it cannot be negative. Both bytes must lie in the written
     * region: with position 10, the largest index allowed is 8.
     */
    public void putShortAt(int value, int index) {
        checkRange(value, 16);

        if (index > position - 2) {
            throw new IllegalArgumentException(messages[1]);
        }

        buffer[index] = (byte) ((value >>> 8) & 0xFF);
        buffer[index + 1] = (byte) (value & 0xFF);
    }

    /**
     * Takes a long so that unsigned 32-bit values above Integer.MAX_VALUE can be passed. The index
     * must be at most position - 4.
     */
    public void putIntAt(long value, int index) {
        checkRange(value, 32);

        if (index > position - 4) {
            throw new IllegalArgumentException(messages[1]);
        }

        buffer[index++] = (byte) ((value >>> 24) & 0xFF);
        buffer[index++] = (byte) ((value >>> 16) & 0xFF);
        buffer[index++] = (byte) ((value >>> 8) & 0xFF);
        buffer[index++] = (byte) (value & 0xFF);
    }

    /**
     * Unlike putIntAt, neither the value nor the index is checked here. Only the array bounds
     * limit where the eight bytes land.
     */
    public void putLongAt(long value, int index) {
        buffer[index++] = (byte) ((value >>> 56) & 0xFF);
        buffer[index++] = (byte) ((value >>> 48) & 0xFF);
        buffer[index++] = (byte) ((value >>> 40) & 0xFF);
        buffer[index++] = (byte) ((value >>> 32) & 0xFF);
        buffer[index++] = (byte) ((value >>> 24) & 0xFF);
        buffer[index++] = (byte) ((value >>> 16) & 0xFF);
        buffer[index++] = (byte) ((value >>> 8) & 0xFF);
        buffer[index++] = (byte) (value & 0xFF);
    }

    /**
     * checkRange rejects negative values, so a byte must be passed as 0 to 255 rather than as a
     * signed value such as -1.
     */
    public void writeByte(int value) {
        checkRange(value, 8);

        ensureCapacity(1);

        buffer[position++] = (byte) (value & 0xFF);
    }

    /**
     * Low byte first with no range check, so 0x1234 is written as 0x34, 0x12 and any bits above 16
     * are dropped.
     */
    public void writeShortLE(int value) {
        ensureCapacity(2);
        buffer[position++] = (byte) (value & 0xFF);
        buffer[position++] = (byte) ((value >> 8) & 0xFF);
    }

    /**
     * Negative values are rejected, so callers pass the unsigned form. 0x1234 is written as 0x12,
     * 0x34.
     */
    public void writeShort(int value) {
        checkRange(value, 16);

        ensureCapacity(2);

        buffer[position++] = (byte) ((value >>> 8) & 0xFF);
        buffer[position++] = (byte) (value & 0xFF);
    }

    /**
     * No range check, so negative ints are written as their two's-complement bytes, low byte
     * first.
     */
    public void writeIntLE(int value) {
        ensureCapacity(4);
        buffer[position++] = (byte) (value & 0xFF);
        buffer[position++] = (byte) ((value >> 8) & 0xFF);
        buffer[position++] = (byte) ((value >> 16) & 0xFF);
        buffer[position++] = (byte) ((value >> 24) & 0xFF);
    }

    /**
     * Takes a long so that unsigned 32-bit values up to 0xFFFFFFFF can be passed. Negatives fail
     * checkRange.
     */
    public void writeInt(long value) {
        checkRange(value, 32);

        ensureCapacity(4);

        buffer[position++] = (byte) ((value >>> 24) & 0xFF);
        buffer[position++] = (byte) ((value >>> 16) & 0xFF);
        buffer[position++] = (byte) ((value >>> 8) & 0xFF);
        buffer[position++] = (byte) (value & 0xFF);
    }

    /**
     * The shift is arithmetic, but masking with 0xFF after each shift means sign extension never
     * reaches the stored bytes.
     */
    public void writeLongLE(long value) {
        ensureCapacity(8);
        buffer[position++] = (byte) (value & 0xFF);
        buffer[position++] = (byte) ((value >> 8) & 0xFF);
        buffer[position++] = (byte) ((value >> 16) & 0xFF);
        buffer[position++] = (byte) ((value >> 24) & 0xFF);
        buffer[position++] = (byte) ((value >> 32) & 0xFF);
        buffer[position++] = (byte) ((value >> 40) & 0xFF);
        buffer[position++] = (byte) ((value >> 48) & 0xFF);
        buffer[position++] = (byte) ((value >> 56) & 0xFF);
    }

    /**
     * All 64 bits are written, so there is no range check and negative values are written as two's
     * complement.
     */
    public void writeLong(long value) {

        ensureCapacity(8);

        buffer[position++] = (byte) ((value >>> 56) & 0xFF);
        buffer[position++] = (byte) ((value >>> 48) & 0xFF);
        buffer[position++] = (byte) ((value >>> 40) & 0xFF);
        buffer[position++] = (byte) ((value >>> 32) & 0xFF);
        buffer[position++] = (byte) ((value >>> 24) & 0xFF);
        buffer[position++] = (byte) ((value >>> 16) & 0xFF);
        buffer[position++] = (byte) ((value >>> 8) & 0xFF);
        buffer[position++] = (byte) (value & 0xFF);
    }

    /**
     * Maps signed values to unsigned ones so that small magnitudes stay small: 0 to 0, -1 to 1, 1
     * to 2, -2 to 3. n >> 31 is all ones for a negative n, which flips the shifted bits.
     */
    public static int encodeZigzag32(int n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 31);
    }

    /**
     * Same mapping as encodeZigzag32 over 64 bits: -3 becomes 5 and 3 becomes 6.
     */
    public static long encodeZigzag64(long n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 63);
    }

    /**
     * Raises an exception if the given integer value cannot be encoded in the given field width
     *
     * @param value the value to check
     * @param bits  the width of the field the value should fit into
     */
    private static void checkRange(long value, int bits) {
        // maxVal is 2 to the power bits, so bits 8 gives 256. The message is built from
        // messages[4] and messages[5] around the numbers.
        long maxVal = 1L << bits;

        if (value < 0 || value > maxVal) {
            throw new IllegalArgumentException(value + messages[4] + bits + messages[5] + maxVal);
        }
    }

    /**
     * The length passes through writeShort's range check before any data byte is copied.
     */
    public void writeShortPrefixed(byte[] value) {
        writeShort(value.length);
        writeRange(value, 0, value.length);
    }

    /**
     * Over 255 bytes throws before anything is written. One ensureCapacity call covers both the
     * prefix byte and the data.
     */
    public void writeBytePrefixed(byte[] value) {
        if (value.length > 255) {
            throw new IllegalArgumentException(messages[0]);
        }

        ensureCapacity(1 + value.length);
        buffer[position++] = (byte) (0xFF & value.length);
        writeRange(value, 0, value.length);
    }

    public void writeBytes(byte[] value) {
        writeRange(value, 0, value.length);
    }

    /**
     * ensureCapacity runs first, so an out-of-range offset or length makes System.arraycopy throw
     * after the array may already have grown. position is left unchanged in that case.
     */
    public void writeRange(byte[] value, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(value, offset, buffer, position, length);
        position += length;
    }

    /**
     * Only one mark is kept, so a second call replaces the first.
     */
    public void mark() {
        mark = position;
    }

    /**
     * The mark is used up, so a second reset without a new mark throws.
     */
    public void reset() {
        if (mark < 0) {
            throw new IllegalStateException(messages[3]);
        }
        position = mark;
        mark = -1;
    }

    /**
     * Filled by the static block that follows when the class loads, before any constructor or
     * throw site above can read it.
     */
    private static final String[] messages = new String[6];

    // Decodes the obfuscated message table, one entry per pass
    static {
        // Same scheme as in ByteUtils: each character is XORed with a key chosen by its position
        // modulo 5, and the results fill slots 0 through 5 in order, but with a different set of
        // five keys.
        String encoded = "";
        int state = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int xorPending;
            if (length <= 1) {
                pos = 0;
                xorPending = 1;
            } else {
                pos = 0;
                xorPending = 0;
            }
            while (true) {
                // An empty string has no character to XOR: it is stored as it is.
                if (xorPending != 0 && length != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char c2 = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0: {
                                key = 18;
                                break;
                            }
                            case 1: {
                                key = 6;
                                break;
                            }
                            case 2: {
                                key = 66;
                                break;
                            }
                            case 3: {
                                key = 17;
                                break;
                            }
                            default: {
                                key = 96;
                                break;
                            }
                        }
                        chars[pos] = (char) (c2 ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    xorPending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0: {
                            messages[slot] = value;
                            encoded = "";
                            slot = 2;
                            state = 1;
                            break;
                        }
                        case 1: {
                            messages[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        }
                        case 2: {
                            messages[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        }
                        case 3: {
                            messages[slot] = value;
                            encoded = "";
                            slot = 5;
                            state = 4;
                            break;
                        }
                        case 4: {
                            messages[slot] = value;
                            break decoding;
                        }
                        default: {
                            messages[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                        }
                    }
                    break;
                }
                xorPending = 1;
            }
        }
    }
}
