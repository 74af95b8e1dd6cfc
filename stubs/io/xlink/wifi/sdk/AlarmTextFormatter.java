/*
 * Stand-in for the XLink Wi-Fi SDK's device JSON form (AlarmTextFormatter): a device to and from
 * a JSONObject with its id, product, keys, version and data.
 */
package io.xlink.wifi.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmTextFormatter {
    private static final AlarmTextFormatter instance = new AlarmTextFormatter();

    public static AlarmTextFormatter getInstance() {
        return instance;
    }

    public Device fromJson(JSONObject json) {
        c_2 device = new c_2(json.optString("mac"));
        device.setProductId(json.optString("productId", null));
        device.setDeviceId(json.optInt("deviceId"));
        device.setAccessKey(json.optInt("accessKey"));
        device.setSubscribeKey(json.optInt("subscribeKey"));
        device.setVersion(json.optInt("version"));
        device.setData(json.optString("data", null));
        return device;
    }

    public JSONObject toJson(Device device) throws JSONException {
        return new JSONObject()
                .put("mac", device.getMacAddress())
                .put("productId", device.getProductId())
                .put("deviceId", device.getDeviceId())
                .put("accessKey", device.getAccessKey())
                .put("subscribeKey", device.getSubscribeKey())
                .put("version", device.getVersion())
                .put("data", device.getData());
    }
}
