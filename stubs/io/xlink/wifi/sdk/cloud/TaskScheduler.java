/*
 * Stand-in for the XLink Wi-Fi SDK's TaskScheduler: sends queued requests over the LAN one by one
 * in the background, while the LAN service runs.
 */
package io.xlink.wifi.sdk.cloud;

import io.xlink.wifi.sdk.XlinkUdpService;
import io.xlink.wifi.sdk.packet.OutgoingRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduler {
    private static TaskScheduler instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** A scheduler that was shut down is replaced by a new one. */
    public static synchronized TaskScheduler getInstance() {
        if (instance == null || instance.executor.isShutdown()) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void submit(final OutgoingRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                XlinkUdpService service = XlinkUdpService.getInstance();
                if (service != null && XlinkUdpService.isRunning()) {
                    service.send(request);
                }
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
    }
}
