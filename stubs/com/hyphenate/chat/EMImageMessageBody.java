/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMImageMessageBody: an image file. No thumbnail
 * is made, so the thumbnail path is the image's own.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(File imageFile) {
        super(imageFile.getAbsolutePath());
    }

    public String thumbnailLocalPath() {
        return getLocalUrl();
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }
}
