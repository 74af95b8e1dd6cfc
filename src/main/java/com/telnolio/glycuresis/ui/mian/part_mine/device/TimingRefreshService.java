/*
 * Background service that, while it runs, asks every device held by DeviceManager for its status
 * on a fixed schedule. A Timer fires first after 2 seconds and then every 30 seconds, but does no
 * work itself: it posts MSG_REFRESH to a Handler. The Handler sends each device's query command
 * through DeviceBaseActivity.sendData, unless the user is logged out. onDestroy cancels the timer
 * and drops any queued messages.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimingRefreshService extends Service {
    private static final int MSG_REFRESH=1;
    Timer timer = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and above, a foreground notification is posted under id 102 on its own
        // channel; on older versions nothing is posted.
        startForegroundNotification();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel_id_refresh";
            String name = "glycuresis_channel";
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this).setChannelId(id)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name));
            Notification notification = builder.build();
            startForeground(102, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The null check makes repeated start commands reuse the existing timer instead of
        // stacking extra schedules.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }, 2000, 30000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removing queued messages stops a refresh the timer has already posted from running after
        // the service is destroyed.
        handler.removeMessages(MSG_REFRESH);
        super.onDestroy();
    }

    /**
     * Created in a field initializer with the no-argument constructor, so it binds to the looper
     * of the thread that constructs the service, and the refresh work runs there rather than on
     * the Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (User.getInstance().isLogout()){
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH:
                    LogUtils.logDebug("TimingRefreshService --- ");
                    List<DeviceBean> list = DeviceManager.getInstance().getDeviceList();
                    for (DeviceBean device : list) {
                        DeviceBaseActivity.sendData(device, device.getCmdFactory().buildQueryCmd());
                    }
                    break;

            }
        };
    };

}
