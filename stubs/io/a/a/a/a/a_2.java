/*
 * Stand-in for MXCHIP EasyLink (obfuscated as io.a.a.a.a.a_2): hands the Wi-Fi name and password to
 * a device waiting to be provisioned. There is no Wi-Fi here: the settings are sent as a datagram
 * ("EASYLINK", name, password on lines) to the LAN's devices (the glycuresis.lan.device setting,
 * see io.xlink.wifi.sdk.util.AppContext), again after each pause, until a device answers
 * "EASYLINK OK"; the run ends when it is stopped or its time is up: then code 4000 if a device took
 * the settings (the app has found it by mDNS meanwhile, or not), failure -1 if none did. Callbacks
 * come on the main thread.
 */
package io.a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.a.a.a.b.c_2;
import io.a.a.a.b.e_2;
import io.xlink.wifi.sdk.util.AppContext;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class a_2 {
    public static final int PROVISIONED = 4000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public a_2(Context context) {
    }

    /** Starts provisioning. */
    public void a(final e_2 params, final c_2 callback) {
        final InetSocketAddress lan = AppContext.getLanTarget();
        if (lan == null) {
            main.post(() -> callback.b(-1, "no LAN"));
            return;
        }
        running = true;
        Thread thread = new Thread(() -> {
            byte[] settings = ("EASYLINK\n" + params.a + "\n" + params.b).getBytes(StandardCharsets.UTF_8);
            long end = System.currentTimeMillis() + params.d;
            boolean provisioned = false;
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(Math.max(params.e, 100));
                while (running && System.currentTimeMillis() < end) {
                    if (provisioned) {
                        Thread.sleep(100);
                        continue;
                    }
                    socket.send(new DatagramPacket(settings, settings.length, lan));
                    byte[] in = new byte[256];
                    DatagramPacket answer = new DatagramPacket(in, in.length);
                    try {
                        socket.receive(answer);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    provisioned = new String(in, 0, answer.getLength(), StandardCharsets.UTF_8).startsWith("EASYLINK OK");
                }
            } catch (IOException | InterruptedException e) {
                running = false;
                main.post(() -> callback.b(-1, e.getMessage()));
                return;
            }
            if (running) {
                running = false;
                if (provisioned) {
                    main.post(() -> callback.a(PROVISIONED, "provisioned"));
                } else {
                    main.post(() -> callback.b(-1, "timeout"));
                }
            }
        }, "EasyLink");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops provisioning. */
    public void a(final c_2 callback) {
        running = false;
        main.post(() -> callback.a(0, "stopped"));
    }
}
