/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMChatRoomManager: the chat rooms of the
 * in-memory chat (see EMClient). Rooms are open: joining one this chat has not seen makes it,
 * named by its id.
 */
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, EMChatRoom> rooms = new HashMap<>();
    /** Told of what others do in a room; no one else is in this chat's rooms. */
    private final List<EMChatRoomChangeListener> chatRoomListeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        client.post(new Runnable() {
            @Override
            public void run() {
                EMChatRoom room;
                try {
                    String user = client.checkLogin();
                    synchronized (rooms) {
                        room = rooms.get(roomId);
                        if (room == null) {
                            room = new EMChatRoom(roomId, roomId);
                            rooms.put(roomId, room);
                        }
                        if (!room.members.contains(user)) {
                            room.members.add(user);
                        }
                    }
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                callback.onSuccess(room);
            }
        });
    }

    public EMChatRoom getChatRoom(String roomId) {
        synchronized (rooms) {
            return rooms.get(roomId);
        }
    }

    public void leaveChatRoom(String roomId) {
        synchronized (rooms) {
            EMChatRoom room = rooms.get(roomId);
            if (room != null) {
                room.members.remove(client.getCurrentUser());
            }
        }
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        chatRoomListeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        chatRoomListeners.remove(listener);
    }
}
