/*
 * Callbacks for the Xlink Wi-Fi SDK. They cover devices found, removed or changing state, data and
 * messages received, connection and disconnection, status reports as string maps, and errors with
 * their exception and extra data.
 */
package com.telnolio.glycuresis.listener;

import io.xlink.wifi.sdk.c_2;

import java.util.Map;

/**
 * Xlink SDK监听器
 */

public interface  XlinkDeviceListener {
    void onLoad();
    void onMessage(String message);
    void onDeviceFound(c_2 device);
    /**
     * Online state arrives as an int rather than a boolean.
     */
    void onDeviceStateChanged(c_2 device, int isOnline);
    void onDataReceived(String sid, String data);
    void onConnected();
    void onDeviceRemoved(c_2 device, int reason);
    void onDisconnected();
    void onStatusReport(Map<String, String> stringStringMap);
    void onError(Exception throwable, Map<String, String> stringStringMap);
    void onFinish();
}
