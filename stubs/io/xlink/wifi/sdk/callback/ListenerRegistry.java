/*
 * Stand-in for the XLink Wi-Fi SDK's ListenerRegistry: the app's event listeners (by name) and
 * broadcast listener, and the requests waiting for a device's answer. Packets from devices come
 * here: an answer goes to its request's listener, a device answering a broadcast to the broadcast
 * listener, data a device sends on its own to the event listeners. Every device in a packet is
 * brought up to date in the DeviceRegistry. Listeners are called on the main thread; a request
 * not answered within its time gets code -100.
 */
package io.xlink.wifi.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.listener.EventListener;
import io.xlink.wifi.sdk.listener.LegacyListener;
import io.xlink.wifi.sdk.listener.MessageListener;
import io.xlink.wifi.sdk.listener.ReadListener;
import io.xlink.wifi.sdk.listener.ResponseListener;
import io.xlink.wifi.sdk.listener.ResultListener;
import io.xlink.wifi.sdk.listener.SendListener;
import io.xlink.wifi.sdk.listener.StatusListener;
import io.xlink.wifi.sdk.manager.DeviceRegistry;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.packet.PacketHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ListenerRegistry {
    public static final int TIMEOUT = -100;

    private static final Map<String, EventListener> listeners = new ConcurrentHashMap<>();
    private static final Map<Integer, OutgoingRequest> waiting = new ConcurrentHashMap<>();
    private static volatile MessageListener messageListener;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "XLink timeouts");
        thread.setDaemon(true);
        return thread;
    });

    public static void register(String name, EventListener listener) {
        listeners.put(name, listener);
    }

    public static void unregister(String name) {
        listeners.remove(name);
    }

    public static void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /** A request is being sent: its listener waits for the answer, or gets 0 if none is asked for. */
    public static void await(final OutgoingRequest request) {
        if (request.getListener() == null) {
            return;
        }
        if (!request.getPacket().isAnswerWanted()) {
            deliver(request, request.getDevice(), 0, 0);
            return;
        }
        final int sequence = request.getPacket().getSequence();
        waiting.put(sequence, request);
        timer.schedule(() -> {
            if (waiting.remove(sequence, request)) {
                deliver(request, request.getDevice(), TIMEOUT, 0);
            }
        }, request.getTimeoutSeconds(), TimeUnit.SECONDS);
    }

    /** A packet from a device, over the LAN (lan) or the cloud. */
    public static void received(Packet packet, boolean lan) {
        final Device device = update(packet, lan);
        int type = packet.getType() & ~Packet.ANSWER;
        if ((packet.getType() & Packet.ANSWER) == 0) {
            if (type == Packet.DEVICE_DATA) {
                final byte[] data = packet.arg(1);
                for (final EventListener listener : listeners.values()) {
                    post(() -> listener.onEvent(device, data));
                }
            }
            return;
        }
        if (type == Packet.SCAN) {
            final MessageListener listener = messageListener;
            if (listener != null) {
                post(() -> listener.onMessage(device));
            }
            return;
        }
        OutgoingRequest request = waiting.remove(packet.getSequence());
        if (request != null) {
            deliver(request, device, packet.number(1), packet.number(2));
        }
    }

    /** The registry's device for the packet's MAC, brought up to date from the packet. */
    private static Device update(Packet packet, boolean lan) {
        String mac = packet.text(0);
        Device device = DeviceRegistry.getInstance().getDevice(mac);
        if (device == null) {
            device = new c_2(mac);
            DeviceRegistry.getInstance().updateDevice(device);
        }
        if (lan) {
            device.setAddress(packet.getAddress(), packet.getPort());
        }
        if (packet.argCount() >= 9) {
            device.setProductId(packet.text(3));
            device.setDeviceId(packet.number(4));
            device.setAccessKey(packet.number(5));
            device.setSubscribeKey(packet.number(6));
            device.setVersion(packet.number(7));
            device.setSessionKey(packet.number(8));
        }
        return device;
    }

    private static void deliver(OutgoingRequest request, final Device device, final int code, final int value) {
        final Object listener = request.getListener();
        final int sequence = request.getPacket().getSequence();
        post(() -> {
            if (listener instanceof AckListener || listener instanceof LegacyListener) {
                PacketHelper helper = new PacketHelper(code);
                helper.device = device;
                if (listener instanceof AckListener) {
                    ((AckListener) listener).onAck(helper);
                } else {
                    ((LegacyListener) listener).onResult(helper);
                }
            } else if (listener instanceof TimedListener) {
                ((TimedListener) listener).onResult(device, code);
            } else if (listener instanceof StatusListener) {
                ((StatusListener) listener).onStatus(device, code, sequence);
            } else if (listener instanceof ResponseListener) {
                ((ResponseListener) listener).onResponse(device, code, value);
            } else if (listener instanceof ReadListener) {
                ((ReadListener) listener).onRead(device, code, value);
            } else if (listener instanceof SendListener) {
                ((SendListener) listener).onResult(device, code);
            } else if (listener instanceof ResultListener) {
                ((ResultListener) listener).onState(device, code);
            }
        });
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
