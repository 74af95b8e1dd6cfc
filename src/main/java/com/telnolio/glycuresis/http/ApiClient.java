package com.telnolio.glycuresis.http;

import com.google.gson.Gson;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.UserProperty;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import org.xutils.common.Callback;


/**
 * 设备云接口: the device cloud's REST calls (accounts, user properties, devices, sharing,
 * firmware). Its answers are the cloud's own JSON, not the app server's envelope. The requests go
 * through HttpHelper, so the server setting reaches them too.
 */
public class ApiClient {
    private static final String BASE = "https://api.xlink.example/v2";
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** Signs in to the cloud with the app's account: answers user_id, authorize, the tokens and expire_in. */
    public void authThirdParty(String source, String openId, String accessToken, String name, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("source", source);
        body.put("open_id", openId);
        body.put("access_token", accessToken);
        body.put("name", name);
        HttpHelper.postJson(BASE + "/user_auth/third", body, callback);
    }

    public void refreshToken(String refreshToken, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("refresh_token", refreshToken);
        HttpHelper.postJson(BASE + "/user/token/refresh", body, callback);
    }

    public void getUser(int userId, Callback.CommonCallback callback) {
        HttpHelper.getParams(BASE + "/user/" + userId, null, callback);
    }

    public void updateNickname(int userId, String nickname, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("nickname", nickname);
        HttpHelper.postJson(BASE + "/user/" + userId, body, callback);
    }

    public void getUserProperty(int userId, Callback.CommonCallback callback) {
        HttpHelper.getParams(BASE + "/user/" + userId + "/property", null, callback);
    }

    /** Stores the family members as the user's property "members". */
    public void updateUserProperty(UserProperty property, int userId, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("members", new Gson().toJson(property.getMembers()));
        HttpHelper.postJson(BASE + "/user/" + userId + "/property", body, callback);
    }

    /** The devices the user has subscribed: {"count": n, "list": [{id, mac, product_id, access_key, name, role}]}. */
    public void getSubscribeDevices(int userId, Callback.CommonCallback callback) {
        HttpHelper.getParams(BASE + "/user/" + userId + "/subscribe/devices", null, callback);
    }

    /** Removes the device from the user's devices. */
    public void deleteDevice(int userId, int deviceId, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("device_id", "" + deviceId);
        HttpHelper.postJson(BASE + "/user/" + userId + "/unsubscribe", body, callback);
    }

    public void updateDeviceName(DeviceBean device, String name, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("name", name);
        HttpHelper.postJson(deviceUrl(device), body, callback);
    }

    public void updateDeviceProperty(DeviceBean device, String key, String value, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put(key, value);
        HttpHelper.postJson(deviceUrl(device) + "/property", body, callback);
    }

    /** Answers the device's current and newest firmware versions. */
    public void getNewestDeviceVersion(DeviceBean device, Callback.CommonCallback callback) {
        HttpHelper.postJson(BASE + "/upgrade/firmware/check_newest_version", deviceBody(device), callback);
    }

    /** Asks the device to upgrade to the newest firmware. */
    public void getDeviceUpgrade(DeviceBean device, Callback.CommonCallback callback) {
        HttpHelper.postJson(BASE + "/upgrade/device", deviceBody(device), callback);
    }

    /** A share by QR code: answers its invite_code. */
    public void createQrShare(int deviceId, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("device_id", "" + deviceId);
        body.put("mode", "qrcode");
        HttpHelper.postJson(BASE + "/share/device", body, callback);
    }

    /** A share sent to another user of the app. */
    public void shareDevice(String userId, int deviceId, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("device_id", "" + deviceId);
        body.put("mode", "app");
        HttpHelper.postJson(BASE + "/share/device", body, callback);
    }

    /** The shares the user sent or received. */
    public void getShareDeviceList(Callback.CommonCallback callback) {
        HttpHelper.getParams(BASE + "/share/device/list", null, callback);
    }

    public void loadShareHistory(Callback.CommonCallback callback) {
        HttpHelper.getParams(BASE + "/share/device/list", null, callback);
    }

    public void acceptShare(String inviteCode, Callback.CommonCallback callback) {
        shareAction("accept", inviteCode, callback);
    }

    public void refuseShare(String inviteCode, Callback.CommonCallback callback) {
        shareAction("deny", inviteCode, callback);
    }

    public void cancelShare(String inviteCode, Callback.CommonCallback callback) {
        shareAction("cancel", inviteCode, callback);
    }

    private void shareAction(String action, String inviteCode, Callback.CommonCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("invite_code", inviteCode);
        HttpHelper.postJson(BASE + "/share/device/" + action, body, callback);
    }

    private static String deviceUrl(DeviceBean device) {
        return BASE + "/product/" + device.getProductID() + "/device/" + device.getDeviceID();
    }

    private static Map<String, String> deviceBody(DeviceBean device) {
        Map<String, String> body = new HashMap<>();
        body.put("product_id", device.getProductID());
        body.put("device_id", "" + device.getDeviceID());
        return body;
    }
}
