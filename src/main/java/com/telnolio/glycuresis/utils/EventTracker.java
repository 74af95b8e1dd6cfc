/*
 * Reports app usage to a tracking server: clicks, page actions and shares. Each report builds a
 * string map of event and device fields, logs it as JSON with Gson and sends it through
 * HttpHelper.postBody. Every callback handler is empty, so responses and failures are dropped
 * without notice. Device serial fields are sent as empty strings when the first entry of
 * SystemSettingsUtil.REQUIRED_PERMISSIONS is missing. The public wrappers at the end forward to
 * markClick or markAction. The three mark methods are static synchronized on the class, so
 * concurrent calls build their maps and start their posts one at a time.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 *@功能描述 设备行为及数据记录类
 */
public class EventTracker {


    public synchronized static void markClick(Context context, String event) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("target_id", event);
        // sn and phone_sn both come from DeviceInfoUtil.getPhoneInfo with different selector
        // arguments. Each is checked against the same permission and falls back to "".
        params.put("sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(x.app(), 2));
        params.put("phone_sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(x.app(), 24));
        params.put("phone_version", "Android");
        // Height comes first, e.g. a 1920 by 1080 screen is sent as "1920*1080". The value depends
        // on AppConstants having been filled beforehand.
        params.put("phone_screen", AppConstants.screenHeight + "*" + AppConstants.screenWidth);

        LogUtils.logDebug("CalculateEventUtils.markClick : " + new Gson().toJson(params));
        // The callback overrides the success and error hooks with no-ops. The typed
        // onSuccessResult and onSucResult helpers cast the result to String and do nothing with
        // it.
        HttpHelper.postBody("http://api.tracker.example/center/Index/click", params, new BaseHttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onSuccessResult((String) result);
            }

            public void onSuccessResult(String result) {

            }

            @Override
            public void onUnEmptyErrorResult(HttpException ex) throws JSONException {

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onSuc(Object result) {
                onSucResult((String) result);
            }

            public void onSucResult(String result) {

            }

        });
    }

    public synchronized static void markAction(Context context, String event, int action_status) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("target_id", event);
        params.put("sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(x.app(), 2));
        // The action status is sent as a decimal string, e.g. 1 becomes "1".
        params.put("type", "" + action_status);

        LogUtils.logDebug("CalculateEventUtils.markAction : " + new Gson().toJson(params));
        HttpHelper.postBody("http://api.tracker.example/center/Index/action", params, new BaseHttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onSuccessResult((String) result);
            }

            public void onSuccessResult(String result) {

            }

            @Override
            public void onSuc(Object result) {
                onSucResult((String) result);
            }

            public void onSucResult(String result) {

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    public synchronized static void markShare(Context context, int way, int target_type, String target_id, String target_name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(x.app(), 2));
        // "way" carries the channel from AnalyticsUtils, while the numeric way argument is sent as
        // "share_way".
        params.put("way", AnalyticsUtils.getChannel(x.app()));
        params.put("request_platform", "Android");
        params.put("share_way", "" + way);
        params.put("target_type", "" + target_type);
        // String concatenation turns a null target_id or target_name into the text "null" rather
        // than leaving the key empty.
        params.put("target_id", "" + target_id);
        params.put("target_name", "" + target_name);

        LogUtils.logDebug("CalculateEventUtils.markShare : " + new Gson().toJson(params));
        HttpHelper.postBody("http://api.tracker.example/center/Index/share", params, new BaseHttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onSuccessResult((String) result);
            }

            public void onSuccessResult(String result) {

            }

            @Override
            public void onSuc(Object result) {
                onSucResult((String) result);
            }

            public void onSucResult(String result) {

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Forwards to markClick. trackClick, trackEvent, onClickEvent and onEvent below do the same.
     */
    public static void track(Context context, String event) {
        markClick(context, event);
    }

    public static void trackClick(Context context, String event) {
        markClick(context, event);
    }

    public static void trackEvent(Context context, String event) {
        markClick(context, event);
    }

    public static void onClickEvent(Context context, String event) {
        markClick(context, event);
    }

    public static void onEvent(Context context, String event) {
        markClick(context, event);
    }

    /**
     * Forwards to markAction with the status unchanged, as onPageEvent does.
     */
    public static void trackPage(Context context, String event, int actionStatus) {
        markAction(context, event, actionStatus);
    }

    public static void onPageEvent(Context context, String event, int actionStatus) {
        markAction(context, event, actionStatus);
    }
}
