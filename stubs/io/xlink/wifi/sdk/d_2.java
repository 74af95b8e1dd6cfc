/*
 * Stand-in for the XLink Wi-Fi SDK's public agent (obfuscated as io.xlink.wifi.sdk.d_2), the one the
 * app's device screens call. It hands on to the SDK's XlinkAgent: starting and stopping, the
 * device list, connecting (probe and access-key handshake on the LAN), pipe data and scans; setting
 * a device's access key, fetching its subscription key and subscribing go to the device over the
 * LAN. Codes: -1 the agent is not initialised, -4 the LAN service is not running.
 */
package io.xlink.wifi.sdk;

import io.xlink.wifi.sdk.callback.TimedListener;
import io.xlink.wifi.sdk.config.Config;
import io.xlink.wifi.sdk.listener.ReadListener;
import io.xlink.wifi.sdk.manager.DeviceRegistry;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.packet.PacketFactory;

public class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 b() {
        return instance;
    }

    private static XlinkAgent agent() {
        return XlinkAgent.getInstance();
    }

    /** Starts the LAN service. */
    public int c() {
        return agent().start();
    }

    /** Whether the LAN service runs. */
    public boolean f() {
        return agent().isUdpRunning();
    }

    /** Stops the LAN and cloud services. */
    public void e() {
        agent().stop();
    }

    /** Forgets every device. */
    public void d() {
        agent().clearDevices();
    }

    /** Adds a device to the agent's list. */
    public void d(c_2 device) {
        DeviceRegistry.getInstance().updateDevice(device);
    }

    /** Asks a device for its state. */
    public int c(c_2 device) {
        return agent().requestState(device);
    }

    /** Logs in to the XLink cloud, at the cloud server of Config.host (-8 while none is set). */
    public int a(int appId, String authKey) {
        XlinkAgent.setCredentials(authKey, String.valueOf(appId));
        return agent().connectCloud(appId, Config.host);
    }

    /** Connects to a device with its access key; -6: the device is not in the agent's list. */
    public int a(final c_2 device, int accessKey, final io.xlink.wifi.sdk.g.a_2 listener) {
        return agent().connectDevice(device, String.valueOf(accessKey),
                helper -> listener.a(helper.device instanceof c_2 ? (c_2) helper.device : device, helper.code));
    }

    /** Sends pipe data; answers the message id. */
    public int a(final c_2 device, byte[] data, final io.xlink.wifi.sdk.g.e_2 listener) {
        return agent().sendBytes(device, data,
                (sent, code, messageId) -> listener.a(sent instanceof c_2 ? (c_2) sent : device, code, messageId));
    }

    /** Looks for the devices of a product on the LAN. */
    public int scanDeviceByProductId(final String productId, final io.xlink.wifi.sdk.g.d_2 listener) {
        return agent().sendMessage(productId, found -> {
            if (productId.equals(found.getProductId()) && found instanceof c_2) {
                listener.a((c_2) found);
            }
        });
    }

    /** Sets the access key of a device that has none (binds it); answers the message id. */
    public int setDeviceAccessKey(final c_2 device, int accessKey, final io.xlink.wifi.sdk.g.g listener) {
        final Packet packet = PacketFactory.getInstance().createAccessKey(device, accessKey);
        return sendToDevice(packet, (TimedListener) (answered, code) -> listener.a(device, code, packet.getSequence()));
    }

    /** Fetches a device's subscription key with its access key. */
    public int a(final c_2 device, int accessKey, final io.xlink.wifi.sdk.g.b_2 listener) {
        Packet packet = PacketFactory.getInstance().createSubscribeKeyRequest(device, accessKey);
        return sendToDevice(packet, (ReadListener) (answered, code, value) -> listener.a(device, code, value));
    }

    /** Subscribes this account to a device with its subscription key. */
    public int subscribeDevice(final c_2 device, int subscribeKey, final io.xlink.wifi.sdk.g.i listener) {
        Packet packet = PacketFactory.getInstance().createSubscribe(device, subscribeKey);
        return sendToDevice(packet, (TimedListener) (answered, code) -> listener.a(device, code));
    }

    private int sendToDevice(Packet packet, Object listener) {
        if (!XlinkAgent.initialized) {
            return -1;
        }
        if (!XlinkUdpService.isRunning()) {
            return -4;
        }
        XlinkUdpService.getInstance().send(new OutgoingRequest(packet, listener));
        return packet.getSequence();
    }
}
