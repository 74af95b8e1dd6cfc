/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's PathUtil: the folders where chat files are kept,
 * under the app's private files, one set per IM user.
 */
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    private File folder(String kind) {
        String user = EMClient.getInstance().getCurrentUser();
        return new File(EMClient.getInstance().getContext().getFilesDir(),
                "hyphenate/" + (user == null ? "anonymous" : user) + "/" + kind);
    }
}
