/*
 * Stand-in for MXCHIP's mDNS discovery helper (obfuscated as io.a.a.b.a.b_2). There is no multicast
 * DNS here: a query ("MDNS" and the service type on lines) goes as a datagram to the LAN's devices
 * (the glycuresis.lan.device setting, see io.xlink.wifi.sdk.util.AppContext) once a second, at most
 * MAX_QUERIES times, until stopped; a device on the network answers "MDNS" and its JSON record,
 * and each new one is reported with all found so far. Callbacks come on the main thread.
 */
package io.a.a.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.a.a.b.b.c_2;
import io.xlink.wifi.sdk.util.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class b_2 {
    private static final int MAX_QUERIES = 300;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public b_2(Context context) {
    }

    /** Starts looking for devices offering serviceType. */
    public void a(final String serviceType, final c_2 callback) {
        final InetSocketAddress lan = AppContext.getLanTarget();
        if (lan == null) {
            main.post(() -> callback.a(-1, "no LAN"));
            return;
        }
        running = true;
        main.post(() -> callback.b(0, "started"));
        Thread thread = new Thread(() -> {
            byte[] query = ("MDNS\n" + serviceType).getBytes(StandardCharsets.UTF_8);
            JSONArray found = new JSONArray();
            Set<String> seen = new HashSet<>();
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(1000);
                for (int n = 0; running && n < MAX_QUERIES; n++) {
                    socket.send(new DatagramPacket(query, query.length, lan));
                    byte[] in = new byte[512];
                    DatagramPacket answer = new DatagramPacket(in, in.length);
                    try {
                        socket.receive(answer);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    String text = new String(in, 0, answer.getLength(), StandardCharsets.UTF_8);
                    if (running && text.startsWith("MDNS\n") && seen.add(text)) {
                        found.put(new JSONObject(text.substring(5)));
                        final JSONArray devices = new JSONArray(found.toString());
                        main.post(() -> callback.a(0, devices));
                    }
                    Thread.sleep(1000);
                }
            } catch (IOException | JSONException | InterruptedException e) {
                main.post(() -> callback.a(-1, String.valueOf(e.getMessage())));
            }
        }, "mDNS");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops looking. */
    public void a(final c_2 callback) {
        running = false;
        main.post(() -> callback.b(0, "stopped"));
    }
}
