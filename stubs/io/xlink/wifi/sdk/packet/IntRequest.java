/*
 * Stand-in for the XLink Wi-Fi SDK's IntRequest: writes a number (and a value with it) to a device
 * over the LAN; the listener gets the device's answer code, or 0 once sent when no answer is asked
 * for. send() answers the packet's sequence number, -4 when the LAN service is not running.
 */
package io.xlink.wifi.sdk.packet;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.XlinkUdpService;
import io.xlink.wifi.sdk.callback.TimedListener;
import io.xlink.wifi.sdk.listener.LegacyListener;

public class IntRequest {
    private final Device device;
    private final int message;
    private final Integer value;
    private final LegacyListener listener;
    private boolean ackRequired;

    public IntRequest(Device device, int message, LegacyListener listener) {
        this(device, message, null, listener);
    }

    public IntRequest(Device device, int message, int value, LegacyListener listener) {
        this(device, message, Integer.valueOf(value), listener);
    }

    private IntRequest(Device device, int message, Integer value, LegacyListener listener) {
        this.device = device;
        this.message = message;
        this.value = value;
        this.listener = listener;
    }

    public void setAckRequired(boolean ackRequired) {
        this.ackRequired = ackRequired;
    }

    public int send() {
        Packet packet = PacketFactory.getInstance().createById(device, message);
        if (value != null) {
            packet.add(value);
        }
        return send(packet, ackRequired, listener);
    }

    static int send(Packet packet, boolean ackRequired, final LegacyListener listener) {
        if (!XlinkUdpService.isRunning()) {
            return -4;
        }
        packet.setAnswerWanted(ackRequired);
        TimedListener answer = listener == null ? null : new TimedListener() {
            @Override
            public void onResult(Device device, int state) {
                PacketHelper helper = new PacketHelper(state);
                helper.device = device;
                listener.onResult(helper);
            }
        };
        XlinkUdpService.getInstance().send(new OutgoingRequest(packet, answer));
        return packet.getSequence();
    }
}
