/*
 * Stand-in for the XLink Wi-Fi SDK's AckListener: the answer to a probe (code 0, or -100 when the
 * device did not answer in time), with the device.
 */
package io.xlink.wifi.sdk.callback;

import io.xlink.wifi.sdk.packet.PacketHelper;

public interface AckListener {
    void onAck(PacketHelper packetHelper);
}
