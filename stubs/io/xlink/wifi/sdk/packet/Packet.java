/*
 * Stand-in for the XLink Wi-Fi SDK's Packet: one datagram between the app and a device. Wire form
 * (this stand-in's): type (1 byte, 0x80 set on an answer), sequence (2 bytes), flags (1 byte:
 * 1 an answer is wanted), then fields, each a 2-byte length and its bytes. A request's fields are
 * the device's MAC, the session token and the arguments; an answer's are the MAC, the code, a
 * value and the device's product id, device id, access key, subscription key, version and session
 * key. buffer always holds the wire form. A packet goes to its device's LAN address or, when it is
 * a broadcast (flag) or the device has not answered yet, to the LAN's devices (AppContext).
 */
package io.xlink.wifi.sdk.packet;

import io.xlink.wifi.sdk.Device;
import io.xlink.wifi.sdk.util.AppContext;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Packet {
    public static final int SCAN = 1;
    public static final int PROBE = 2;
    public static final int HANDSHAKE = 3;
    public static final int HANDSHAKE_INT = 4;
    public static final int VALUE_TEXT = 5;
    public static final int VALUE_INT = 6;
    public static final int DATA_POINTS = 7;
    public static final int REQUEST = 8;
    public static final int PIPE = 9;
    public static final int READ = 10;
    public static final int OFFLINE = 11;
    public static final int STATE = 12;
    public static final int SET_ACCESS_KEY = 13;
    public static final int GET_SUBSCRIBE_KEY = 14;
    public static final int SUBSCRIBE = 15;
    /** The app's credentials, first on a cloud connection. */
    public static final int LOGIN = 16;
    /** Data a device sends on its own. */
    public static final int DEVICE_DATA = 0x20;
    public static final int ANSWER = 0x80;

    /** The wire form. */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** True for a broadcast to every device on the LAN. */
    public boolean flag;

    private final int type;
    private final int sequence;
    private boolean answerWanted = true;
    private Device device;
    private String token = "";
    private final List<byte[]> args = new ArrayList<>();
    private InetAddress from;
    private int fromPort;

    public Packet(int type, int sequence) {
        this.type = type;
        this.sequence = sequence;
        build();
    }

    public int getType() {
        return type;
    }

    public int getSequence() {
        return sequence;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
        build();
    }

    public void setToken(String token) {
        this.token = token;
        build();
    }

    public boolean isAnswerWanted() {
        return answerWanted;
    }

    public void setAnswerWanted(boolean answerWanted) {
        this.answerWanted = answerWanted;
        build();
    }

    public Packet add(String text) {
        return add(text.getBytes(StandardCharsets.UTF_8));
    }

    public Packet add(int number) {
        return add(ByteBuffer.allocate(4).putInt(number).array());
    }

    public Packet add(byte[] bytes) {
        args.add(bytes);
        build();
        return this;
    }

    /** The argument at index (0 is the first after MAC and token on a request). */
    public byte[] arg(int index) {
        return args.get(index);
    }

    public String text(int index) {
        return new String(args.get(index), StandardCharsets.UTF_8);
    }

    public int number(int index) {
        return ByteBuffer.wrap(args.get(index)).getInt();
    }

    public int argCount() {
        return args.size();
    }

    public InetAddress getAddress() {
        if (from != null) {
            return from;
        }
        if (!flag && device != null && device.getAddress() != null) {
            return device.getAddress();
        }
        InetSocketAddress lan = AppContext.getLanTarget();
        return lan == null ? null : lan.getAddress();
    }

    public int getPort() {
        if (from != null) {
            return fromPort;
        }
        if (!flag && device != null && device.getAddress() != null) {
            return device.getPort();
        }
        InetSocketAddress lan = AppContext.getLanTarget();
        return lan == null ? 0 : lan.getPort();
    }

    private void build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(sequence >> 8);
        out.write(sequence);
        out.write(answerWanted ? 1 : 0);
        List<byte[]> fields = new ArrayList<>();
        if (from == null) {
            fields.add((device == null ? "" : device.getMacAddress()).getBytes(StandardCharsets.UTF_8));
            fields.add(token.getBytes(StandardCharsets.UTF_8));
        }
        fields.addAll(args);
        for (byte[] field : fields) {
            out.write(field.length >> 8);
            out.write(field.length);
            out.write(field, 0, field.length);
        }
        buffer = out;
    }

    /**
     * Reads a datagram. On a request the MAC and token become the first two arguments; the packet
     * answers the address it came from.
     */
    public static Packet parse(byte[] data, int length, InetAddress from, int fromPort) {
        ByteBuffer in = ByteBuffer.wrap(data, 0, length);
        Packet packet = new Packet(in.get() & 0xFF, in.getShort() & 0xFFFF);
        packet.answerWanted = (in.get() & 1) != 0;
        packet.from = from;
        packet.fromPort = fromPort;
        while (in.remaining() >= 2) {
            byte[] field = new byte[in.getShort() & 0xFFFF];
            in.get(field);
            packet.args.add(field);
        }
        packet.build();
        return packet;
    }

    /** An answer to this request, from the device: MAC, code and value first. */
    public Packet answer(String mac, int code, int value) {
        Packet answer = new Packet(type | ANSWER, sequence);
        answer.from = from;
        answer.fromPort = fromPort;
        answer.add(mac).add(code).add(value);
        return answer;
    }
}
