/*
 * Tracks whether any screen of the app is visible by counting activity starts and stops, and
 * publishes the result in a static flag that other code can read. The count rises in
 * onActivityStarted and falls in onActivityStopped. The flag turns true when any screen other than
 * the alarm screen starts, and false once the count drops back to zero, when a background event is
 * also recorded.
 */
package com.telnolio.glycuresis.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telnolio.glycuresis.timereminder.AlarmAlertFullScreen;
import com.telnolio.glycuresis.utils.EventTracker;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every instance, while startedCount belongs to each tracker.
     */
    public static boolean isForeground = false;
    private int startedCount = 0;
    private Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set only on creation, so getCurrentActivity returns the most recently created activity,
        // which need not be the one in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // The alarm screen alone does not count: its yes button brings the app forward when no
        // other screen of the app is started.
        if (startedCount > 0 && !(activity instanceof AlarmAlertFullScreen)) {
            isForeground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            isForeground = false;
            EventTracker.markAction(activity, "001", 3); // 应用进入后台
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
