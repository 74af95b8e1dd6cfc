/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMChatRoom: a chat room of the in-memory chat and
 * who is in it.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {
    private final String id;
    private final String name;
    final List<String> members = new ArrayList<>();

    EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
