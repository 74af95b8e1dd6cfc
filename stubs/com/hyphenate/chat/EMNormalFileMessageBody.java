/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMNormalFileMessageBody: any other file.
 */
package com.hyphenate.chat;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    EMNormalFileMessageBody(String filePath) {
        super(filePath);
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.FILE;
    }
}
