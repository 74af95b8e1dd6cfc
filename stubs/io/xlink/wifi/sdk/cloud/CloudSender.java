/*
 * Stand-in for the XLink Wi-Fi SDK's CloudSender: each send builds its packet (PacketFactory) and
 * hands it to the cloud service; the int sends answer the packet's sequence number, or -4 when no
 * cloud service runs.
 */
package io.xlink.wifi.sdk.cloud;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.XlinkTcpService;
import io.xlink.wifi.sdk.callback.AckListener;
import io.xlink.wifi.sdk.data.DataPoint;
import io.xlink.wifi.sdk.listener.ResponseListener;
import io.xlink.wifi.sdk.listener.ResultListener;
import io.xlink.wifi.sdk.listener.SendListener;
import io.xlink.wifi.sdk.listener.StatusListener;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.packet.PacketFactory;

import java.util.List;

public class CloudSender {
    private static final CloudSender instance = new CloudSender();

    public static CloudSender getInstance() {
        return instance;
    }

    private static PacketFactory packets() {
        return PacketFactory.getInstance();
    }

    private int send(Packet packet, Object listener, int timeoutSeconds) {
        XlinkTcpService service = XlinkTcpService.getInstance();
        if (service == null) {
            return -4;
        }
        service.send(new OutgoingRequest(packet, listener, timeoutSeconds));
        return packet.getSequence();
    }

    private int sendNoReply(Packet packet, Object listener) {
        packet.setAnswerWanted(false);
        return send(packet, listener, 0);
    }

    public void disconnect(int code) {
        send(packets().createDisconnect(code), null, 0);
    }

    public void requestState(Device device, int flag, AckListener listener, int timeoutSeconds) {
        send(packets().createState(device, flag), listener, timeoutSeconds);
    }

    public int sendBatch(Device device, List<DataPoint> points, SendListener listener) {
        return send(packets().createDataPoints(device, points), listener, 0);
    }

    public int sendBytes(Device device, byte flag, byte[] bytes, StatusListener listener, int type) {
        return send(packets().createBytes(device, flag, bytes).add(type), listener, 0);
    }

    public int sendBytesById(int deviceId, byte flag, byte[] bytes, StatusListener listener, int type) {
        return send(packets().createBytes(null, flag, bytes).add(type).add(deviceId), listener, 0);
    }

    public void sendInt(Device device, int value, ResultListener listener) {
        send(packets().createById(device, value), listener, 0);
    }

    public void sendIntNoReply(Device device, int value, ResultListener listener) {
        sendNoReply(packets().createById(device, value), listener);
    }

    public int sendRaw(int deviceId, short messageId, byte message, int type) {
        return sendNoReply(packets().createBytes(null, message, new byte[0]).add(type).add(deviceId).add(messageId), null);
    }

    public void sendText(Device device, String text, ResultListener listener) {
        send(packets().createByStrings(device, device.getId(), text), listener, 0);
    }

    public void sendTextNoReply(Device device, String text, ResultListener listener) {
        sendNoReply(packets().createByStrings(device, device.getId(), text), listener);
    }

    public int sendValue(Device device, String key, String data, ResponseListener listener, int type) {
        return send(packets().createByStrings(device, key, data).add(type), listener, 0);
    }
}
