package com.telnolio.glycuresis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import appserver.AppServer;
import org.junit.rules.ExternalResource;

/**
 * Starts the app server stand-in on a free loopback port for each test and points the app at it
 * (the glycuresis.server setting); stops it after. await() runs the main looper until the app's
 * callbacks have done what the test waits for.
 */
public class AppServerRule extends ExternalResource {
    /** HttpHelper.SERVER_PROPERTY. */
    public static final String SERVER_PROPERTY = "glycuresis.server";
    private AppServer server;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start();
        System.setProperty(SERVER_PROPERTY, server.address());
    }

    @Override
    protected void after() {
        System.clearProperty(SERVER_PROPERTY);
        server.stop();
    }

    public AppServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public void await(Callable<Boolean> condition) throws Exception {
        // Counted in sleeps: Robolectric's clock stands still.
        for (int i = 0; !condition.call(); i++) {
            if (i == 1000) {
                fail("timed out waiting for the app server stand-in");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
