package com.telnolio.glycuresis;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.easeui.EaseUI;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.listener.ActivityLifecycleTracker;
import com.telnolio.glycuresis.listener.DeviceCallback;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceFactory;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.listener.EventListener;

/**
 * The application object: holds the shared preferences, tracks the current activity and whether
 * the app is in the background, and starts the libraries the app needs.
 */
public class GlycuresisApplication extends Application {
    private static final String PREFS_NAME = "glycuresis";
    private static final String CHANNEL_ID = "glycuresis";
    /** Word limit of a dynamic's text. */
    private static final int DYNAMIC_WORD_LIMIT = 1000;

    private static GlycuresisApplication instance;
    /** The id of the app's task, set by MainActivity; the alarm screen brings that task forward. */
    public static int appTaskId;

    public SharedPreferences prefs;
    private final ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();
    private int notificationId;
    /** Data a device sends (its pipe data) goes to the device's bean, which tells its screens. */
    private final EventListener deviceDataListener = new EventListener() {
        @Override
        public void onEvent(Device device, byte[] data) {
            DeviceBean deviceBean = DeviceManager.getInstance().getDeviceByMac(device.getMacAddress());
            if (deviceBean instanceof WIFIDeviceBean) {
                ((WIFIDeviceBean) deviceBean).onRecvPipeDataAll((short) 0, deviceBean.getxDevice(), data, deviceBean);
            }
        }
    };

    public static GlycuresisApplication getInstance() {
        return instance;
    }

    public static boolean isInBackground() {
        return !ActivityLifecycleTracker.isForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        PrefsHelper.setContext(this);
        org.xutils.x.Ext.init(this);
        EaseUI.getInstance().init(this);
        registerActivityLifecycleCallbacks(lifecycleTracker);
        io.xlink.wifi.sdk.XlinkAgent.init(this);
        XlinkAgent.getInstance().registerListener(deviceDataListener);
        com.umeng.socialize.UMShareAPI.get(this);
        com.telnolio.glycuresis.utils.ActiveBoxUtils.init2(this);
    }

    public Activity getCurrentActivity() {
        return lifecycleTracker.getCurrentActivity();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public int getTimeout() {
        return DYNAMIC_WORD_LIMIT;
    }

    /**
     * Shows a notification that opens the app's launcher screen.
     */
    public void showNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title == null || title.isEmpty() ? getString(R.string.app_name) : title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(++notificationId, builder.build());
    }

    /**
     * Loads the devices the user has subscribed from the device cloud into DeviceManager: a device
     * not held yet is added, one held gets the cloud's name and role. Then the callback, if any,
     * hears onLoad. Devices the cloud doesn't list stay; a failed request changes nothing.
     */
    public void loadUserList(final DeviceCallback callback) {
        ApiClient.getInstance().getSubscribeDevices(AppPrefs.getInt("SKEY_APP_ID"), new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String result) {
                try {
                    JSONArray list = new JSONObject(result).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        DeviceBean deviceBean = DeviceManager.getInstance().getDeviceByMac(item.getString("mac"));
                        if (deviceBean == null) {
                            c_2 xDevice = (c_2) XlinkAgent.fromJson(new JSONObject()
                                    .put("mac", item.getString("mac"))
                                    .put("productId", item.getString("product_id"))
                                    .put("deviceId", item.getInt("id"))
                                    .put("accessKey", item.optInt("access_key")));
                            deviceBean = DeviceFactory.getInstance().createFromSdk(xDevice);
                            if (deviceBean == null) {
                                continue;
                            }
                            deviceBean.setAccessKey(xDevice.g());
                            DeviceManager.getInstance().addDevice(deviceBean);
                        }
                        deviceBean.setDeviceName(item.optString("name"));
                        deviceBean.setAdmin(item.optInt("role") == 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (callback != null) {
                    callback.onLoad();
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean isOnCallback) {
            }
        });
    }
}
