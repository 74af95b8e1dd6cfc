package com.telnolio.glycuresis.utils;

import android.util.Base64;

/**
 * Decodes the Base64 login token ("platform id|...").
 */
public class CodecUtil {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
