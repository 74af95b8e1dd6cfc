/*
 * Stand-in for the XLink Wi-Fi SDK's OutgoingRequest: a packet to send, the listener its answer
 * goes to (any of the SDK's listener types, or none) and how long to wait for that answer.
 */
package io.xlink.wifi.sdk.packet;

import io.xlink.wifi.sdk.Device;

import java.net.InetAddress;

public class OutgoingRequest {
    public static final int DEFAULT_TIMEOUT_SECONDS = 5;

    private final Packet packet;
    private final Object listener;
    private final int timeoutSeconds;
    private volatile boolean sent;

    public OutgoingRequest(Packet packet) {
        this(packet, null, DEFAULT_TIMEOUT_SECONDS);
    }

    public OutgoingRequest(Packet packet, Object listener) {
        this(packet, listener, DEFAULT_TIMEOUT_SECONDS);
    }

    public OutgoingRequest(Packet packet, Object listener, int timeoutSeconds) {
        this.packet = packet;
        this.listener = listener;
        this.timeoutSeconds = timeoutSeconds > 0 ? timeoutSeconds : DEFAULT_TIMEOUT_SECONDS;
    }

    public Packet getPacket() {
        return packet;
    }

    public Device getDevice() {
        return packet.getDevice();
    }

    public InetAddress getTarget() {
        return packet.getAddress();
    }

    public Object getListener() {
        return listener;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void markSent() {
        sent = true;
    }

    public boolean isSent() {
        return sent;
    }
}
