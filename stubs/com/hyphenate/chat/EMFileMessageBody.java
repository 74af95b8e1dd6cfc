/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMFileMessageBody: a body whose content is a file
 * on this device (the in-memory chat uploads nothing).
 */
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return new File(localUrl).getName();
    }
}
