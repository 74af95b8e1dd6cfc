/*
 * Stand-in for the XLink Wi-Fi SDK's LegacyListener: the outcome of a request or a connection, as
 * a code with the device.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.packet.PacketHelper;

public interface LegacyListener {
    void onResult(PacketHelper packetHelper);
}
