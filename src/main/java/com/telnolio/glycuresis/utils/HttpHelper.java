package com.telnolio.glycuresis.utils;

import com.telnolio.glycuresis.parentclass.BaseHttpCallback;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求. Every request of the app goes through these static calls. xUtils sends it and hands the
 * body (a String, or the File of a download) to the callback on the main thread; an HTTP error
 * reaches onError as HttpException with the code and the body. Each request carries the saved user key in
 * the header "user_key". When the system property glycuresis.server holds an address such as
 * http://127.0.0.1:8080, each request goes there, keeping the URL's path and query.
 */
public class HttpHelper {

    /** The setting that points the app at its server on this machine. */
    public static final String SERVER_PROPERTY = "glycuresis.server";

    /** POST of the parameters as a form. The names are the callers' own; they all post a form. */
    public static Callback.Cancelable postParams(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable postBody(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable post(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable request(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable postObjectCallback(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable userRequest(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable send(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable sendParams(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable submit(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    public static Callback.Cancelable query(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    /** Used for the error report, whose callback is null. */
    public static Callback.Cancelable postLogged(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, params, callback);
    }

    /** GET with the parameters in the query string. */
    public static Callback.Cancelable getParams(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.GET, url, params, callback);
    }

    public static Callback.Cancelable get(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.GET, url, params, callback);
    }

    public static Callback.Cancelable getCallback(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.GET, url, params, callback);
    }

    /** Signed POST (the mall): adds user_key, timestamp and sign, see {@link #sign}. */
    public static Callback.Cancelable postSigned(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, sign(params), callback);
    }

    public static Callback.Cancelable requestMall(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, sign(params), callback);
    }

    public static Callback.Cancelable getSigned(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.GET, url, sign(params), callback);
    }

    /** POST of the object as a JSON body. */
    public static Callback.Cancelable postJson(String url, JSONObject data, Callback.CommonCallback callback) throws JSONException {
        return execute(HttpMethod.POST, url, null, data.toString(), null, callback);
    }

    public static Callback.Cancelable postJson(String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(HttpMethod.POST, url, null, new JSONObject(params).toString(), null, callback);
    }

    /** Downloads the URL into the file at savePath; onSuccess receives that File. */
    public static Callback.Cancelable postRawBody(String url, String savePath, Callback.CommonCallback callback) {
        return execute(HttpMethod.GET, url, null, null, savePath, callback);
    }

    /**
     * Whether the list may go on past this page: the list holds every row loaded so far, and a
     * full last page means the server may have more.
     */
    public static boolean hasPage(int pageNum, int pageSize, List<?> list) {
        return list != null && list.size() >= pageNum * pageSize;
    }

    /** Seconds since 1970, as the server's timestamps are. */
    public static String getTimestamp() {
        return (new Date().getTime() / 1000) + "";
    }

    /** The app's cloud account (saved at login by LoginManager). */
    public static String getAppId() {
        return "" + AppPrefs.getInt("SKEY_APP_ID");
    }

    public static String getAppToken() {
        return AppPrefs.getString("SKEY_ACCESS_TOKEN");
    }

    /** Emoji and other characters outside the basic plane, which the server can't store. */
    public static boolean containsInvalidChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The signed parameters: the caller's (a timestamp it set is kept), the saved user_key, the
     * timestamp, and sign = md5(user_key + timestamp + user secret), as checkLogin signs getToken.
     */
    static Map<String, Object> sign(Map<String, ?> params) {
        Map<String, Object> signed = new HashMap<>();
        if (params != null) {
            signed.putAll(params);
        }
        String userKey = AppPrefs.getString("SKEY_USER_KEY");
        Object timestamp = signed.get("timestamp");
        if (timestamp == null || "".equals(timestamp)) {
            timestamp = getTimestamp();
        }
        signed.put("user_key", userKey);
        signed.put("timestamp", timestamp);
        signed.put("sign", md5(userKey + timestamp + AppPrefs.getString("SKEY_USER_SECRET")));
        if ("".equals(signed.get("sign_type"))) {
            signed.put("sign_type", "MD5");
        }
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL the request goes to: on the server the setting names, if any, with the same path. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int scheme = url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (path < 0 ? "/" : url.substring(path));
    }

    private static Callback.Cancelable execute(HttpMethod method, String url, Map<String, ?> params, Callback.CommonCallback callback) {
        return execute(method, url, params, null, null, callback);
    }

    private static Callback.Cancelable execute(HttpMethod method, String url, Map<String, ?> params, String json,
                                   String savePath, Callback.CommonCallback callback) {
        if (callback instanceof BaseHttpCallback) {
            ((BaseHttpCallback) callback).setApiUrl(url);
        }
        RequestParams request = new RequestParams(serverUrl(url));
        request.setHeader("user_key", AppPrefs.getString("SKEY_USER_KEY"));
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue().toString();
                if (method == HttpMethod.GET) {
                    request.addQueryStringParameter(entry.getKey(), value);
                } else {
                    request.addBodyParameter(entry.getKey(), value);
                }
            }
        }
        if (json != null) {
            request.setAsJsonContent(true);
            request.setBodyContent(json);
        }
        Callback.Cancelable cancelable;
        if (savePath != null) {
            request.setSaveFilePath(savePath);
            cancelable = x.http().request(method, request, new FileDelivery(callback));
        } else {
            cancelable = x.http().request(method, request, new TextDelivery(callback));
        }
        return cancelable;
    }

    /** Hands xUtils' answer on to the app's callback (which may be null); T is the result type. */
    private static class Delivery<T> implements Callback.CommonCallback<T> {
        private final Callback.CommonCallback callback;

        Delivery(Callback.CommonCallback callback) {
            this.callback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(T result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (callback != null) {
                callback.onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (callback != null) {
                callback.onCancelled(cex);
            }
        }

        @Override
        public void onFinished() {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /** xUtils reads the result type from these: the body as text, or the downloaded file. */
    private static class TextDelivery extends Delivery<String> {
        TextDelivery(Callback.CommonCallback callback) {
            super(callback);
        }
    }

    private static class FileDelivery extends Delivery<File> {
        FileDelivery(Callback.CommonCallback callback) {
            super(callback);
        }
    }
}
