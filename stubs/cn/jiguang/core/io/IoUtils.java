/*
 * Stand-in for JPush JCore's IoUtils.
 */
package cn.jiguang.core.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more to do with a stream that won't close
        }
    }
}
