/*
 * Stand-in for JPush JCore's text helper (cn.jiguang.utils.BytesFormatter): isEmpty is true for
 * null, "" and blank text.
 */
package cn.jiguang.utils;

public class BytesFormatter {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
