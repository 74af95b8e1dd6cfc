/*
 * Stand-in for a powered Wi-Fi device on the local network (an XLink device provisioned with MXCHIP
 * EasyLink, such as the app's rice cooker), answering on loopback. It takes Wi-Fi settings through
 * EasyLink; once provisioned it answers mDNS queries with its MAC and XLink scans for its product;
 * it takes an access key when it has none (binding), hands out its subscription key for that
 * access key, accepts a subscription with it, shakes hands with an app that knows the access key,
 * and accepts pipe data (kept in getPipeData), values and reads; report() sends data of its own
 * (its state, in its own protocol) to the app that last spoke to it. Every XLink answer carries its
 * MAC, the answer code, a value and its product id, device id, keys, version and session key (see
 * io.xlink.wifi.sdk.packet.Packet). start() answers its address; the app finds it through the
 * setting glycuresis.lan.device set to that address.
 */
package landevice;

import io.xlink.wifi.sdk.packet.Packet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class LanDevice {
    private static final int VERSION = 3;
    private static final int REFUSED = 1;
    private static final int WRONG_KEY = 2;

    private final String mac;
    private final String productId;
    private final int deviceId;
    private final SecureRandom random = new SecureRandom();
    private final List<byte[]> pipeData = new ArrayList<>();
    private DatagramSocket socket;
    private volatile boolean provisioned;
    private int accessKey;
    private int subscribeKey;
    private int sessionKey;
    private int value;
    private InetAddress appAddress;
    private int appPort;

    /** mac: 12 hex digits. */
    public LanDevice(String mac, String productId, int deviceId) {
        this.mac = mac;
        this.productId = productId;
        this.deviceId = deviceId;
    }

    /** Starts answering on a free loopback port; answers "host:port". */
    public synchronized String start() throws SocketException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "LAN device " + mac);
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    public synchronized void stop() {
        socket.close();
    }

    /** The pipe data the device has received, oldest first. */
    public synchronized List<byte[]> getPipeData() {
        return new ArrayList<>(pipeData);
    }

    public synchronized int getAccessKey() {
        return accessKey;
    }

    private void serve() {
        byte[] data = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(data, data.length);
            try {
                socket.receive(in);
                byte[] answer = answer(data, in.getLength(), in.getAddress(), in.getPort());
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, in.getAddress(), in.getPort()));
                }
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // an unreadable datagram gets no answer
            }
        }
    }

    /** Sends data of its own to the app that last spoke to it (a DEVICE_DATA packet: MAC, data). */
    public synchronized void report(byte[] data) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(Packet.DEVICE_DATA);
        out.write(new byte[3]);
        for (byte[] field : new byte[][]{mac.getBytes(StandardCharsets.UTF_8), data}) {
            out.write(field.length >> 8);
            out.write(field.length);
            out.write(field);
        }
        byte[] packet = out.toByteArray();
        socket.send(new DatagramPacket(packet, packet.length, appAddress, appPort));
    }

    private synchronized byte[] answer(byte[] data, int length, InetAddress from, int port) {
        String text = new String(data, 0, length, StandardCharsets.UTF_8);
        if (text.startsWith("EASYLINK\n")) {
            provisioned = true;
            return "EASYLINK OK".getBytes(StandardCharsets.UTF_8);
        }
        if (text.startsWith("MDNS\n")) {
            return provisioned ? ("MDNS\n{\"MAC\":\"" + mac.replaceAll("(..)(?!$)", "$1:") + "\"}")
                    .getBytes(StandardCharsets.UTF_8) : null;
        }
        Packet request = Packet.parse(data, length, from, port);
        appAddress = from;
        appPort = port;
        boolean scan = request.getType() == Packet.SCAN;
        if (!provisioned || (!scan && !mac.equals(request.text(0)))) {
            return null;
        }
        int code = 0;
        int answerValue = 0;
        switch (request.getType()) {
            case Packet.SCAN:
                if (!productId.equals(request.text(2))) {
                    return null;
                }
                break;
            case Packet.HANDSHAKE:
            case Packet.HANDSHAKE_INT:
                String key = request.getType() == Packet.HANDSHAKE ? request.text(2) : String.valueOf(request.number(2));
                if (accessKey != 0 && key.equals(String.valueOf(accessKey))) {
                    sessionKey = random.nextInt(Integer.MAX_VALUE - 1) + 1;
                } else {
                    code = WRONG_KEY;
                }
                break;
            case Packet.SET_ACCESS_KEY:
                int newKey = request.number(2);
                if (accessKey == 0 || accessKey == newKey) {
                    accessKey = newKey;
                } else {
                    code = REFUSED;
                }
                break;
            case Packet.GET_SUBSCRIBE_KEY:
                if (accessKey != 0 && request.number(2) == accessKey) {
                    if (subscribeKey == 0) {
                        subscribeKey = random.nextInt(Integer.MAX_VALUE - 1) + 1;
                    }
                    answerValue = subscribeKey;
                } else {
                    code = WRONG_KEY;
                }
                break;
            case Packet.SUBSCRIBE:
                if (subscribeKey == 0 || request.number(2) != subscribeKey) {
                    code = WRONG_KEY;
                }
                break;
            case Packet.PIPE:
                pipeData.add(request.arg(3));
                break;
            case Packet.VALUE_INT:
                value = request.number(2);
                break;
            case Packet.READ:
                answerValue = value;
                break;
            case Packet.OFFLINE:
                sessionKey = 0;
                break;
            default:
                break;
        }
        if (!request.isAnswerWanted()) {
            return null;
        }
        return request.answer(mac, code, answerValue).add(productId).add(deviceId).add(accessKey)
                .add(subscribeKey).add(VERSION).add(sessionKey).buffer.toByteArray();
    }
}
