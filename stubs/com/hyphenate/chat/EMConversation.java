/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMConversation: one conversation of the in-memory
 * chat (see EMClient). It keeps every message it holds, in time order (what the SDK keeps in its
 * database), and the newest of them loaded for showing (what the SDK keeps in memory):
 * getAllMessages returns the loaded ones, loadMoreMsgFromDB loads older ones before them.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private static final Comparator<EMMessage> BY_TIME = new Comparator<EMMessage>() {
        @Override
        public int compare(EMMessage m1, EMMessage m2) {
            return Long.compare(m1.getMsgTime(), m2.getMsgTime());
        }
    };

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> stored = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(loaded);
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Loads up to pageSize kept messages older than startMsgId (the newest ones when it is null)
     * and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.size();
        if (startMsgId != null) {
            EMMessage start = find(stored, startMsgId);
            end = start == null ? end : stored.indexOf(start);
        }
        List<EMMessage> more = new ArrayList<>();
        for (EMMessage message : stored.subList(Math.max(0, end - pageSize), end)) {
            if (!loaded.contains(message)) {
                more.add(message);
            }
        }
        loaded.addAll(more);
        Collections.sort(loaded, BY_TIME);
        return more;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String messageId) {
        EMMessage message = find(stored, messageId);
        if (message != null) {
            message.setUnread(false);
        }
    }

    public synchronized void removeMessage(String messageId) {
        stored.remove(find(stored, messageId));
        loaded.remove(find(loaded, messageId));
    }

    public synchronized void clearAllMessages() {
        stored.clear();
        loaded.clear();
    }

    synchronized EMMessage getMessage(String messageId) {
        return find(stored, messageId);
    }

    /** Loads the newest kept message when none is loaded, as the SDK does on loading conversations. */
    synchronized void loadLastMessage() {
        if (loaded.isEmpty() && !stored.isEmpty()) {
            loaded.add(stored.get(stored.size() - 1));
        }
    }

    /**
     * Keeps the message, in place of one with the same id. A sent message is always loaded; a
     * saved one only when it is not older than the loaded messages (older ones wait for
     * loadMoreMsgFromDB).
     */
    synchronized void insert(EMMessage message, boolean sent) {
        removeMessage(message.getMsgId());
        stored.add(message);
        Collections.sort(stored, BY_TIME);
        if (sent || !loaded.isEmpty() && message.getMsgTime() >= loaded.get(0).getMsgTime()) {
            loaded.add(message);
            Collections.sort(loaded, BY_TIME);
        }
    }

    private static EMMessage find(List<EMMessage> messages, String messageId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }
}
