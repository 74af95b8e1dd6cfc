/*
 * Turns an app launch into deep-link share information for the host app. When the launch intent
 * carries a URI, the URI's query parameters are parsed directly. When it carries none and this is
 * the first launch, device details are posted to the server so it can match an earlier share.
 * Results are wrapped in HzSDKAppLinksBean and posted as message 1 to a Handler bound to the
 * thread that created the instance, which then calls the static listener. Directly opened links
 * are also registered with the server through setDeepLinkUser and reported to PageTracker.
 */
package com.pelnovik.hezisdk.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.pelnovik.hezisdk.bean.HzSDKAppLinksBean;
import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.httpClient.HzSDKHttpRequest;
import com.pelnovik.hezisdk.listener.HzSDKAppLinksListener;
import com.pelnovik.hezisdk.tracking.PageTracker;
import com.pelnovik.hezisdk.utils.ApiUrls;
import com.pelnovik.hezisdk.utils.CacheUtils;
import com.pelnovik.hezisdk.utils.CommonUtils;
import com.pelnovik.hezisdk.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkManager {
    /**
     * Static, so it is shared by all instances. If it is null when a message arrives, the result
     * is dropped.
     */
    private static HzSDKAppLinksListener listener;
    /**
     * The no-argument Handler binds to the current thread's Looper, so this class must be
     * instantiated on a thread that has one. Worker threads use it to deliver results on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                HzSDKAppLinksBean bean = (HzSDKAppLinksBean) msg.obj;
                if (listener != null)
                    listener.getHzSDKAppLinksInfo(bean);
            }
        }
    };

    public static void setListener(HzSDKAppLinksListener listener) {
        DeepLinkManager.listener = listener;
    }

    /**
     * 解析启动 intent 中的 deeplink；没有数据且为首次启动时向服务端匹配分享信息
     */
    public void handleLaunchIntent(final Context context, Intent intent) {
        // An intent with data always takes the direct-parse path, even on first launch, and leaves
        // the first-launch flag untouched.
        if (intent != null && intent.getData() != null) {
            String data = intent.getData().toString();
            parseDeepLink(context, data, false, "", "");
        } else {
            final boolean isFirstLaunch = CacheUtils.getBoolean(context, "isFirstLaunch", true);
            if (isFirstLaunch) {
                // The flag is cleared before the request starts, so a failed or empty server match
                // is never retried on later launches.
                CacheUtils.putBoolean(context, "isFirstLaunch", false);
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void run() {
                        // The match request sends device model, OS release, local IP, screen size,
                        // app key and the cached uid and mobile, with blank strings when nothing
                        // is cached.
                        HashMap<String, String> reqModel = new HashMap<>();
                        String hardware = Build.MODEL;
                        String version = Build.VERSION.RELEASE;
                        String inSideIp = CommonUtils.getLocalIpAddress();
                        String deviceWith = HzSdkManager.getScreenWidth(context) + "";
                        String deviceHeight = HzSdkManager.getScreenHeight(context) + "";
                        reqModel.put("hardware", hardware);
                        reqModel.put("inside_ip", inSideIp);
                        reqModel.put("width", deviceWith);
                        reqModel.put("height", deviceHeight);
                        reqModel.put("version", version);
                        reqModel.put("key", HzSdkManager.appKey);
                        String currentUid = CacheUtils.getString(context, "uid", "");
                        String currentMobile = CacheUtils.getString(context, "mobile", "");
                        reqModel.put("username", currentUid);
                        reqModel.put("mobile", currentMobile);
                        HzSDKHttpRequest request = new HzSDKHttpRequest(context);
                        String postData = request.buildQuery(reqModel, true);
                        // This match URL is forced to HTTPS by rewriting the scheme prefix; the
                        // user registration request further down uses the base URL unchanged.
                        String result = request.request((ApiUrls.baseUrl+ApiUrls.shareMatchPath).replace("http://","https://"), postData);
                        Logger.log("share matchinfo result ==>", result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // A missing error field defaults to -1, which means the content is
                                // ignored.
                                int error = object.optInt("error", -1);
                                if (error == 0) {
                                    JSONObject content = object.getJSONObject("content");
                                    if (content == null) {
                                        return;
                                    }
                                    String token = content.optString("token");
                                    String shareUserId = content.optString("share_user");
                                    String scheme = content.optString("scheme");
                                    String from = content.optString("from", "");
                                    String invation = content.optString("invitation", "");
                                    PageTracker.getInstance(context).reportShareEvent("url_download_open_app", scheme, token);
                                    // A matched scheme containing "custome" gets the token and uid
                                    // appended, for example "...&token=T&uid=U". It is then parsed
                                    // with isMatch set to true, so it is not registered or
                                    // reported a second time.
                                    if (!TextUtils.isEmpty(scheme) && scheme.contains("custome")) {
                                        String uriStr = scheme;
                                        uriStr += "&token=" + token;
                                        uriStr += "&uid=" + shareUserId;
                                        parseDeepLink(context, uriStr, true, from, invation);
                                    } else if (!TextUtils.isEmpty(token)) {
                                        HzSDKAppLinksBean deepLinkInfo = new HzSDKAppLinksBean();
                                        deepLinkInfo.setUid(shareUserId);
                                        deepLinkInfo.setToken(token);
                                        deepLinkInfo.setInvitation(invation);
                                        handler.obtainMessage(1, deepLinkInfo).sendToTarget();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }

    }

    /**
     * 通过deeplinks 唤醒
     *
     * @param token         收到分享回调
     * @param shareUserId   分享者id
     * @param scheme        app链接的url
     */
    public void setDeepLinkUser(final Context context, final String token, final String shareUserId, final String scheme, final String from) {
        // Nothing is sent unless token, scheme and share user id are all non-empty.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(scheme) || TextUtils.isEmpty(shareUserId))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> reqModel = new HashMap<>();
                reqModel.put("share_user", shareUserId);
                reqModel.put("token", token);
                reqModel.put("scheme", scheme);
                reqModel.put("key", HzSdkManager.appKey);
                String currentUid = CacheUtils.getString(context, "uid", "");
                String currentMobile = CacheUtils.getString(context, "mobile", "");
                reqModel.put("username", currentUid);
                reqModel.put("mobile", currentMobile);
                reqModel.put("from",from);
                HzSDKHttpRequest request = new HzSDKHttpRequest(context);
                String postData = request.buildQuery(reqModel, true);
                String url = ApiUrls.baseUrl + ApiUrls.deepLinkUserPath;
                String result = request.request(url, postData);
                Logger.log("setDeepLinkUser result", result);
            }
        }).start();
    }

    /**
     * Decodes the URL, reads uid, custome, token, invitation and from from its query, and delivers
     * a bean only when a token is present. Any non-empty from or invitation passed in by the
     * caller wins over the query values.
     */
    private void parseDeepLink(Context context, String data, boolean isMatch, String from, String invitationMsg) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String newUrl = data;
        try {
            // If decoding fails, newUrl keeps the raw string and parsing continues.
            newUrl = URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.log("url scheme== >", newUrl);
        try {
            Intent intent = Intent.parseUri(newUrl, 0);
            Uri parseUri = intent.getData();
            String uid = parseUri.getQueryParameter("uid");
            String custome = parseUri.getQueryParameter("custome");
            String token = parseUri.getQueryParameter("token");
            if (TextUtils.isEmpty(invitationMsg)) {
                invitationMsg = parseUri.getQueryParameter("invitation");
            }
            if (TextUtils.isEmpty(from)) {
                from = parseUri.getQueryParameter("from");
            }
            if (!TextUtils.isEmpty(token)) {
                HzSDKAppLinksBean deepLinkInfo = new HzSDKAppLinksBean();
                deepLinkInfo.setUid(uid);
                deepLinkInfo.setToken(token);
                deepLinkInfo.setInvitation(invitationMsg);
                // The custome parameter must be a JSON object, and each of its values is stored as
                // a string. Invalid JSON only drops the custom map; the bean is still delivered.
                if (!TextUtils.isEmpty(custome)) {
                    try {
                        JSONObject object = new JSONObject(custome);
                        Iterator<String> it = object.keys();
                        HashMap<String, String> map = new HashMap<>();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = object.getString(key);
                            map.put(key, value);
                        }
                        deepLinkInfo.setCustome(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.obtainMessage(1, deepLinkInfo).sendToTarget();

                // Only directly opened links are registered and reported, since server-matched
                // links come from the match request itself.
                if (!isMatch) {
                    if (newUrl.contains("&token")) {
                        int index = newUrl.lastIndexOf("&token");
                        newUrl = newUrl.substring(0, index);
                    }
                    Logger.log("uriStr===>", newUrl);
                    setDeepLinkUser(context, deepLinkInfo.getToken(), deepLinkInfo.getUid(), newUrl, from);
                    PageTracker.getInstance(context).reportShareEvent("url_open_app", newUrl, token);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

}
