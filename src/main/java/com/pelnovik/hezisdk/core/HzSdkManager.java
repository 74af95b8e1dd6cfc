/*
 * Entry point of the SDK. It keeps the app key, channel, user fields, screen size and bar styles
 * in static fields, and drives activity pages, banner lists, share tracking and push registration.
 * registerPushId and syncAppConfig throw until init has stored an application context, while most
 * other entry points call init themselves when appKey is still empty. Push registration, config
 * sync, share requests and token fetching run on new threads or an AsyncTask. getActivityList and
 * getBannerList return their request result directly to the caller. applyBean copies per-call
 * styling and user data from an HzSDKBean into the statics before a page is opened or a list is
 * fetched.
 */
package com.pelnovik.hezisdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelnovik.hezisdk.bean.ActivityInfo;
import com.pelnovik.hezisdk.bean.HzSDKBean;
import com.pelnovik.hezisdk.controller.ActivityController;
import com.pelnovik.hezisdk.database.SdkDatabase;
import com.pelnovik.hezisdk.enums.HzSDKPushType;
import com.pelnovik.hezisdk.httpClient.HzSDKHttpRequest;
import com.pelnovik.hezisdk.tracking.PageTracker;
import com.pelnovik.hezisdk.utils.ApiUrls;
import com.pelnovik.hezisdk.utils.CacheUtils;
import com.pelnovik.hezisdk.utils.CommonUtils;
import com.pelnovik.hezisdk.utils.Logger;
import com.pelnovik.hezisdk.web.H5;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HzSdkManager extends BaseSdk {

    //获取屏幕宽高
    public static int screenWidth = 0;
    public static int screenHeight = 0;


    //比例activity通用样式  ===============start
    public static int backIcon = 0;
    public static int barBackground = 0;
    public static int rightIcon = 0;
    public static int barTitleColor = 0;
    //比例activity通用样式  ===============end

    public static String appKey;
    public static String channel = "";
    public static String packageName;
    public static String userName = "";
    public static String mobile = "";
    /**
     * True only when the last opened activity's window flags equal exactly the inset-decor,
     * fullscreen and layout-in-screen combination; any extra or missing flag makes it false.
     */
    public static boolean fullScreen ;

    /**
     * Created once per manager in the constructor and used to open and close pages.
     */
    private ActivityController controller;


    /**
     * Application context kept from init. It stays null until init runs, which is what
     * registerPushId and syncAppConfig check.
     */
    private Context appContext;


    public HzSdkManager() {
        controller = new ActivityController();
    }

    /**
     * An empty key keeps the previous appKey and channel. If appKey is still empty afterwards, the
     * HEZIKEY and HZSDK_CHANNEL manifest meta-data entries fill them in. Each call ends by
     * starting syncAppConfig on a new thread.
     */
    public void init(Context context, String key, String channel_code) {
        appContext = context.getApplicationContext();
        if (!TextUtils.isEmpty(key)) {
            appKey = key;
            channel = channel_code;
        }
        if (screenWidth == 0) {
            initScreenSize(appContext);
        }

        packageName = appContext.getPackageName();


        if (TextUtils.isEmpty(appKey)) {
            try {
                ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                if (null != bundle) {
                    if (bundle.containsKey("HEZIKEY")) {
                        appKey = bundle.getString("HEZIKEY");
                    }
                    if (bundle.containsKey("HZSDK_CHANNEL")) {
                        channel = bundle.getString("HZSDK_CHANNEL");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        syncAppConfig();
    }

    private static void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();

        // getRealSize includes system bars. Below API 17 outPoint stays 0 by 0, which sends the
        // code to the DisplayMetrics branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // It can be used only in Android 4.2 or later
            display.getRealSize(outPoint);
        }

        if (outPoint.x > 0) {
            screenWidth = outPoint.x;
            screenHeight = outPoint.y;
        } else {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(
                    mDisplayMetrics);
            screenWidth = mDisplayMetrics.widthPixels;
            screenHeight = mDisplayMetrics.heightPixels;
        }
    }

    /**
     * Measures lazily on first use; later calls return the cached value without measuring again.
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            initScreenSize(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            initScreenSize(context);
        }
        return screenHeight;
    }

    /**
     * Sets fullScreen from the window flags, applies the bean's styles and user fields, makes sure
     * appKey is loaded, then hands everything to the controller. A null or finishing activity
     * returns before any of this. bean must be non-null because applyBean reads it
     * unconditionally.
     */
    public void openActivity(Activity activity, HzSDKBean bean, ViewGroup parentView, int customViewHeight,int navigationBarHeight) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(activity.getWindow().getAttributes().flags != (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR|WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)){
            fullScreen = false;
        }
        else {
            fullScreen = true;
        }

        applyBean(bean);
        if (TextUtils.isEmpty(appKey)) {
            init(activity,"","");
        }

        if(controller != null){
            controller.open(activity,parentView,customViewHeight,navigationBarHeight,fullScreen,bean);
        }
    }

    public void closeActivity() {
        if(controller != null){
            controller.close();
        }
    }

    /**
     * Requests the activities for bean's position with appKey and parses them. The raw response is
     * cached under the position key only when parsing yields at least one item, so an empty or
     * unparsable response never replaces an earlier cache. Returns whatever parseList returns.
     */
    public List<ActivityInfo> getActivityList(Context context,HzSDKBean bean) {
        applyBean(bean);
        if (TextUtils.isEmpty(appKey)) {
            init(context,"","");
        }
        HzSDKHttpRequest httpRequest = new HzSDKHttpRequest(context);

        String result = httpRequest.requestBanner(appKey,bean);
        List<ActivityInfo> searchs = ActivityInfo.parseList(result);
        if (searchs != null && searchs.size() > 0) {
            CacheUtils.save(context, bean.getPositionKey(), result);
        }
        return searchs;
    }

    /**
     * Copies the four style values only when nonzero, but always copies userName and mobile, so a
     * null in the bean clears them.
     */
    private void applyBean(HzSDKBean bean){

            if(bean.getHzBackIcon() != 0)
            {
                backIcon = bean.getHzBackIcon();
            }

            if(bean.getHzBarBackground() != 0)
            {
                barBackground = bean.getHzBarBackground();
            }

            if(bean.getHzRightIcon() != 0)
            {
                rightIcon = bean.getHzRightIcon();
            }

            if(bean.getHzBarTitleColor() != 0)
            {
                barTitleColor = bean.getHzBarTitleColor();
            }

        userName = bean.getUserName();
        mobile = bean.getMobile();

    }

    /**
     * Does two independent jobs, both skipped when url is empty. First, a new thread requests url
     * and broadcasts any non-empty response under the update-prize-count action, with the body in
     * the data extra. Second, share tracking is parsed from share_url on the caller's thread.
     */
    public void handleShareUrl(final Context context, final String url, String share_url) {
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HzSDKHttpRequest hzHttpRequest = new HzSDKHttpRequest(context);
                    String result = hzHttpRequest.request(url,(String)null);
                    if(!TextUtils.isEmpty(result)){
                        Intent intent = new Intent("com.huodonghezi.com_updatePrizeCount");
                        intent.putExtra("data", result);
                        context.sendBroadcast(intent);
                    }
                }
            }).start();

            //获取h5分享url统计scheme
            if (!TextUtils.isEmpty(share_url)) {
                String sid = null;
                try {
                    URL parsedUrl = new URL(share_url);
                    String path = parsedUrl.getPath();

                    if (!TextUtils.isEmpty(path) && path.contains("/activities/attend/")) {
                        sid = path.substring(path.lastIndexOf("/") + 1, path.length());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(sid)) {
                    if (share_url.contains("&scheme=")) {
                        // Taking from one past the '&' leaves scheme=wx. Dropping the 7 characters
                        // of scheme= leaves wx, which is reported with the sid as a url_share
                        // event.
                        String scheme_str = share_url.substring(share_url.lastIndexOf("&scheme=") + 1, share_url.length());
                        String scheme = scheme_str.substring(7, scheme_str.length());
                        PageTracker.getInstance(context).reportShareEvent("url_share", scheme, sid);
                    }
                }
            }
        }

    }


    /**
     * Requests the banner list for appKey and returns the raw response string unparsed, after
     * logging it.
     */
    public String getBannerList(final Context context) {

        HzSDKHttpRequest httpClient = new HzSDKHttpRequest(context);

        Map<String,String> map = new HashMap<String, String>();

        if (TextUtils.isEmpty(appKey)) {
            init(context,"","");
        }
        map.put("key", appKey);
        String result = httpClient.request(ApiUrls.baseUrl + ApiUrls.bannerPath,httpClient.buildQuery(map,true));
        Logger.log("getBannerList", result);

        return result;

    }

    /**
     * Applies the bean now, then fetches a token in the background and opens the H5 page from the
     * result on completion. The bean is wrapped in an array because the raw AsyncTask passes that
     * array itself to doInBackground, where it is cast back to HzSDKBean[].
     */
    public void openUserActivity(final Context context, HzSDKBean bean) {

        applyBean(bean);


        new OpenActivityTask(context).execute(new HzSDKBean[]{bean});
    }

    /**
     * Posts the device id and the push registration id to the push endpoint on a new thread.
     * pushType picks which of jg_device_id, gt_device_id and lean_cloud_id gets registerId. All
     * three are always sent, the others as empty strings, and an unmatched type sends all three
     * empty. The response is ignored.
     */
    public void registerPushId(final String registerId, final int pushType) {
        if (appContext == null) {
            throw new IllegalArgumentException("示例SDK没有初始化");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                //异步执行网络请求
                HzSDKHttpRequest httpClient = new HzSDKHttpRequest(appContext);

                Map<String, String> params = new HashMap<>();

                // Calling init here also starts another syncAppConfig thread.
                if (TextUtils.isEmpty(appKey)) {
                    init(appContext,"","");
                }

                params.put("key", appKey);
                params.put("device_id", "" + HzSDKHttpRequest.deviceId);

                String jgId = "";
                String getuiId = "";
                String lean_cloud_id = "";
                if (HzSDKPushType.JPush.getType() == pushType) {
                    jgId = registerId;
                } else if (HzSDKPushType.GeTui.getType() == pushType) {
                    getuiId = registerId;
                } else if (HzSDKPushType.LeanCloud.getType() == pushType) {
                    lean_cloud_id = registerId;
                }

                params.put("jg_device_id", jgId);
                params.put("lean_cloud_id", lean_cloud_id);
                params.put("gt_device_id", getuiId);

                String queryData = httpClient.buildQuery(params, true);

                httpClient.request(ApiUrls.baseUrl + ApiUrls.pushPath, queryData);

            }
        }).start();


    }

    /**
     * On a new thread, recovers appKey from the stored config row when it is empty. It then makes
     * sure the config table holds a row for the current key: if none matches, the table is cleared
     * and a single row with appKey and channel is inserted. It finishes with checkApp(false)
     * whether or not a key was found.
     */
    public void syncAppConfig() {
        if (appContext == null) {
            throw new IllegalArgumentException("示例SDK没有初始化");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    Map<String, String> configMap = SdkDatabase.getInstance(appContext).queryAppConfig(null, null);
                    if (configMap != null) {
                        appKey = configMap.get("appKey");
                    }
                }
                if (!TextUtils.isEmpty(appKey)) {
                    Map<String, String> map1 = SdkDatabase.getInstance(appContext).queryAppConfig("appKey", appKey);
                    if (map1 == null) {
                        SdkDatabase.getInstance(appContext).clearTable(SdkDatabase.APP_CONFIG);
                        SdkDatabase.getInstance(appContext).insertAppConfig(appKey, channel, "", "");
                    }
                }
                new HzSDKHttpRequest(appContext).checkApp(false);
            }
        }).start();

    }

    /**
     * Raw AsyncTask. doInBackground requests an H5 url token off the main thread, and
     * onPostExecute opens the page on the main thread. The bean is kept in a field so the
     * completion step can read its invitation and listener.
     */
    private class OpenActivityTask extends AsyncTask {
        private HzSDKHttpRequest httpRequest;
        private Context context;
        private HzSDKBean bean;

        OpenActivityTask(Context context) {
            this.context = context;
            httpRequest = new HzSDKHttpRequest(this.context);
        }

        @Override
        protected Object doInBackground(Object[] params) {

            HzSDKBean[] positions = (HzSDKBean[])params;

            return requestToken(positions);
        }

        /**
         * Always sends username and mobile, and adds sex, province and city only when non-empty.
         * It also sends the bean's event as token, appKey as key and android as equipment. Returns
         * the raw response.
         */
        protected String requestToken(HzSDKBean... positions) {


            bean = positions[0];

            Map<String,String> params = new HashMap<String, String>();
            params.put("username",bean.getUserName());
            params.put("mobile",bean.getMobile());

            if (TextUtils.isEmpty(appKey)) {
                init(context,"","");
            }

            if(!TextUtils.isEmpty(bean.getSex())){
                params.put("sex",bean.getSex());
            }

            if(!TextUtils.isEmpty(bean.getMobile())){
                params.put("mobile",bean.getMobile());
            }

            if(!TextUtils.isEmpty(bean.getProvince())){
                params.put("province",bean.getProvince());
            }

            if(!TextUtils.isEmpty(bean.getCity())){
                params.put("city",bean.getCity());
            }

            params.put("token",bean.getEvent());
            params.put("key",appKey);
            params.put("equipment","android");
            String result = httpRequest.request(ApiUrls.baseUrl
                    + ApiUrls.tokenPath,httpRequest.buildQuery(params,true));

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleTokenResult((String)o);
        }

        protected void handleTokenResult(String result) {
            super.onPostExecute(result);
            Logger.log("openActiivtyWith token result==>", "" + result);
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);

                int errcode = jsonObject.optInt("error",-1);
                String content = jsonObject.optString("content");

                if(errcode != 0){
                    return;
                }


                if (!TextUtils.isEmpty(content)) {

                    if(bean != null && !TextUtils.isEmpty(bean.getInvitation())){
                        content = content + "&invitation=" + bean.getInvitation();
                    }

                    Intent intent = new Intent(context, H5.class);
                    // The static listener is replaced on every open, including with null.
                    H5.listener = bean.getListener();
                    // the page is not opened when a listener exists and declines it
                    if(H5.listener != null && !H5.listener.onWebViewOpen(context,content))
                        return;
                    // The push index extra is added only while no tracking session has started.
                    if (!PageTracker.sessionStarted.get()) {
                        intent.putExtra("hzsdk_push_index", CommonUtils.getPushIndex(context));
                    }
                    intent.putExtra("url", content);
                    // NEW_TASK lets context be a non-activity context. CLEAR_TOP reuses an H5
                    // already on the back stack by closing the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
