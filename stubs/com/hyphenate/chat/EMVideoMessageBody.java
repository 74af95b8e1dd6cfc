/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMVideoMessageBody: a video and its length in
 * seconds.
 */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int duration;

    EMVideoMessageBody(String videoPath, int duration) {
        super(videoPath);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.VIDEO;
    }
}
