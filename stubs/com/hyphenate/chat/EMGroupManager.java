/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMGroupManager: the groups of the in-memory chat
 * (see EMClient). Joining a group this chat has not seen makes it, with the joiner as owner; a
 * group id it has not seen is otherwise unknown, as to the Easemob server. A group made here is
 * named by its id. The groups live in memory, so there is nothing to load from a database.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    /** Told of what others do to a group; no one else acts on this chat's groups. */
    private final List<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** A group the logged-in user is in, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        EMGroup group = groups.get(groupId);
        return group != null && group.members.contains(client.getCurrentUser()) ? group : null;
    }

    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(client.getCurrentUser())) {
                joined.add(group);
            }
        }
        return joined;
    }

    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        client.checkLogin();
        return getAllGroups();
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        client.checkLogin();
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return group;
    }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        String user = client.checkLogin();
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId, user);
            groups.put(groupId, group);
        }
        if (!group.members.contains(user)) {
            group.members.add(user);
        }
    }

    /** The members, pageSize at a time from the cursor ("" for the first page). */
    public synchronized EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
            throws HyphenateException {
        List<String> members = getGroupFromServer(groupId).members;
        int start = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int end = Math.min(members.size(), start + pageSize);
        return new EMCursorResult<String>(new ArrayList<>(members.subList(start, end)), String.valueOf(end));
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        groupChangeListeners.remove(listener);
    }
}
