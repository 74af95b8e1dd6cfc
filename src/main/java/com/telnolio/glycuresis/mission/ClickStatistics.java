/*
 * Sends one click-statistics record to the server. recordClick builds form fields for the click
 * type, the clicked item's id and a device identifier, then posts them through HttpHelper. Both
 * the response and any error are ignored.
 */
package com.telnolio.glycuresis.mission;

import android.content.Context;

import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class ClickStatistics {
    public static final String typeOne = "1";
    public static final String typeThree = "3";
    public static final String typeFour = "4";

    /**
     * 上报点击统计
     *
     * @param type    统计类型
     * @param typeId  被点击内容的id
     **/
    public static void recordClick(Context mContext, String type, String typeId) {
        Map<String, String> map = new HashMap<>();
        map.put("doSubmit", "1");
        map.put("type", type);
        // Any exception while reading the identifier from getPhoneInfo is caught, and the field is
        // sent as an empty string so the click is still reported.
        try {
            map.put("imsi", DeviceInfoUtil.getPhoneInfo(mContext, 2));
        } catch (Exception e) {
            map.put("imsi", "");
        }
        map.put("type_id", typeId);
        // The response body goes to handleResponse, which does nothing, and errors are dropped, so
        // callers get no result.
        HttpHelper.postBody("http://api.server.example/webapp/Statisticsclickcountindex/add", map, new BaseHttpCallback() {
            @Override
            public void onSuc(Object res) {
                handleResponse((String) res);
            }

            public void handleResponse(String s) {

            }

            @Override
            public void onErr(Throwable error, boolean isOnCallback) {

            }

        });
    }
}
