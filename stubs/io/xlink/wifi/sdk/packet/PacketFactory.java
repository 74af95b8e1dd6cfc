/*
 * Stand-in for the XLink Wi-Fi SDK's PacketFactory: builds each kind of packet (see Packet for the
 * wire form) with the next sequence number; requestState also sends its packet.
 */
package io.xlink.wifi.sdk.packet;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.XlinkUdpService;
import io.xlink.wifi.sdk.callback.AckListener;
import io.xlink.wifi.sdk.data.DataPoint;

import java.util.List;

public class PacketFactory {
    private static final PacketFactory instance = new PacketFactory();
    private int sequence;

    public static PacketFactory getInstance() {
        return instance;
    }

    private synchronized Packet create(int type, Device device) {
        sequence = sequence % 0xFFFF + 1;
        Packet packet = new Packet(type, sequence);
        if (device != null) {
            packet.setDevice(device);
        }
        return packet;
    }

    /** A text broadcast to every device on the LAN (a scan: the text is the product id). */
    public Packet createText(int channel, String text) {
        Packet packet = create(Packet.SCAN, null).add(text).add(channel);
        packet.flag = true;
        return packet;
    }

    /** A probe the device acknowledges. */
    public Packet createAckable(Device device, int count) {
        return create(Packet.PROBE, device).add(count);
    }

    /** A handshake with the device's access key as text. */
    public Packet createTimedByString(Device device, String key) {
        return create(Packet.HANDSHAKE, device).add(key);
    }

    /** A handshake with a number. */
    public Packet createTimedById(Device device, int value) {
        return create(Packet.HANDSHAKE_INT, device).add(value);
    }

    /** Writes a text value under a key. */
    public Packet createByStrings(Device device, String key, String data) {
        return create(Packet.VALUE_TEXT, device).add(key).add(data);
    }

    /** Writes a number. */
    public Packet createById(Device device, int value) {
        return create(Packet.VALUE_INT, device).add(value);
    }

    public Packet createDataPoints(Device device, List<DataPoint> points) {
        Packet packet = create(Packet.DATA_POINTS, device);
        for (DataPoint point : points) {
            packet.add(point.getIndex()).add(point.getValue());
        }
        return packet;
    }

    /** Sends the key and value last written to the device again. */
    public Packet createRequest(Device device) {
        return create(Packet.REQUEST, device).add(device.getKey()).add(device.getValue());
    }

    /** Pipe data: bytes for the device's own protocol. */
    public Packet createBytes(Device device, byte flag, byte[] bytes) {
        return create(Packet.PIPE, device).add(new byte[]{flag}).add(bytes);
    }

    public Packet createRead(Device device, int key) {
        return create(Packet.READ, device).add(key);
    }

    /** Tells a device on the LAN that the app leaves; null for a device not seen on the LAN. */
    public Packet createOfflinePacket(Device device) {
        if (!device.isLocal()) {
            return null;
        }
        Packet packet = create(Packet.OFFLINE, device);
        packet.setAnswerWanted(false);
        return packet;
    }

    public Packet createAccessKey(Device device, int accessKey) {
        return create(Packet.SET_ACCESS_KEY, device).add(accessKey);
    }

    public Packet createSubscribeKeyRequest(Device device, int accessKey) {
        return create(Packet.GET_SUBSCRIBE_KEY, device).add(accessKey);
    }

    public Packet createSubscribe(Device device, int subscribeKey) {
        return create(Packet.SUBSCRIBE, device).add(subscribeKey);
    }

    /** The app leaves the cloud (code: why). */
    public Packet createDisconnect(int code) {
        Packet packet = create(Packet.OFFLINE, null).add(code);
        packet.setAnswerWanted(false);
        return packet;
    }

    public Packet createState(Device device, int flag) {
        return create(Packet.STATE, device).add(flag);
    }

    /** Asks the device for its state, and sends that request. */
    public void requestState(Device device, AckListener listener) {
        XlinkUdpService.getInstance().send(new OutgoingRequest(createState(device, 0), listener));
    }
}
