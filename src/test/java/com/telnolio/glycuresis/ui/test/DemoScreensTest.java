package com.telnolio.glycuresis.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnovik.hezisdk.views.HzSDKBannerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.RulerWheel;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The test screens of the menu of examples: HTTP, step sensor, popup window, ruler and payment. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private final Application application = RuntimeEnvironment.getApplication();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theHttpTestPostsToTheServerAndGetsBackWhatItStored() throws Exception {
        final TestHttpActivity screen = DemoMenus.open(driver, "HTTP", TestHttpActivity.class);

        ((EditText) screen.findViewById(R.id.et_post)).setText("http://api.example/webapp/Idcard/add");
        AppDriver.click(screen.findViewById(R.id.btn_post));
        app.await(() -> !text(screen, R.id.tv_result).isEmpty());
        List<Map<String, Object>> stored = app.server().records("webapp/idcard");
        assertEquals(1, stored.size());
        assertEquals("YOUR_APPKEY", stored.get(0).get("appkey"));
        assertEquals("json", stored.get(0).get("format"));
        assertEquals("YOUR_APPKEY", new JSONObject(text(screen, R.id.tv_result)).getJSONObject("result").getString("appkey"));

        ((EditText) screen.findViewById(R.id.et_get)).setText("http://api.example/webapp/Idcard/list");
        AppDriver.click(screen.findViewById(R.id.btn_get));
        app.await(() -> text(screen, R.id.tv_result).contains("\"total\""));
        JSONArray listed = new JSONObject(text(screen, R.id.tv_result)).getJSONArray("result");
        assertEquals(1, listed.length());
        assertEquals(String.valueOf(stored.get(0).get("id")), listed.getJSONObject(0).getString("id"));
    }

    @Test
    public void theStepTestShowsWhatTheStepSensorsCount() throws Exception {
        SensorManager sensors = application.getSystemService(SensorManager.class);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowSensors.addSensor(counter);
        shadowSensors.addSensor(detector);

        TestStepActivity screen = DemoMenus.open(driver, "SensorEventListener", TestStepActivity.class);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[]{1234f}).build(), counter);
        for (int step = 0; step < 2; step++) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[]{1f}).build(), detector);
        }

        assertEquals("1234.0 ", text(screen, R.id.tv_title));
        assertEquals("2.0", text(screen, R.id.tv_title2));
    }

    @Test
    public void thePopupOpensUnderItsTextAndItsButtonAnswers() throws Exception {
        PopupWindowActivity screen = DemoMenus.open(driver, "PopuWindows", PopupWindowActivity.class);

        screen.findViewById(R.id.tv).performClick();

        PopupWindow popup = shadowOf(application).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.button1).performClick();
        assertEquals("button is pressed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRulerShowsTheValueItIsDraggedTo() throws Exception {
        RulerViewActivity screen = DemoMenus.open(driver, "RulerView", RulerViewActivity.class);
        RulerWheel ruler = (RulerWheel) screen.findViewById(R.id.ruler_view);
        assertEquals("100", text(screen, R.id.curValue_tv));

        long down = SystemClock.uptimeMillis();
        float y = ruler.getHeight() / 2f;
        ruler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, 200, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, 200, y, 0));
        driver.run(1000);

        assertTrue(ruler.getValue() > 100);
        assertEquals(String.valueOf(ruler.getValue()), text(screen, R.id.curValue_tv));
    }

    @Test
    public void thePaymentTestEndsUnpaid() throws Exception {
        PayAllActivity screen = DemoMenus.open(driver, "PayAll", PayAllActivity.class);
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.tab_layout)).getSelectedTabPosition());

        final int toasts = ShadowToast.shownToastCount();

        screen.findViewById(R.id.btn_pay).performClick();

        // The amount's toast, then Alipay's answer: cancelled (6001), told in the second toast.
        driver.until(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
                if (item.msg.contains("resultStatus=6001")) {
                    return ShadowToast.shownToastCount() == toasts + 2;
                }
            }
            return false;
        });
    }

    @Test
    public void theSecondPaymentTabPaysNothing() throws Exception {
        PayAllActivity screen = DemoMenus.open(driver, "PayAll", PayAllActivity.class);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        int toasts = ShadowToast.shownToastCount();

        screen.findViewById(R.id.btn_pay).performClick();
        driver.run(500);

        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("").isEmpty());
    }

    @Test
    public void theActiveBoxTestKeepsItsDefaultBannerAndItsLinkOpensNothingWhileTheSdkIsRefused() throws Exception {
        TestActiveBoxActivity screen = DemoMenus.open(driver, "ActiveBox", TestActiveBoxActivity.class);
        HzSDKBannerView banner = screen.findViewById(R.id.banner);
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) banner.getChildAt(0)).getDrawable()).getCreatedFromResId());

        AppDriver.click(screen.findViewById(R.id.btn_deep_link));
        driver.run(1000);
        assertTrue(app.server().records("hzsdk/trigger").isEmpty());
        assertTrue(driver.top() == screen);
    }

    @Test
    public void theMenuOpensSignUpForLoginAndOnlyNamesTheEntriesWithNoScreen() throws Exception {
        ExampleListActivity menu = DemoMenus.openExamples(driver);
        for (String name : new String[]{"DataBase", "Share", "Pay", "IM"}) {
            DemoMenus.pick(menu, name);
            driver.run(100);
            assertEquals(name, ShadowToast.getTextOfLatestToast());
            assertTrue(driver.top() == menu);
        }

        DemoMenus.pick(menu, "Login");
        driver.until(RegisteredActivity.class);
        assertFalse(driver.top() == menu);
    }
}
