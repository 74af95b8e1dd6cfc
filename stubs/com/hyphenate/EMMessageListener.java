/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMMessageListener: what the chat manager tells
 * its listeners about messages. The in-memory chat calls onMessageDelivered for each message
 * sent (the in-memory server has taken it).
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
