/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMChatManager: the conversations of the in-memory
 * chat (see EMClient), kept per logged-in user. A message sent lands in its conversation at once
 * and the message listeners hear it delivered; saveMessage keeps a message without sending it.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The logged-in user's conversations by id (while no one is logged in, those of no user). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        Map<String, EMConversation> conversations = getAllConversations();
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void loadAllConversations() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.loadLastMessage();
        }
    }

    public EMMessage getMessage(String messageId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(messageId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public void saveMessage(EMMessage message) {
        conversationOf(message).insert(message, false);
    }

    /** Without a login the message fails, and stays in its conversation to be sent again. */
    public void sendMessage(final EMMessage message) {
        if (!client.isLoggedInBefore()) {
            message.setStatus(EMMessage.Status.FAIL);
            conversationOf(message).insert(message, true);
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        conversationOf(message).insert(message, true);
        client.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : messageListeners) {
                    listener.onMessageDelivered(Collections.singletonList(message));
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** A sent message belongs with its recipient; a received one with its sender, or its group or room. */
    private EMConversation conversationOf(EMMessage message) {
        EMMessage.ChatType chatType = message.getChatType();
        String id = message.direct() == EMMessage.Direct.SEND || chatType != EMMessage.ChatType.Chat
                ? message.getTo() : message.getFrom();
        return getConversation(id, EMConversation.EMConversationType.values()[chatType.ordinal()], true);
    }
}
