/*
 * Stand-in for JPush JCore's BufferReader: big-endian reads that tell a short buffer instead of
 * throwing (readShort answers -1, readBytes fills what is left).
 */
package cn.jiguang.codec;

import cn.jiguang.core.Options;

import java.nio.ByteBuffer;

public class BufferReader {
    public static short readShort(ByteBuffer buf, Options options) {
        return buf.remaining() < 2 ? -1 : buf.getShort();
    }

    public static void readBytes(ByteBuffer buf, byte[] dst, Options options) {
        buf.get(dst, 0, Math.min(dst.length, buf.remaining()));
    }
}
