/*
 * Delivers a result made of three strings in one call.
 */
package com.telnolio.glycuresis.listener;

/**
 * 字符串结果监听器
 */

public interface ValueListener {
    void onResult(String first, String second,String third);
}
