/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMChatRoomChangeListener: events of a chat room
 * that others cause.
 */
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onRemovedFromChatRoom(String roomId, String roomName, String participant);
}
