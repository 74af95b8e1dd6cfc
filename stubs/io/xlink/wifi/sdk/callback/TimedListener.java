/*
 * Stand-in for the XLink Wi-Fi SDK's TimedListener: the device's answer code to a request that
 * waits a given time (-100 when no answer came).
 */
package io.xlink.wifi.sdk.callback;

import io.xlink.wifi.sdk.Device;

public interface TimedListener {
    void onResult(Device device, int state);
}
