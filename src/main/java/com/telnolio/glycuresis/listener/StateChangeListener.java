/*
 * Reports a change between enabled and disabled states as a boolean.
 */
package com.telnolio.glycuresis.listener;

/**
 * 状态变化监听
 */

public interface StateChangeListener {
    void onStateChanged(boolean isEnable);
}
