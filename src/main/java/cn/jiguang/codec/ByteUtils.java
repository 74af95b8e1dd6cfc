/*
 * Static helpers that turn strings and integers into big-endian byte arrays, and read strings and
 * byte runs back out of a ByteBuffer. A static initializer fills a six-entry string table when the
 * class loads. Entry 0 is the charset name for every string encode and decode here except
 * writeStringAt, and entry 1 is the first argument of every Logger call. toShortPrefixedBytes
 * writes a two-byte length and then the encoded bytes, and readShortString and
 * readShortPrefixedString undo this by reading that length first. Most readers catch their errors
 * and return null instead of throwing.
 */
package cn.jiguang.codec;

import cn.jiguang.core.Options;
import cn.jiguang.log.Logger;
import cn.jiguang.util.BytesFormatter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ByteUtils {

    /**
     * Filled once by the static block below and then read at fixed indices across the class.
     */
    private static final String[] messages = new String[6];

    // Decodes the obfuscated message table, one entry per pass
    static {
        // Each pass of the outer loop takes the current encoded text, XORs each character, interns
        // the result and stores it in messages[slot]. The state switch then picks the next slot,
        // so entries are filled in order 0 through 5 and the loop ends after slot 5.
        String encoded = "";
        int state = -1;
        int slot = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int xorPending;
            // Either branch reaches the XOR step with pos at 0. Longer strings simply go once
            // through the end-of-string check first.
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
                    // The key follows the character's position modulo 5, so positions 0 and 5
                    // share a key, and position 7 uses case 2.
                    int keyIndex = pos;
                    while (true) {
                        char c2 = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0: {
                                key = 64;
                                break;
                            }
                            case 1: {
                                key = 9;
                                break;
                            }
                            case 2: {
                                key = 57;
                                break;
                            }
                            case 3: {
                                key = 121;
                                break;
                            }
                            default: {
                                key = 52;
                                break;
                            }
                        }
                        chars[pos] = (char) (c2 ^ key);
                        keyIndex++;
                        // Since length is nonzero here, the inner loop handles exactly one
                        // character. keyIndex then carries pos forward by one.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    xorPending = 0;
                    continue;
                }
                // Once pos reaches length, every character has been XORed exactly once.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // State -1 (the default case) stores slot 0. States 0 to 3 store slots 1 to 4,
                    // and state 4 stores slot 5 and leaves the labeled loop.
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


    /**
     * Prepends the encoded byte count as a big-endian short, so 3 encoded bytes give {0x00, 0x03,
     * b0, b1, b2}. Null, empty or an unsupported charset all give just the zero length {0x00,
     * 0x00}.
     */
    public static byte[] toShortPrefixedBytes(String params) {
        if (params == null || "".equals(params))
            return new byte[]{0x00, 0x00};

        byte[] valueByte = null;
        try {
            valueByte = params.getBytes(messages[0]);
        } catch (UnsupportedEncodingException e) {

        }

        if (valueByte == null)
            return new byte[]{0x00, 0x00};

        short varLength = (short) valueByte.length;
        byte[] fixedBytes = new byte[varLength + 2];
        System.arraycopy(shortToBytes(varLength), 0, fixedBytes, 0, 2);
        System.arraycopy(valueByte, 0, fixedBytes, 2, varLength);
        return fixedBytes;
    }

    /**
     * Copies the encoded bytes into a zero-filled array of fixedLength. With fixedLength 4, 2
     * encoded bytes become those two bytes plus two zeros, and 6 encoded bytes are cut to their
     * first 4. Null, empty or an unsupported charset return four zero bytes whatever fixedLength
     * is.
     */
    public static byte[] toFixedBytes(String params, int fixedLength) {
        if (params == null || "".equals(params))
            return new byte[]{0x00, 0x00, 0x00, 0x00};

        byte[] valueByte = null;
        try {
            valueByte = params.getBytes(messages[0]);
        } catch (UnsupportedEncodingException e) {

        }

        if (valueByte == null)
            return new byte[]{0x00, 0x00, 0x00, 0x00};

        byte[] fixedBytes = zeroBytes(fixedLength);
        System.arraycopy(valueByte, 0, fixedBytes, 0, valueByte.length <= fixedLength ? valueByte.length : fixedLength);
        return fixedBytes;
    }

    public static byte[] emptyBytes(long len) {
        return new byte[]{};
    }

    /**
     * A new Java byte array already holds zeros, so the result is all zeros.
     */
    public static byte[] zeroBytes(int length) {
        byte[] zeroBytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            zeroBytes[0] = 0x00;
        }
        return zeroBytes;
    }

    /**
     * High byte first, so 0x1234 becomes {0x12, 0x34}. Each cast keeps only the low 8 bits.
     */
    public static byte[] shortToBytes(short params) {
        byte[] value = new byte[2];
        value[0] = (byte) (params >>> 8);
        value[1] = (byte) (params);
        return value;
    }

    /**
     * Most significant byte first, so 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
     */
    public static byte[] intToBytes(int params) {
        byte[] value = new byte[4];
        value[0] = (byte) (params >>> 24);
        value[1] = (byte) (params >>> 16);
        value[2] = (byte) (params >>> 8);
        value[3] = (byte) (params);
        return value;
    }

    /**
     * Convert bytebuffer to bytes
     *
     * @param buf ByteBuffer
     * @return byte[]
     */
    public static byte[] readAllBytes(ByteBuffer buf) {
        // Copies from the current position to the limit and moves buf's position to the limit. The
        // flip acts on a separate read-only view, so the get uses buf's own position and limit.
        // Any failure returns null, and only a negative array size is logged.
        try {
            byte[] result = new byte[buf.remaining()];
            buf.asReadOnlyBuffer().flip();
            buf.get(result);
            return result;
        } catch (NegativeArraySizeException e) {
            Logger.warn(messages[1], messages[5]);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Read all remaining bytes from the buffer
     *
     * @param buf ByteBuffer
     * @return byte[]
     */
    public static byte[] remainingBytes(ByteBuffer buf) {
        // Same copy-and-advance as readAllBytes, with a different warning text. Any failure
        // returns null.
        try {
            byte[] result = new byte[buf.remaining()];
            buf.get(result);
            return result;
        } catch (NegativeArraySizeException e) {
            Logger.warn(messages[1], messages[4]);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads a signed big-endian short as the length, then that many bytes. A negative length, too
     * few bytes or an unsupported charset all end in null, and the position stays wherever reading
     * stopped.
     */
    public static String readShortString(ByteBuffer buf) {
        try {
            byte[] result = new byte[buf.getShort()];
            buf.get(result);
            return new String(result, messages[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same length-then-bytes format as readShortString, but both reads go through BufferReader
     * with options. A negative length is logged and returns null before any string bytes are read.
     */
    public static String readShortPrefixedString(ByteBuffer buf, Options options) {
        short len = BufferReader.readShort(buf, options);
        if (len < 0) {
            Logger.warn(messages[1], messages[3]);
            return null;
        }
        byte[] result = new byte[len];
        BufferReader.readBytes(buf, result, options);
        try {
            return new String(result, messages[0]);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * The length comes from the caller, not the buffer. If fewer bytes remain, ByteBuffer.get
     * throws BufferUnderflowException, which is not caught here.
     */
    public static String readString(ByteBuffer buf, int length) {
        byte[] result = new byte[length];
        buf.get(result);
        try {
            return new String(result, messages[0]);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Uses the platform default charset, unlike the messages[0] encoding used elsewhere.
     * System.arraycopy throws if the bytes do not fit in dest after offset.
     */
    public static void writeStringAt(byte[] dest, String values, int offset) {
        byte[] valueBytes = values.getBytes();
        System.arraycopy(valueBytes, 0, dest, offset, valueBytes.length);
    }

    /**
     * Writes the four big-endian bytes from intToBytes over dest[offset] to dest[offset + 3].
     */
    public static void writeIntAt(byte[] dest, int value, int offset) {
        byte[] valueBytes4 = intToBytes(value);
        System.arraycopy(valueBytes4, 0, dest, offset, 4);
    }

    public static void logBytes(String tag[]) {
        // Encodes messages[2] into exactly four bytes, padded or cut, and logs their formatted
        // form at debug level.
        byte[] bytes = toFixedBytes(messages[2], 0x04);
        Logger.debug(messages[1], BytesFormatter.format(bytes));
    }
}
