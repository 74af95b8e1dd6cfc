/*
 * Stand-in for the XLink Wi-Fi SDK's NetworkManager: whether the phone has a network, and a monitor
 * that logs the network's changes while the agent runs.
 */
package io.xlink.wifi.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.xlink.wifi.sdk.util.AppContext;
import io.xlink.wifi.sdk.util.XlinkLog;

public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private BroadcastReceiver monitor;

    public static NetworkManager getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void startMonitor() {
        if (monitor != null) {
            return;
        }
        monitor = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                XlinkLog.info("NetworkManager", "network available: " + isNetworkAvailable());
            }
        };
        AppContext.context.registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stopMonitor() {
        if (monitor != null) {
            AppContext.context.unregisterReceiver(monitor);
            monitor = null;
        }
    }
}
