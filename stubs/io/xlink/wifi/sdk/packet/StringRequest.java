/*
 * Stand-in for the XLink Wi-Fi SDK's StringRequest: writes a text to a device over the LAN; the
 * listener gets the device's answer code, or 0 once sent when no answer is asked for.
 */
package io.xlink.wifi.sdk.packet;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.listener.LegacyListener;

public class StringRequest {
    private final Device device;
    private final String message;
    private final LegacyListener listener;
    private boolean ackRequired;

    public StringRequest(Device device, String message, LegacyListener listener) {
        this.device = device;
        this.message = message;
        this.listener = listener;
    }

    public void setAckRequired(boolean ackRequired) {
        this.ackRequired = ackRequired;
    }

    public int send() {
        return IntRequest.send(PacketFactory.getInstance().createByStrings(device, device.getId(), message),
                ackRequired, listener);
    }
}
