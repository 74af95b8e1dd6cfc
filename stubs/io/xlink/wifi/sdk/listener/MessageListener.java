/*
 * Stand-in for the XLink Wi-Fi SDK's MessageListener: a device that answered a LAN broadcast.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;

public interface MessageListener {
    void onMessage(Device device);
}
