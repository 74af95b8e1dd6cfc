/*
 * Keeps at most one process-wide alarm wake lock. Releasing it clears the field, so the next
 * acquire builds a new one.
 */
package com.telnolio.glycuresis.timereminder;

import android.content.Context;
import android.os.PowerManager;

/**
 * Helper class to manage the alarm wake lock.
 *
 */
 class AlarmWakeLock {

    private static PowerManager.WakeLock wakeLock;

    /* Wake Lock handling */
    static void acquireWakeLock(Context context) {
        // Repeated calls while the lock is held do nothing, so one release frees it.
        if (wakeLock != null) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "AlarmClock");
        wakeLock.acquire();
    }
    static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
