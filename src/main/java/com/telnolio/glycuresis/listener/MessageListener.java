/*
 * Event callback carrying an int status, an info string and a code string.
 */
package com.telnolio.glycuresis.listener;

/**
 * 消息监听器
 */

public interface MessageListener {
    void onEvent(int statsu, String info, String code);
}
