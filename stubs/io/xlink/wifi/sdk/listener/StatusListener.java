/*
 * Stand-in for the XLink Wi-Fi SDK's StatusListener: the delivery of bytes sent to a device (code
 * 0 delivered, -100 no answer in time) with the message id the send answered.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;

public interface StatusListener {
    void onStatus(Device device, int code, int messageId);
}
