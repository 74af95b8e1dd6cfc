/*
 * Builds and posts the SDK's analytics events, banner requests, app-key checks and cached-event
 * uploads to the server. Public calls turn a HzSDKBean into a parameter map with buildParams, and
 * buildQuery adds shared device fields and AES-encrypts the URL-encoded string. request then sends
 * that string as a form field named data, over HTTPS or plain HTTP. Static state is shared by
 * every instance: deviceId, the cached activeStatus, and appChecked, which once set makes every
 * send re-check the app key first. Constructing an instance starts a background upload of cached
 * event files.
 */
package com.pelnovik.hezisdk.httpClient;

import android.content.Context;
import android.text.TextUtils;

import com.pelnovik.hezisdk.bean.HzSDKBean;
import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.database.SdkDatabase;
import com.pelnovik.hezisdk.utils.ApiUrls;
import com.pelnovik.hezisdk.utils.CommonUtils;
import com.pelnovik.hezisdk.utils.HzSDKFileUtils;
import com.pelnovik.hezisdk.utils.Logger;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求
 */
public class HzSDKHttpRequest {

    private Context context;
    private HzSDKFileUtils fileUtils;
    /**
     * Generated once per process by the first constructor, then sent as device_id by every
     * buildQuery.
     */
    public static String deviceId;
    /**
     * Activation flag cached from the database or the last checkApp response; an empty value
     * forces a lookup.
     */
    private static String activeStatus;
    /**
     * Set after the first checkApp response parses as JSON; from then on request calls
     * checkApp(true) before each send.
     */
    private static AtomicBoolean appChecked = new AtomicBoolean(false);
    /**
     * Milliseconds, used by both the HTTPS branch and postTo.
     */
    private final int connectTimeout = 6 * 1000;
    private final int readTimeout = 20 * 1000;


