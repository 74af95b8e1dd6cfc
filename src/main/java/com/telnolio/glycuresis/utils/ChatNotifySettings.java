package com.telnolio.glycuresis.utils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

/**
 * 声音震动提示设置
 */
public class ChatNotifySettings implements EaseUI.EaseSettingsProvider {

    /**
     * The constructor always overwrites these defaults.
     */
    private boolean soundAllowed = true;
    private boolean vibrateAllowed = true;

    public ChatNotifySettings(boolean soundAllowed, boolean vibrateAllowed) {
        this.soundAllowed = soundAllowed;
        this.vibrateAllowed = vibrateAllowed;
    }

    @Override
    public boolean isMsgNotifyAllowed(EMMessage message) {
        // Notification is always allowed. Only sound and vibration depend on the settings, and
        // they apply to every message alike.
        return true;
    }

    @Override
    public boolean isMsgSoundAllowed(EMMessage message) {
        return soundAllowed;
    }

    @Override
    public boolean isMsgVibrateAllowed(EMMessage message) {
        return vibrateAllowed;
    }

    @Override
    public boolean isSpeakerOpened() {
        // Speaker output is always on.
        return true;
    }
}
