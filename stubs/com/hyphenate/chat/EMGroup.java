/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMGroup: a group of the in-memory chat, with its
 * owner and members.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupName;
    private final String owner;
    final List<String> members = new ArrayList<>();

    EMGroup(String groupName, String owner) {
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }
}
