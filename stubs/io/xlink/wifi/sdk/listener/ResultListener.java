/*
 * Stand-in for the XLink Wi-Fi SDK's ResultListener: the answer code to a text or number sent over
 * the cloud.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;

public interface ResultListener {
    void onState(Device device, int state);
}
