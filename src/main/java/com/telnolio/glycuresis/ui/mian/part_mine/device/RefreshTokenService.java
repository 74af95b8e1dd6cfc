/*
 * Runs a process-wide timer that renews the stored login tokens every 30 minutes. onCreate stores
 * the running instance and, on Android O and newer, puts the service in the foreground with a
 * channel notification. The first onStartCommand creates the static Timer, and its thread posts a
 * message to refreshHandler. The handler reads the stored refresh token and skips the round when
 * it is empty. Otherwise it calls ApiClient.refreshToken and saves the returned refresh and access
 * tokens back to AppPrefs.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新Token
 */
public class RefreshTokenService extends Service {

    /**
     * Overwritten from AppPrefs on each tick, and then again from the response.
     */
    public static String refreshToken = "";
    /** The running service; logout clears it. */
    public static RefreshTokenService instance;
    /**
     * Static, so a Timer made by one service instance stays in place for later instances in the
     * same process.
     */
    static Timer refreshTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startForegroundNotification();

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        // Below Android O no channel or notification is created and the service is not put in the
        // foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "channel_id_token";
            String name = "glycuresis_channel";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId(id)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .build();

            int notificationId = 103;
            // startForeground needs a non-zero notification id.
            startForeground(notificationId, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The timer is static and shared. Only the first onStartCommand schedules its repeating
        // task; later starts (each login) leave the one task running.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread; the message moves the work to
                    // refreshHandler, which was created on the main thread along with the service.
                    refreshHandler.sendEmptyMessage(0);
                }
            }, 1800000, 1800000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reread on each tick, so a token saved by a later login is picked up; when it is
            // empty the round is skipped but the timer keeps firing.
            refreshToken = AppPrefs.getString("SKEY_REFRESH_TOKEN");
            if (TextUtils.isEmpty(refreshToken)) {
                return;
            }
            ApiClient.getInstance().refreshToken(refreshToken, new BaseHttpCallback() {
                @Override
                public void onSuc(Object o) {
                    String result = (String) o;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // If access_token is missing, getString throws after refreshToken was
                        // already reassigned, so the static field changes but neither preference
                        // is written; the next tick rereads the preference anyway.
                        refreshToken = jsonObject.getString("refresh_token");
                        String access_token = jsonObject.getString("access_token");

                        AppPrefs.putString("SKEY_REFRESH_TOKEN", refreshToken);
                        AppPrefs.putString("SKEY_ACCESS_TOKEN", access_token);
                        Log.e("appdev", "REFRESH_TOKEN updated");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                }
            });
            super.handleMessage(msg);
        }
    };
}
