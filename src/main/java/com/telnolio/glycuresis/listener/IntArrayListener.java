/*
 * Receives a result delivered as an int array.
 */
package com.telnolio.glycuresis.listener;

/**
 * int数组监听器
 */

public interface IntArrayListener {
    void onResult(int[] result);
}
