/*
 * Stand-in for the EaseUI kit's EaseUserUtils: a chat user's profile. The kit asks the app's user
 * profile provider; this app sets none, so no profile is known and callers show the user name.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    public static EaseUser getUserInfo(String username) {
        return null;
    }
}
