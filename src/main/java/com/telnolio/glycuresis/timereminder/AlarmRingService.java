package com.telnolio.glycuresis.timereminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import com.telnolio.glycuresis.R;

import java.io.IOException;

/**
 * The alarm service AlarmReceiver starts and AlarmAlertFullScreen stops, both through the
 * com.telnolio.glycuresis.ALARM_ALERT action: it rings the alarm's sound and vibrates until it is
 * stopped, then lets the wake lock go.
 */
public class AlarmRingService extends Service {
    private static final String CHANNEL_ID = "alarm";
    private MediaPlayer player;
    private Vibrator vibrator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Alarm alarm = intent.getParcelableExtra(AlarmScheduler.extraAlarm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.timed_reminder),
                    NotificationManager.IMPORTANCE_HIGH));
            Notification n = new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(AlarmHelper.getAlarmNotifyText(this, alarm.getLabel(this))).build();
            startForeground(alarm.id, n);
        }
        stopRinging();
        if (alarm.alert != null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(this, alarm.alert);
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        }
        if (alarm.vibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{500, 500}, 0);
        }
        return START_NOT_STICKY;
    }

    private void stopRinging() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void onDestroy() {
        stopRinging();
        AlarmWakeLock.releaseWakeLock();
        super.onDestroy();
    }
}
