package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.zxing.activity.CaptureActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** GPRS glucose meters: choosing how a meter connects, my meters, a meter's history and manager. */
@RunWith(RobolectricTestRunner.class)
public class GprsMeterTest {
    private static final String SN = "GP20230001";
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void signInWithAMeter() throws Exception {
        MessagesData.signIn(app, "13800000301");
        MessagesData.post(app, "/webapp/glucose_meter/add", new JSONObject().put("sn", SN)
                .put("device_name", "我的血糖仪").put("valid_date", 1893427200));
    }

    /** A reading the meter uploads, at the given hour of today. */
    private void postReading(String glucose, String slot, int hour) throws Exception {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 30);
        MessagesData.post(app, "/webapp/Bloodglucoserecordingindex/add", new JSONObject().put("sn", SN)
                .put("glucose", glucose).put("time_slot", slot).put("measurement_time", time.getTimeInMillis() / 1000));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private GPRSGlucoseActivity openMyMeters() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SelectGlucoseDeviceActivity choice = (SelectGlucoseDeviceActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), SelectGlucoseDeviceActivity.class));
        choice.findViewById(R.id.layout_gprs_glucose_device).performClick();
        final GPRSGlucoseActivity meters = driver.until(GPRSGlucoseActivity.class);
        driver.until(() -> MessagesData.rows(meters.findViewById(R.id.rv_device)) == 1);
        return meters;
    }

    @Test
    public void myMetersShowTheirLatestReadingAndHistoryByDay() throws Exception {
        postReading("5.6", "beforeBreakfast", 7);
        postReading("12.1", "afterDinner", 20);

        GPRSGlucoseActivity meters = openMyMeters();
        ViewGroup card = MessagesData.row(meters.findViewById(R.id.rv_device), 0);
        assertEquals("我的血糖仪", text(card, R.id.tv_device_name));
        assertEquals("12.1", text(card, R.id.tv_glucose_value));
        assertEquals("20:30", text(card, R.id.tv_time));
        assertEquals("共2条记录", text(card, R.id.tv_total_count));
        assertEquals("偏高1次", text(card, R.id.tv_higher_time));
        assertEquals("正常1次", text(card, R.id.tv_normal_time));

        card.findViewById(R.id.tv_check_record).performClick();
        final GPRSDeviceRecordActivity history = driver.until(GPRSDeviceRecordActivity.class);
        final View records = history.findViewById(R.id.rv_record);
        // One day: its header, then the two readings, newest first.
        driver.until(() -> MessagesData.rows(records) == 3);
        assertEquals("12.1", text(MessagesData.row(records, 1), R.id.tv_title));
        assertEquals("5.6", text(MessagesData.row(records, 2), R.id.tv_title));
        assertEquals(View.VISIBLE, MessagesData.row(records, 0).findViewById(R.id.linear_gourp).getVisibility());
    }

    @Test
    public void aMeterIsRenamedAndUnbound() throws Exception {
        GPRSGlucoseActivity meters = openMyMeters();
        MessagesData.row(meters.findViewById(R.id.rv_device), 0).findViewById(R.id.layout_manager).performClick();
        final DeviceManagerActivity manager = driver.until(DeviceManagerActivity.class);
        assertEquals(SN, text(manager.getWindow().getDecorView(), R.id.tv_device_sn));

        manager.findViewById(R.id.layout_device_name).performClick();
        ((EditText) driver.dialog().findViewById(R.id.et_input)).setText("厨房血糖仪");
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> "厨房血糖仪".equals(text(manager.getWindow().getDecorView(), R.id.tv_device_name)));
        assertEquals("厨房血糖仪", app.server().records("webapp/glucose_meter").get(0).get("device_name"));

        manager.findViewById(R.id.tv_unbound).performClick();
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> app.server().records("webapp/glucose_meter").isEmpty());
        driver.until(manager::isFinishing);
        assertEquals(GPRSGlucoseActivity.RESULT_CODE_RELOAD, shadowOf(manager).getResultCode());
    }

    @Test
    public void helpHasItsThreePagesAndAddingScansAQrCode() throws Exception {
        GPRSGlucoseActivity meters = openMyMeters();
        AppDriver.click(meters.findViewById(R.id.tv_right));
        GPRSBindIntroduceActivity help = driver.until(GPRSBindIntroduceActivity.class);
        assertEquals(3, ((ViewPager) help.findViewById(R.id.viewpager)).getAdapter().getCount());
        AppDriver.click(help.findViewById(R.id.iv_left));
        driver.until(GPRSGlucoseActivity.class);

        meters.findViewById(R.id.layout_to_bind_device).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(meters).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(GPRSGlucoseActivity.REQUEST_CODE_ADD_DEVICE, scan.requestCode);
    }
}
