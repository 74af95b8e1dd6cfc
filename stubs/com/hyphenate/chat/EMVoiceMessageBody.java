/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMVoiceMessageBody: a recording and its length
 * in seconds.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile.getAbsolutePath());
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.VOICE;
    }
}
