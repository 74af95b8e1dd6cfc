/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMGroupChangeListener: events of a group that
 * others cause (the owner removes this user or dissolves the group).
 */
package com.hyphenate;

public interface EMGroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);
}
