package com.telnolio.glycuresis.utils;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's cache folders (their size and clearing), saved files, and URL query strings.
 */
public class CacheUtils {

    public static boolean isCached(String path) {
        return path != null && new File(path).exists();
    }

    /** Appends the parameters as "key=value" pairs joined by '&', URL-encoded. */
    public static void appendParams(StringBuilder sb, Map<String, ?> params) {
        boolean first = true;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
    }

    /** The size of the internal and external cache folders, such as "0KB" or "1.25MB". */
    public static String getCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        if (kb < 1024) {
            return HealthCalc.formatDecimals(kb, 2) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return HealthCalc.formatDecimals(mb, 2) + "MB";
        }
        return HealthCalc.formatDecimals(mb / 1024, 2) + "GB";
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
