/*
 * Stand-in for the EaseUI kit's EaseAtMessageHelper: the users picked to be mentioned ("@nick")
 * in the group message being written.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    private final List<String> toAtUserList = new ArrayList<>();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public synchronized void addAtUser(String username) {
        if (!toAtUserList.contains(username)) {
            toAtUserList.add(username);
        }
    }

    public synchronized void cleanToAtUserList() {
        toAtUserList.clear();
    }

    /** Whether the text mentions one of the users picked. */
    public boolean containsAtUsername(String content) {
        return !getAtMessageUsernames(content).isEmpty();
    }

    public boolean containsAtAll(String content) {
        return content.contains("@all");
    }

    /** The users picked whose "@nick" the text still holds. */
    public synchronized List<String> getAtMessageUsernames(String content) {
        List<String> usernames = new ArrayList<>();
        for (String username : toAtUserList) {
            EaseUser user = EaseUserUtils.getUserInfo(username);
            String nick = user != null ? user.getNick() : username;
            if (content.contains("@" + nick)) {
                usernames.add(username);
            }
        }
        return usernames;
    }

    public JSONArray atListToJsonArray(List<String> atList) {
        return new JSONArray(atList);
    }

    /**
     * Clears the group's mark of a message that mentions this user. Only messages of others set
     * such marks, and the in-memory chat brings none, so no group is marked.
     */
    public void removeAtMeGroup(String groupId) {
    }
}
