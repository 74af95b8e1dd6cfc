/*
 * Stand-in for the XLink Wi-Fi SDK's SendListener: the device's answer code to a batch of data points.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;

public interface SendListener {
    void onResult(Device device, int code);
}
