/*
 * Stand-in for the XLink Wi-Fi SDK's ResponseListener: a device's answer to a write (code and
 * value). A write that could not be made is reported through onResult, which hands on to
 * onResponse with the failure code.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.packet.PacketHelper;

public interface ResponseListener {
    void onResponse(Device device, int result, int value);

    default void onResult(PacketHelper trace) {
        onResponse(trace.device, trace.code, 0);
    }
}
