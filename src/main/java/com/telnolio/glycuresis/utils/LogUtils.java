/*
 * Logcat helpers with a fixed tag per channel. Every method shown here prints only while
 * AnalyticsUtils.enabled is true, except logWebView, which always prints. The chunked http
 * variants split long text into pieces of maxChunkLength characters, tagging each full piece with
 * its index.
 */
package com.telnolio.glycuresis.utils;

import android.util.Log;

/**
 * 日志打印工具
 */
public class LogUtils {


    private static int maxChunkLength = 2000;// 一次logcat打印日志的最大长度


    public static void logXlink(String message) {
        if (AnalyticsUtils.enabled)
            Log.i("Xlink", "Xlink" + ">>>>   " + message);
    }


    public static void logDev(String message) {
        if (AnalyticsUtils.enabled)
            Log.i("Ryo", "Ryo" + ">>>>   " + message);
    }

    /**
     * 日志Error级别打印之webview
     *
     * @param message
     */
    public static void logWebView(String message, Object... args) {
        // Formats only when arguments are given, so a message containing % and no args prints as
        // is.
        Log.e("WEBVIEW", args.length == 0 ? message : String.format(message, args));
    }

    /**
     * 日志verbose级别打印，打印相对详尽一些
     *
     * @param message
     */
    public static void logVerbose(String message) {
        if (AnalyticsUtils.enabled)
            Log.v("Tomo" + "_test", message);
    }

    /**
     * 日志Debug级别打印，打印可以进行调试的信息，比如变量值
     *
     * @param message
     */
    public static void logDebug(String message) {
        if (AnalyticsUtils.enabled)
            Log.d("Tomo" + "_test", message);
    }

    /**
     * 日志Info级别打印，打印现在进行到哪里了，比如现在登录了
     *
     * @param message
     */
    public static void logInfo(String message) {
        if (AnalyticsUtils.enabled)
            Log.i("Tomo" + "_test", message);
    }

    /**
     * 日志Error级别打印，这里一般将异常都打印出来，这样不容易漏掉异常
     *
     * @param message
     */
    public static void logError(String message) {
        if (AnalyticsUtils.enabled)
            Log.e("Tomo" + "_test", message);
    }

    /**
     * 日志Error级别打印，打印可能出现的错误
     *
     * @param message
     */
    public static void logErrorChunked(String message) {
        // Error-level twin of logHttpInfoChunked. It passes through the same enabled check here
        // and again inside.
        if (AnalyticsUtils.enabled)
            logHttpErrorChunked(message);
    }


    /**
     * Short aliases that forward to the error, debug and info methods.
     */
    public static void e(String message) {
        logError(message);
    }

    public static void d(String message) {
        logDebug(message);
    }

    public static void i(String message) {
        logInfo(message);
    }

    /* ---------------- log_http系 -------------------- */

    public static void logHttpDebug(String message) {
        if (AnalyticsUtils.enabled)
            Log.d("Tomo" + "_http", message);
    }

    /**
     * 分块打印http网络请求返回值
     *
     * @param message
     */
    public static void logHttpInfoChunked(String message) {
        if (!AnalyticsUtils.enabled)
            return;
        int strLength = message.length();
        int start = 0;
        int end = maxChunkLength;
        // Example with 4500 chars: 0–2000 prints under the http tag with 0 appended, 2000–4000
        // with 1 appended, and 4000–4500 under the plain http tag. The loop runs at most 100
        // times, so for text longer than 200,000 chars output stops after the hundredth full
        // piece.
        for (int i = 0; i < 100; i++) {

            // The comparison is strict, so a message of exactly 2000 chars prints as one piece
            // under the plain tag. An empty message prints one empty entry.
            if (strLength > end) {  //剩余字符串还很多，截取当前chunk
                Log.i("Tomo" + "_http" + i, message.substring(start, end));
                start = end;
                end = end + maxChunkLength;
            } else {  //剩余字符串很少，直接打印最后一段就结束
                Log.i("Tomo" + "_http", message.substring(start, strLength));
                break;
            }
        }
    }

    /**
     * 日志Error级别打印
     *
     * @param message
     */
    private static void logHttpErrorChunked(String message) {
        if (!AnalyticsUtils.enabled)
            return;
        int strLength = message.length();
        int start = 0;
        int end = maxChunkLength;
        for (int i = 0; i < 100; i++) {
            // Same splitting as logHttpInfoChunked, at error level.
            if (strLength > end) {
                Log.e("Tomo" + "_http" + i, message.substring(start, end));
                start = end;
                end = end + maxChunkLength;
            } else {
                Log.e("Tomo" + "_http", message.substring(start, strLength));
                break;
            }
        }
    }

}