    /**
     * The upload starts before deviceId is set, but deviceId is static, so only the first instance
     * in a process generates it.
     */
    public HzSDKHttpRequest(Context mContext) {
        context = mContext.getApplicationContext();
        fileUtils = new HzSDKFileUtils(context);
        uploadCachedData();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtils.generateDeviceId();
        }
    }

    /**
     * 发送打点数据
     *
     * @return
     */
    public String sendTrigger(HzSDKBean hzDataSDK) {

        // Event and username are required; if either is missing the method returns null without a
        // request. Otherwise it returns the server body, which is null on a non-200 status or a
        // failed send, or "" if an exception escapes.
        if (TextUtils.isEmpty(hzDataSDK.getEvent())) {
            Logger.log("hdhzSdk", "event value is null!");
            return null;
        }
        if (TextUtils.isEmpty(hzDataSDK.getUserName())) {
            Logger.log("hdhzSdk", "username value is null!");
            return null;
        }
        String triggerResult = null;

        HashMap<String, String> paramsMap = buildParams(hzDataSDK);
        String query = buildQuery(paramsMap, true);
        try {

            Logger.log("request URL=", ApiUrls.baseUrl + ApiUrls.triggerPath);
            triggerResult = request(ApiUrls.baseUrl + ApiUrls.triggerPath, query);
            Logger.log("HdhzSDK trigger result==>", triggerResult + "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return triggerResult;

    }

    /**
     * 构建请求参数
     *
     * @param hzDataSDK
     */
    private HashMap<String, String> buildParams(HzSDKBean hzDataSDK) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // When HzSdkManager.appKey is still empty, takes the app key from the stored config and
        // keeps it there for later calls.
        if (TextUtils.isEmpty(HzSdkManager.appKey)) {
            SdkDatabase sdkDatabase = SdkDatabase.getInstance(context);
            Map<String, String> configMap = sdkDatabase.queryAppConfig(null, null);
            if (null != configMap) {
                HzSdkManager.appKey = configMap.get("appKey");
            }
        }

        paramsMap.put("key", HzSdkManager.appKey);
        if (!TextUtils.isEmpty(hzDataSDK.getPositionKey())) {

            paramsMap.put("position_key", hzDataSDK.getPositionKey());
        }

        if (!TextUtils.isEmpty(hzDataSDK.getEvent())) {
            paramsMap.put("event", hzDataSDK.getEvent());
        }

        // Username and mobile are always sent; concatenation turns a null value into the text
        // "null".
        paramsMap.put("username", "" + hzDataSDK.getUserName());
        paramsMap.put("mobile", "" + hzDataSDK.getMobile());
        if (!TextUtils.isEmpty(hzDataSDK.getProvince())) {
            paramsMap.put("province", hzDataSDK.getProvince());
        }

        if (!TextUtils.isEmpty(hzDataSDK.getCity())) {
            paramsMap.put("city", hzDataSDK.getCity());
        }

        if (!TextUtils.isEmpty(hzDataSDK.getSex())) {
            paramsMap.put("sex", hzDataSDK.getSex());
        }

        if (!TextUtils.isEmpty(hzDataSDK.getPrice())) {
            paramsMap.put("price", hzDataSDK.getPrice());
        }

        // Reserve params go in last, so a reserve entry named like a fixed field, for example
        // "event", replaces it; buildQuery later overwrites shared fields such as "os".
        if (null != hzDataSDK.getReserveParams() && hzDataSDK.getReserveParams().size() > 0) {
            paramsMap.putAll(hzDataSDK.getReserveParams());
        }
        return paramsMap;

    }

    /**
     * 请求banner
     *
     * @param appKey
     * @param hzDataSDK
     * @return
     */
    public String requestBanner(String appKey, HzSDKBean hzDataSDK) {
        // The appKey argument is only checked for emptiness; the key actually sent comes from
        // HzSdkManager.appKey through buildParams.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(hzDataSDK.getPositionKey())) {
            Logger.log("HdhzSDK_result", "ERROR:key value or positionkey is null");
            return null;
        }
        String bannerResult = null;


        HashMap<String, String> paramsMap = buildParams(hzDataSDK);

        try {
            Logger.log("request URL=", ApiUrls.baseUrl + ApiUrls.bannerPath);

            String query = buildQuery(paramsMap, true);
            bannerResult = request(ApiUrls.baseUrl + ApiUrls.bannerPath, query);
            Logger.log("HdhzSDK banner result==>", bannerResult + "");
        } catch (Exception e) {
            Logger.log("HdhzSDK_request", "request error :" + e);
        }
        return bannerResult;

    }


    /**
     * Decides whether the app key is active: from cache when isUseDBCache is true and a status is
     * known, otherwise by asking the server.
     */
    public boolean checkApp(boolean isUseDBCache) {
        boolean canUse = false;
        // Loads the status at most until one is found. With no app key it takes the first stored
        // config and adopts its key; otherwise it queries by key only when the cache is allowed.
        if (TextUtils.isEmpty(activeStatus)) {
            if (TextUtils.isEmpty(HzSdkManager.appKey)) {
                SdkDatabase sdkDatabase = SdkDatabase.getInstance(context);
                Map<String, String> configMap = sdkDatabase.queryAppConfig(null, null);
                if (null != configMap) {
                    HzSdkManager.appKey = configMap.get("appKey");
                    activeStatus = configMap.get("active");
                    String expireTm = configMap.get("expire_time");
                }
            } else {
                if (isUseDBCache) {
                    SdkDatabase sdkDatabase = SdkDatabase.getInstance(context);
                    Map<String, String> configMap = sdkDatabase.queryAppConfig("appKey", HzSdkManager.appKey);
                    if (null != configMap) {
                        activeStatus = configMap.get("active");
                        String expireTm = configMap.get("expire_time");
                    }
                }
            }
        }

        // On the cached path only "0" means active; any other value logs the expiry message and
        // returns false without a network call.
        if (!TextUtils.isEmpty(activeStatus) && isUseDBCache) {
            if (activeStatus.equals("0")) {
                canUse = true;
            } else {

                Logger.log("checkApp result", "appkey 已经失效,请检查账号是否过期");
            }
            return canUse;
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", "" + HzSdkManager.appKey);

        String query = buildQuery(paramsMap, true);

        String checkResult = request(ApiUrls.baseUrl + ApiUrls.checkAppPath, query);

        if (!TextUtils.isEmpty(checkResult)) {
            try {
                JSONObject resultObj = new JSONObject(checkResult);
                JSONObject contentObj = resultObj.optJSONObject("content");
                // Marked as checked once the body is valid JSON, even without a content object,
                // which turns on the pre-check in request for all later sends.
                appChecked.set(true);
                if (null != contentObj) {
                    // A missing active value counts as "0", and only "1" is rejected, so "0" or
                    // any other value such as "2" returns true.
                    activeStatus = contentObj.optString("active", "0");
                    if (activeStatus.equals("1")) {
                        Logger.log("checkApp result", "appkey 已经失效,请检查账号是否过期");
                    } else {
                        canUse = true;
                    }

                    //更新缓存
                    String cacheParams = "active = " + activeStatus + ",expire_time = " + System.currentTimeMillis();
                    // Stores the new status and the current time in milliseconds in APP_CONFIG as
                    // one comma-separated assignment string.
                    SdkDatabase sdkDatabase = SdkDatabase.getInstance(context);
                    sdkDatabase.updateRecord("APP_CONFIG", cacheParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return canUse;
    }

    /**
     * 发送支持https的请求
     *
     * @param urlPath
     * @param data
     * @return
     */
    public String request(String urlPath, String data) {
        // Once appChecked is set, an inactive key blocks every send with null before any
        // connection; with activeStatus cached, checkApp(true) answers without a network call.
        if (appChecked.get()) {
            if (!checkApp(true)) {
                return null;
            }
        }

        try {
            // The https test runs on the string HttpHelper.serverUrl returns, not on the original
            // path.
            urlPath = HttpHelper.serverUrl(urlPath);
            URL url = new URL(urlPath);

            if (urlPath.startsWith("https://")) {
                try {
                    //https的请求
                    SSLContext sc = SSLContext.getInstance("TLS");
                    // Null arguments make SSLContext use the default key managers, trust managers
                    // and random source.
                    sc.init(null, null, null);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setSSLSocketFactory(sc.getSocketFactory());

                    // The whole payload goes in one URL-encoded form field named data, and
                    // Content-Length counts the bytes of that same string.
                    StringBuilder sb = new StringBuilder();
                    sb.append("data=");
                    sb.append(CommonUtils.urlEncode(data));

                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));

                    // writeBytes keeps only the low byte of each char, which matches the length
                    // header as long as the encoded body is ASCII.
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.writeBytes(sb.toString());
                    dos.flush();
                    dos.close();
                    if (conn.getResponseCode() == 200) {
                        return readStream(conn.getInputStream());
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                    return postTo(url, data);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    return postTo(url, data);
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    return postTo(url, data);
                }
            } else {

                return postTo(url, data);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传保存的事件数据
     */
    private void uploadCachedData() {
        // Does nothing offline, or when readCachedFiles returns an empty map of path to stored
        // content.
        if (!CommonUtils.isNetworkAvailable(context)) {
            return;
        }
        final HashMap<String, String> cachedFiles = fileUtils.readCachedFiles();
        if (cachedFiles.isEmpty()) {
            return;
        }
        final List<String> dataList = new ArrayList<String>();
        Set<String> fileNames = cachedFiles.keySet();
        Iterator<String> iterator = fileNames.iterator();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
        while (iterator.hasNext()) {
            String path = iterator.next();
            String encryContent = cachedFiles.get(path);
            // The file name minus its last four characters must be epoch milliseconds, e.g.
            // 1500000000000.txt gives 1500000000000; a non-numeric name makes Long.valueOf throw
            // out of the constructor.
            String subPath = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);

            HashMap<String, String> tempParams = new HashMap<>();
            tempParams.put("key", "" + HzSdkManager.appKey);
            tempParams.put("type", "android_sdk");
            // The content is sent as read from the file; these records skip buildQuery, so no
            // shared fields are added and request sends them unencrypted.
            tempParams.put("content", "" + encryContent);
            tempParams.put("created_at", "" + sdf.format(Long.valueOf(subPath)));
            JSONObject jsonObject = new JSONObject(tempParams);
            // dataList.toString() later joins the objects as [a, b], which is valid JSON array
            // text.
            dataList.add(jsonObject.toString());

        }

        // Posts on a new thread because Android forbids network I/O on the main thread; the
        // constructor returns at once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String postResult = request(ApiUrls.baseUrl + ApiUrls.uploadPath, dataList.toString());
                if (!TextUtils.isEmpty(postResult)) {
                    try {
                        JSONObject resultobj = new JSONObject(postResult);
                        // Only an error field equal to 0 counts as success; a missing field reads
                        // as -1 and leaves the files for the next instance.
                        if (resultobj.optInt("error", -1) == 0) {
                            String savePath = fileUtils.getCachePath();
                            if (TextUtils.isEmpty(savePath)) {
                                return;
                            }
                            File file = new File(savePath);
                            fileUtils.deleteFile(file);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * 发送不支持https的请求
     *
     * @param url
     * @param data
     * @return
     */
    private String postTo(URL url, String data) throws Exception {
        // Plain-connection twin of the HTTPS branch, with the same timeouts, body and headers;
        // exceptions propagate to request, and a non-200 status returns null.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");

        StringBuilder sb = new StringBuilder();

        sb.append("data=");
        sb.append(CommonUtils.urlEncode(data));

        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", String.valueOf(sb.toString().getBytes().length));

        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.writeBytes(sb.toString());
        dos.flush();
        dos.close();
        if (conn.getResponseCode() == 200) {
            return readStream(conn.getInputStream());
        }
        return null;
    }

    /**
     * 拼接字符串并加密
     *
     * @param map
     * @return
     */
    public String buildQuery(Map<String, String> map, boolean isNeedsEncry) {

        // Mutates the caller's map and overwrites same-named entries. It then joins every entry as
        // key=value with URL-encoded values, in the map's iteration order, which HashMap leaves
        // unspecified.
        if (null != map) {
            if (Logger.isDebug){
                map.put("debug", "1");
            }
            map.put("app_name", "" + HzSdkManager.packageName);
            map.put("sdk_version", "2.4.4.1");
            map.put("device_id", "" + deviceId);
            map.put("width", "" + HzSdkManager.screenWidth);
            map.put("height", "" + HzSdkManager.screenHeight);
            map.put("os", "android");
            map.put("browser", "default");
            map.put("hardware", android.os.Build.MODEL);
            // The fields just added make the map non-empty, so sb is never null at toString.
            StringBuffer sb = null;
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (sb == null) {
                    sb = new StringBuffer();
                } else {
                    sb.append("&");
                }
                sb.append(key).append("=").append(CommonUtils.urlEncode(value));
            }
            String queryStr = sb.toString();
            // If encryption throws, the exception is printed and the unencrypted query string is
            // returned.
            if (isNeedsEncry) {
                try {
                    queryStr = AesCipher.getInstance().encrypt(queryStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return queryStr;
        }
        return "";
    }

    /**
     * 读取流
     *
     * @param inStream
     * @return 字符串
     */
    private String readStream(InputStream inStream) {
        // Reads in 1024-byte chunks and decodes with the platform default charset; an IOException
        // returns "" rather than partial data, and both streams are closed either way.
        String str = "";
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            str = new String(outSteam.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != inStream) {
                    inStream.close();
                }
                if (null != outSteam) {
                    outSteam.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return str;
    }
}
