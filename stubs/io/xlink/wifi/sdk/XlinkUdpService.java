/*
 * Stand-in for the XLink Wi-Fi SDK's LAN service: while it runs it owns a UDP socket, sends the
 * queued packets through the SDK's PacketWriter and hands every packet that arrives to the
 * ListenerRegistry. A request with nowhere to go (no LAN) is left to time out.
 */
package io.xlink.wifi.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.xlink.wifi.sdk.callback.ListenerRegistry;
import io.xlink.wifi.sdk.net.PacketWriter;
import io.xlink.wifi.sdk.packet.OutgoingRequest;
import io.xlink.wifi.sdk.packet.Packet;
import io.xlink.wifi.sdk.util.AppContext;
import io.xlink.wifi.sdk.util.XlinkLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class XlinkUdpService extends Service {
    private static final String TAG = "XlinkUdpService";
    /** Set while the agent is stopping the service. */
    public static volatile boolean stopping;
    private static volatile XlinkUdpService instance;

    private DatagramSocket socket;
    private PacketWriter writer;
    private volatile boolean running;

    public static XlinkUdpService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        XlinkUdpService service = instance;
        return service != null && service.running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.keepInForeground(this, 0x11, "XLink");
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            XlinkLog.error(TAG, "no UDP socket: " + e.getMessage());
            stopSelf();
            return;
        }
        writer = new PacketWriter(this, socket);
        writer.start();
        running = true;
        instance = this;
        Thread reader = new Thread(this::readLoop, "XLink UDP reader");
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        setState(false, 0);
        super.onDestroy();
    }

    /** Sends a request once: one already sent is not sent again. */
    public void send(OutgoingRequest request) {
        if (request.isSent()) {
            return;
        }
        ListenerRegistry.await(request);
        if (running && request.getTarget() != null) {
            writer.enqueue(request);
        }
    }

    /** Running or not; stopping closes the socket. */
    public void setState(boolean running, int code) {
        this.running = running;
        if (!running && socket != null) {
            writer.stop();
            socket.close();
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The writer could not send (code); a fatal error stops the service. */
    public void onError(boolean fatal, int code) {
        XlinkLog.error(TAG, "LAN send failed: " + code);
        if (fatal) {
            setState(false, code);
        }
    }

    private void readLoop() {
        byte[] data = new byte[2048];
        while (running) {
            DatagramPacket in = new DatagramPacket(data, data.length);
            try {
                socket.receive(in);
            } catch (IOException e) {
                break;
            }
            try {
                ListenerRegistry.received(Packet.parse(data, in.getLength(), in.getAddress(), in.getPort()), true);
            } catch (RuntimeException e) {
                XlinkLog.warn(TAG, "unreadable packet from " + in.getAddress());
            }
        }
    }
}
