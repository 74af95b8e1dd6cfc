package com.telnolio.glycuresis;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.AddGlucoseRecordActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.BloodGlucoseDetailActivity;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the glucose area's tests share: posting records to the server stand-in through the app's
 * own client, and following the app from a screen to the one it starts.
 */
public final class GlucoseTests {
    private GlucoseTests() {
    }

    /**
     * xUtils keeps the first test's application, and the time of the last click it passed on; the
     * app's toasts and requests need this application, and the clicks are this test's own.
     */
    public static void useThisApplication() throws Exception {
        Field app = org.xutils.x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        AppDriver.forgetLastClick();
    }

    /** Posts a record through HttpHelper and answers the stored record. */
    public static JSONObject post(AppServerRule server, String url, Map<String, String> params) throws Exception {
        final String[] body = new String[1];
        HttpHelper.postParams(url, params, new BaseHttpCallback<String>() {
            @Override
            public void onSuc(String result) {
                body[0] = result;
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                body[0] = "{}";
            }
        });
        server.await(() -> body[0] != null);
        return new JSONObject(body[0]).getJSONObject("result");
    }

    /** Records a reading of now from the glucose tab, and closes its advice; back on the main screen. */
    public static void recordReading(AppDriver driver, MainActivity main, String value) throws Exception {
        main.findViewById(R.id.tv_add_record).performClick();
        ((EditText) driver.until(AddGlucoseRecordActivity.class).findViewById(R.id.search_view)).setText(value);
        AppDriver.click(driver.top().findViewById(R.id.btn_save));
        AppDriver.click(driver.until(BloodGlucoseDetailActivity.class).findViewById(R.id.tv_right));
        driver.until(MainActivity.class);
    }

    /** Starts, the way the app does, the screen the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        if (!screen.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The controller of a screen opened with an intent. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
