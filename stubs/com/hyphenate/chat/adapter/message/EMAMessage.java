/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMAMessage, the native layer under EMMessage: a
 * received message's sender, recipient and chat type (the EMMessage.ChatType ordinal).
 */
package com.hyphenate.chat.adapter.message;

public class EMAMessage {
    private final String from;
    private final String to;
    private final int chatType;

    private EMAMessage(String from, String to, int chatType) {
        this.from = from;
        this.to = to;
        this.chatType = chatType;
    }

    public static EMAMessage createReceiveMessage(String from, String to, EMAMessageBody body, int chatType) {
        return new EMAMessage(from, to, chatType);
    }

    public String from() {
        return from;
    }

    public String to() {
        return to;
    }

    public int chatType() {
        return chatType;
    }
}
