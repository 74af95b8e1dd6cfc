/*
 * Stand-in for the XLink Wi-Fi SDK's EventListener: data a device sends on its own.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;

public interface EventListener {
    void onEvent(Device device, byte[] data);
}
