/*
 * Stand-in for the XLink Wi-Fi SDK's ReadListener: a value read from a device, with the answer code.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;

public interface ReadListener {
    void onRead(Device device, int code, int value);
}
