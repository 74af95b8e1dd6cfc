/*
 * Turns activity lifecycle callbacks into page-session analytics: each resume and pause is stored
 * as a PageEvent row in SdkDatabase, and the stored rows decide when a "start" or "leave" event is
 * sent. recordEvent builds each event as JSON plus device parameters, AES-encrypts it and posts it
 * to the upload-log endpoint, writing it to a file under the log directory when offline or not
 * acknowledged. uploadCachedLogs later resends those files at session starts. The static
 * sessionStarted flag is shared between initialize, the callbacks and trackPageVisibility.
 * getInstance must run before initialize. Share and push events are sent separately as query
 * strings with no caching.
 */
package com.pelnovik.hezisdk.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnovik.hezisdk.bean.PageEvent;
import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.database.SdkDatabase;
import com.pelnovik.hezisdk.deeplink.DeepLinkManager;
import com.pelnovik.hezisdk.httpClient.AesCipher;
import com.pelnovik.hezisdk.httpClient.HzSDKHttpRequest;
import com.pelnovik.hezisdk.utils.ApiUrls;
import com.pelnovik.hezisdk.utils.CacheUtils;
import com.pelnovik.hezisdk.utils.CommonUtils;
import com.pelnovik.hezisdk.utils.HzSDKFileUtils;
import com.pelnovik.hezisdk.utils.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Singleton created through getInstance, which also registers the lifecycle callbacks once, when
 * the instance is first built.
 */
public class PageTracker extends BaseTracker {
    private static PageTracker instance;
    private static String configFileName = "sys.pro";
    /**
     * Static and filled once by loadExtraParams from the cached device-info string, then merged
     * into every recorded event.
     */
    private static HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Tells trackPageVisibility whether a "start" was already sent; initialize and a timed-out
     * resume set it, and onActivityDestroyed clears it.
     */
    public static AtomicBoolean sessionStarted = new AtomicBoolean(false);
    private Context appContext;
    private String cacheRoot;
    private String cacheDir = "device/";
    private String fileSuffix = ".0847216494573";
    private String logDir = "log/";
    /**
     * A resume more than this many milliseconds after a pause of the same page begins a new
     * session.
     */
    private final int sessionTimeoutMs = 30000;
    private HzSDKHttpRequest httpRequest;
    private DeepLinkManager deepLinkHandler;
    private HzSDKFileUtils fileUtils;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private PageTracker(Context context) {
        appContext = context.getApplicationContext();
        httpRequest = new HzSDKHttpRequest(appContext);
        fileUtils = new HzSDKFileUtils(appContext);
        deepLinkHandler = new DeepLinkManager();
        File dataDir = fileUtils.getRootDir();
        if (dataDir != null)
            cacheRoot = dataDir.getAbsolutePath();
        // Device-info cache directory, cacheRoot plus "device/", where loadExtraParams keeps its
        // encrypted file.
        cacheDir = cacheRoot + File.separator + cacheDir;
    }

