/*
 * Stand-in for the XLink Wi-Fi SDK's AppContext: the app's context, background work, and where the
 * LAN is. There is no LAN broadcast here: the setting glycuresis.lan.device (a system property,
 * "host:port", e.g. a device stand-in on this machine) names where broadcasts and packets for
 * devices not yet seen go; without it there is no LAN and no local address.
 */
package io.xlink.wifi.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContext {
    public static final String LAN_SETTING = "glycuresis.lan.device";
    private static final String CHANNEL_ID = "xlink";

    public static Context context;
    private static ExecutorService background;

    public static synchronized void init() {
        if (background == null) {
            background = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void runInBackground(Runnable task) {
        init();
        background.execute(task);
    }

    /** Where the LAN's devices answer, from the glycuresis.lan.device setting; null without it. */
    public static InetSocketAddress getLanTarget() {
        String setting = System.getProperty(LAN_SETTING);
        int colon = setting == null ? -1 : setting.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            InetSocketAddress target = new InetSocketAddress(setting.substring(0, colon),
                    Integer.parseInt(setting.substring(colon + 1)));
            return target.isUnresolved() ? null : target;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** This device's address on the LAN, or null without a LAN. */
    public static String getLocalAddress() {
        InetSocketAddress lan = getLanTarget();
        if (lan == null) {
            return null;
        }
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(lan);
            InetAddress local = probe.getLocalAddress();
            return local == null || local.isAnyLocalAddress() ? null : local.getHostAddress();
        } catch (SocketException e) {
            return null;
        }
    }

    /** Keeps a service of the SDK in the foreground, as a service started in the foreground must. */
    public static void keepInForeground(Service service, int id, String name) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "XLink", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        service.startForeground(id, builder.setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(name).build());
    }
}
