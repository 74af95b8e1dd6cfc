/*
 * Stand-in for the XLink Wi-Fi SDK's PacketHelper: an outcome code with its device, handed to the
 * listeners; attach() addresses a request's packet to the request's device before it is sent.
 */
package io.xlink.wifi.sdk.packet;

import io.xlink.wifi.sdk.Device;

public class PacketHelper {
    public int code;
    public Device device;

    public PacketHelper(int code) {
        this.code = code;
    }

    public static void attach(Device device, OutgoingRequest request) {
        if (request.getPacket().getDevice() != device) {
            request.getPacket().setDevice(device);
        }
    }
}