    /**
     * Synchronized so concurrent first calls build one instance and register its callbacks once.
     */
    public static synchronized PageTracker getInstance(Context context) {
        if (instance == null) {
            instance = new PageTracker(context);
            instance.registerLifecycleCallbacks();
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * Looper thread, and the Handler's recordEvent calls run there.
     */
    public void initialize(String version, String versionCode) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 is sent with an array when rows were left over from a previous run,
                // and with no obj otherwise, so then only "start" is recorded.
                if (msg.what == 1) {
                    String[] times = (String[]) msg.obj;
                    if (times != null && times.length > 1) {
                        // The closing "leave" has an empty page name and the last leftover row's
                        // time as its timestamp.
                        recordEvent("leave", times[0], "", times[1]);
                    }
                    String timestamp = System.currentTimeMillis() + "";
                    recordEvent("start", "", "", timestamp);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads leftover page rows off the caller's thread.
                ArrayList<PageEvent> pageEvents = SdkDatabase.getInstance(appContext).queryPageInfo(null);
                if (pageEvents != null && !pageEvents.isEmpty()) {
                    PageEvent first = pageEvents.get(0);
                    PageEvent last = pageEvents.get(pageEvents.size() - 1);
                    // Stay time is whole seconds from the first to the last row, e.g. rows at
                    // 1000000 and 1045500 ms give 45500 / 1000 = "45".
                    String[] info = new String[]{((last.timestamp - first.timestamp) / 1000) + "", last.timestamp + ""};
                    // Cleared before reporting so the same leftover rows are not closed out again
                    // on a later initialize.
                    SdkDatabase.getInstance(appContext).clearPageInfo();
                    Message message = handler.obtainMessage(1, info);
                    message.sendToTarget();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
        // Set here so the first resume, finding an empty table, does not record a second "start".
        sessionStarted.set(true);
        if (deepLinkHandler != null) deepLinkHandler.handleLaunchIntent(appContext, null);
        uploadCachedLogs();
    }

    /**
     * Counts activities between start and stop, and feeds each resume and pause into
     * trackPageVisibility.
     */
    class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private AtomicInteger startedActivities = new AtomicInteger(0);

        private ActivityCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Intent intent = activity.getIntent();
            // Only launch intents that carry a data URI are passed to the deep-link handler.
            if (intent.getData() != null && deepLinkHandler != null) {
                deepLinkHandler.handleLaunchIntent(activity, activity.getIntent());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities.incrementAndGet();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            trackPageVisibility(activity, false);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            trackPageVisibility(activity, true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities.decrementAndGet();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(final Activity activity) {
            // A count of zero means no activity is between start and stop, so the destroy ends the
            // session.
            if (startedActivities.get() == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<PageEvent> pageEvents = SdkDatabase.getInstance(activity).queryPageInfo(null);
                        if (pageEvents != null && !pageEvents.isEmpty()) {
                            // The stay time runs from the session's first stored row to now, not
                            // from the last pause.
                            PageEvent info = pageEvents.get(0);
                            long curT = System.currentTimeMillis();
                            // Milliseconds are cast to int, then divided into whole seconds for
                            // page_stay_time.
                            int time = (int) (curT - info.timestamp);
                            recordEvent("leave", time / 1000 + "", activity.getClass().getSimpleName(), curT + "");
                            SdkDatabase.getInstance(activity).clearPageInfo();
                            // Cleared so that the next resume, finding an empty table, sends a
                            // fresh "start".
                            sessionStarted.set(false);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * appContext comes from getApplicationContext, so the cast normally succeeds. A cast or API
     * failure is only printed, and no page tracking then happens.
     */
    private void registerLifecycleCallbacks() {
        if (appContext != null) {
            try {
                Application app = (Application) appContext;
                ActivityCallbacks callbacks = new ActivityCallbacks();
                app.unregisterActivityLifecycleCallbacks(callbacks);
                app.registerActivityLifecycleCallbacks(callbacks);
            } catch (ClassCastException | NoClassDefFoundError | NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resends every cached log file, one after another on a single background thread, and only
     * when the network is reachable.
     */
    private void uploadCachedLogs() {
        if (CommonUtils.isNetworkAvailable(appContext)) {
            String dirPath = cacheRoot + File.separator + logDir;
            File dirFile = new File(dirPath);
            if (dirFile.isDirectory()) {
                final File[] files = dirFile.listFiles();
                if (files.length > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < files.length; i++) {
                                File file = files[i];
                                // Cached files already hold AES-encrypted text, so the content is
                                // posted without encrypting it again.
                                String content = fileUtils.readFile(file);
                                if (!TextUtils.isEmpty(content)) {
                                    try {
                                        String result = httpRequest.request(ApiUrls.baseUrl + ApiUrls.uploadLogPath, content);
                                        if (!TextUtils.isEmpty(result)) {
                                            // Remove the cached file once the upload is acknowledged
                                            if (result.contains("\\u6267\\u884c\\u5b8c\\u6210")) {
                                                fileUtils.deleteFile(file);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Builds one event, sends it in the background and keeps it on disk if sending fails. The list
     * wrapper makes the payload a JSON array string, e.g. "[{...}]", before encryption. timestamp
     * must parse as a long in milliseconds, or Long.parseLong throws on the caller's thread.
     */
    private void recordEvent(String event, String time, String pageName, final String timestamp) {
        List<String> jsonArray = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("page_stay_time", time);
        params.put("pagename", pageName);
        params.put("key", HzSdkManager.appKey + "");
        params.put("channel_id", HzSdkManager.channel);
        params.put("created_at", dateFormat.format(Long.parseLong(timestamp)) + "");
        params.put("sdk_version", "2.4.4.1");
        // Called before username and mobile are read, because it may load them from CacheUtils.
        loadExtraParams();
        params.put("username", HzSdkManager.userName);
        params.put("mobile", HzSdkManager.mobile);
        params.put("type", "android");
        // Added last, so device-info keys override any same-named key set above.
        params.putAll(extraParams);
        JSONObject json = new JSONObject(params);
        jsonArray.add(json.toString());
        if (CommonUtils.isNetworkAvailable(appContext)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = httpRequest.request(ApiUrls.baseUrl + ApiUrls.uploadLogPath, AesCipher.getInstance().encrypt(jsonArray.toString()));
                        Logger.log("setUserLog result===>", result + "");
                        // A failed request, an empty reply or a reply without the acknowledgment
                        // text leaves the event in a file named by its timestamp under the log
                        // directory, for uploadCachedLogs to retry.
                        if (TextUtils.isEmpty(result) || !result.contains("\\u6267\\u884c\\u5b8c\\u6210")) {
                            String dirPath = cacheRoot + File.separator + logDir;
                            fileUtils.writeFile(dirPath, timestamp, AesCipher.getInstance().encrypt(jsonArray.toString()), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // When offline the event is encrypted and written straight to the log directory
            // without an attempt to send.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String dirPath = cacheRoot + File.separator + logDir;
                    try {
                        fileUtils.writeFile(dirPath, timestamp, AesCipher.getInstance().encrypt(jsonArray.toString()), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Fills extraParams once from the device-info string, which is kept AES-encrypted in sys.pro
     * under cacheDir. It also reloads user name and mobile when mobile is empty.
     */
    private void loadExtraParams() {
        if (extraParams.isEmpty()) {
            String content = null;
            if (TextUtils.isEmpty(content)) {
                File file = new File(cacheDir, configFileName);
                // A failed decrypt leaves content null, so the method returns before filling the
                // map and tries again on the next event.
                if (file.exists()) {
                    String contentEn = fileUtils.readFile(file);
                    try {
                        content = AesCipher.getInstance().decrypt(contentEn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On first use the device info is collected, then stored encrypted so later
                    // runs read the same values.
                    content = CommonUtils.getDeviceInfo(appContext);
                    try {
                        String contentEn = AesCipher.getInstance().encrypt(content);
                        fileUtils.writeFile(cacheDir, configFileName, contentEn, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Width and height are added only once device info exists, so an empty map means
            // loading has not yet succeeded.
            if (TextUtils.isEmpty(content)) return;
            extraParams.put("width", HzSdkManager.screenWidth + "");
            extraParams.put("height", HzSdkManager.screenHeight + "");
            // Parsed as key=value pairs joined by "&", e.g. "os=11&model=x" gives os and model. A
            // string with no "&" adds nothing, and a pair without "=" is skipped.
            if (content.contains("&")) {
                String[] split = content.split("&");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String[] s = split[i].split("=");
                        if (s.length > 1) {
                            extraParams.put(s[0], s[1] + "");
                        }
                    }
                }
            }
        }
        // Checked on every call, even when extraParams is already filled.
        if (TextUtils.isEmpty(HzSdkManager.mobile) && appContext != null) {
            HzSdkManager.userName = CacheUtils.getString(appContext, "uid", "");
            HzSdkManager.mobile = CacheUtils.getString(appContext, "mobile", "");
        }
    }

    /**
     * Runs on each resume and pause and queries the table on the calling thread. Pauses are always
     * appended, while a resume after a long pause of the same page closes the old session and
     * opens a new one.
     */
    private void trackPageVisibility(Context context, boolean isPause) {
        String pageName = context.getClass().getSimpleName();
        long now = System.currentTimeMillis();
        String pageEvent = isPause ? "onPause" : "onResume";

        PageEvent info = new PageEvent();
        info.pageName = pageName;
        info.event = pageEvent;
        info.timestamp = now;
        ArrayList<PageEvent> pageEvents = SdkDatabase.getInstance(context).queryPageInfo(null);
        // An empty table means this event opens the session, and a "start" is sent unless
        // initialize already sent one.
        if (pageEvents == null || pageEvents.isEmpty()) {
            SdkDatabase.getInstance(context).insertPageInfo(info);
            if (!sessionStarted.get()) {
                String timestamp = now + "";
                recordEvent("start", "", pageName, timestamp);
                sessionStarted.set(true);
                uploadCachedLogs();
            }
        } else {
            if (pageEvent.equals("onPause")) {
                SdkDatabase.getInstance(context).insertPageInfo(info);
            } else {
                //获取最后一条事件
                PageEvent info1 = pageEvents.get(pageEvents.size() - 1);
                if (info1 != null) {
                    // Only a resume straight after a pause can close a session; any other order is
                    // just appended.
                    if (info1.event.equals("onPause")) {
                        if (pageName.equals(info1.pageName)) {
                            // Example: a page paused at 100000 ms and resumed at 135000 ms gives
                            // 35000 > 30000, so the old session ends and a new one starts.
                            if ((int) (now - info1.timestamp) > sessionTimeoutMs) {
                                PageEvent event1 = pageEvents.get(0);
                                // The closing stay time covers the first stored row through the
                                // last pause, not the idle gap after it.
                                String time = ((info1.timestamp - event1.timestamp) / 1000) + "";
                                String timestamp = info1.timestamp + "";
                                recordEvent("leave", time, pageName, timestamp);
                                recordEvent("start", "", pageName, now + "");
                                // The table is cleared, then the resume row is inserted as the
                                // first row of the new session.
                                SdkDatabase.getInstance(context).clearPageInfo();
                                SdkDatabase.getInstance(context).insertPageInfo(info);
                                sessionStarted.set(true);
                                uploadCachedLogs();
                            } else {
                                SdkDatabase.getInstance(context).insertPageInfo(info);
                            }
                        } else {
                            SdkDatabase.getInstance(context).insertPageInfo(info);
                        }
                    } else {
                        SdkDatabase.getInstance(context).insertPageInfo(info);
                    }
                } else {
                    SdkDatabase.getInstance(context).insertPageInfo(info);
                }
            }
        }
    }

    /**
     * Sends a share event as a query string built by buildQuery on its own thread; the reply is
     * only logged and nothing is cached on failure.
     */
    public void reportShareEvent(String event, String page, final String id) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("key", HzSdkManager.appKey);
        params.put("event", event);
        params.put("url", page);
        params.put("shareUser", HzSdkManager.userName + "");
        params.put("token", id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = httpRequest.request(ApiUrls.baseUrl + ApiUrls.shareLogPath, httpRequest.buildQuery(params, true));
                    Logger.log("staticsShareCallBcak===>", result + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends a push-notification event like reportShareEvent, with the platform number as a string
     * and no caching on failure.
     */
    public void reportPushEvent(String notificationId, int platform, String event) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("key", HzSdkManager.appKey);
        params.put("event", event);
        params.put("push_platform", platform + "");
        params.put("notification_id", notificationId);
        if (params != null && !params.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = httpRequest.request(ApiUrls.baseUrl + ApiUrls.pushLogPath, httpRequest.buildQuery(params, true));
                        Logger.log("statisticsPush result = ", result + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
