/*
 * Stand-in for JPush JCore's byte formatter (cn.jiguang.util): bytes as hex text.
 */
package cn.jiguang.util;

public class BytesFormatter {
    public static String format(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
