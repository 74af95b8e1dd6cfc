/*
 * Stand-in for the EaseUI kit's EaseUser: a chat user's profile, of which the app reads the
 * nickname.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String nick;

    public EaseUser(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
