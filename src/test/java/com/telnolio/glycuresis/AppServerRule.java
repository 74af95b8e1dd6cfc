package com.telnolio.glycuresis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import appserver.AppServer;
import org.junit.rules.ExternalResource;
import org.xutils.common.task.PriorityExecutor;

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
        // The answers still on their way come back in this test, not in the next one.
        try {
            settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty(SERVER_PROPERTY);
            server.stop();
        }
    }

    public AppServer server() {
        return server;
    }

    /**
     * Runs the main looper until the app has no request on its way: each one it sent has been
     * answered and the answer handled (xUtils' task threads are idle and the looper has nothing
     * due). For a screen whose answer changes nothing that shows, before acting on it.
     */
    public static void settle() throws Exception {
        // Twice in a row: a thread that has just taken its task is not counted busy yet.
        int quiet = 0;
        for (int i = 0; quiet < 2; i++) {
            if (i == 1000) {
                fail("the app's requests did not come back");
            }
            quiet = quiet() ? quiet + 1 : 0;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean quiet() throws Exception {
        for (ThreadPoolExecutor pool : new ThreadPoolExecutor[]{pool("org.xutils.http.HttpTask", "HTTP_EXECUTOR"),
                pool("org.xutils.http.HttpTask", "CACHE_EXECUTOR"), pool("org.xutils.common.task.TaskProxy", "sDefaultExecutor")}) {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static ThreadPoolExecutor pool(String owner, String name) throws Exception {
        Field executor = Class.forName(owner).getDeclaredField(name);
        executor.setAccessible(true);
        return ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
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
