/*
 * Stand-in for the EaseUI kit's EaseNotifier: tells the user of a new chat message by vibration
 * and the notification sound, as the settings provider of EaseUI allows.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

public class EaseNotifier {
    private static final long[] VIBRATION = {0, 180, 80, 120};

    private Context appContext;

    public void init(Context context) {
        appContext = context;
    }

    /** A message of a conversation not on screen: the same alert as one of the open conversation. */
    public void onNewMsg(EMMessage message) {
        vibrateAndPlayTone(message);
    }

    public void vibrateAndPlayTone(EMMessage message) {
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (appContext == null || !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        if (settings.isMsgVibrateAllowed(message)) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATION, -1);
        }
        if (settings.isMsgSoundAllowed(message)) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
