/*
 * Stand-in for the XLink Wi-Fi SDK's cloud service: while it runs it keeps a TCP connection to the
 * cloud server (serverAddress at Config.port, tried Config.retryLimit times), logs in with the
 * app's id and key, and carries packets both ways, each with a 2-byte length in front; arriving
 * packets go to the ListenerRegistry. No cloud server is set here, so none is connected.
 */
package io.xlink.wifi.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.xlink.wifi.sdk.callback.ListenerRegistry;
import io.xlink.wifi.sdk.config.Config;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.util.AppContext;
import io.xlink.wifi.sdk.util.XlinkLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class XlinkTcpService extends Service {
    private static final String TAG = "XlinkTcpService";
    public static volatile boolean connecting;
    public static volatile boolean stopped;
    public static volatile int serverId;
    public static volatile String serverAddress;
    private static volatile String key;
    private static volatile String id;
    private static volatile XlinkTcpService instance;

    private volatile Socket socket;
    private DataOutputStream out;

    public static XlinkTcpService getInstance() {
        return instance;
    }

    public static boolean isConnected() {
        XlinkTcpService service = instance;
        return service != null && service.socket != null && !service.socket.isClosed();
    }

    public static void setKey(String appKey) {
        key = appKey;
    }

    public static void setId(String appId) {
        id = appId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.keepInForeground(this, 0x12, "XLink");
        instance = this;
        connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        setState(false, 0, false);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void connect() {
        connecting = true;
        Thread thread = new Thread(() -> {
            for (int attempt = 0; attempt < Math.max(1, Config.retryLimit) && !stopped; attempt++) {
                try {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(serverAddress, Config.port), 10000);
                    synchronized (this) {
                        socket = s;
                        out = new DataOutputStream(s.getOutputStream());
                    }
                    connecting = false;
                    Packet login = new Packet(Packet.LOGIN, 0).add(String.valueOf(id)).add(String.valueOf(key));
                    login.setAnswerWanted(false);
                    write(login);
                    readLoop(new DataInputStream(s.getInputStream()));
                    return;
                } catch (IOException | IllegalArgumentException e) {
                    XlinkLog.warn(TAG, "cloud not reachable: " + e.getMessage());
                }
            }
            connecting = false;
        }, "XLink cloud");
        thread.setDaemon(true);
        thread.start();
    }

    public void send(OutgoingRequest request) {
        ListenerRegistry.await(request);
        try {
            write(request.getPacket());
        } catch (IOException e) {
            setState(false, -1, true);
        }
    }

    private synchronized void write(Packet packet) throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        byte[] bytes = packet.buffer.toByteArray();
        out.writeShort(bytes.length);
        out.write(bytes);
        out.flush();
    }

    private void readLoop(DataInputStream in) {
        try {
            while (true) {
                byte[] bytes = new byte[in.readUnsignedShort()];
                in.readFully(bytes);
                ListenerRegistry.received(Packet.parse(bytes, bytes.length, null, 0), false);
            }
        } catch (IOException e) {
            setState(false, -1, !stopped);
        }
    }

    /** Connected or not; a lost connection is tried again when reconnect is set. */
    public synchronized void setState(boolean connected, int code, boolean reconnect) {
        if (!connected && socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing a broken connection
            }
            socket = null;
            out = null;
            if (reconnect && !stopped) {
                connect();
            }
        }
    }
}
