package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.ui.mian.part_home.HistoryRecordActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recording a glucose reading by hand: it is stored, its detail judges it and suggests what to do
 * next; a stored reading is edited and deleted from the history list.
 */
@RunWith(RobolectricTestRunner.class)
public class GlucoseRecordTest {
    private static final String RECORDS = "webapp/bloodglucoserecordingindex";

    @Rule
    public AppServerRule server = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    private AddGlucoseRecordActivity openAdd() {
        return GlucoseTests.open(AddGlucoseRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGlucoseRecordActivity.class)).get();
    }

    @Test
    public void aReadingIsStoredAndItsDetailGivesAdvice() throws Exception {
        final AddGlucoseRecordActivity add = openAdd();
        ((EditText) add.findViewById(R.id.search_view)).setText("12.5");
        ((EditText) add.findViewById(R.id.et_remark)).setText("午饭后");
        AppDriver.click(add.findViewById(R.id.btn_save));
        server.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Map<String, Object> stored = server.server().records(RECORDS).get(0);
        assertEquals("12.5", stored.get("glucose"));
        assertEquals("午饭后", stored.get("remarks"));
        assertEquals("1", stored.get("way"));

        final BloodGlucoseDetailActivity detail = GlucoseTests.next(add, BloodGlucoseDetailActivity.class);
        final TextView advice = (TextView) detail.findViewById(R.id.tv_content);
        server.await(() -> advice.getText().length() > 0);
        assertEquals("12.5", ((TextView) detail.findViewById(R.id.tv_glucose)).getText().toString());
        assertTrue(advice.getText().toString().contains("高于目标范围"));
        assertEquals(3, ((LinearLayout) detail.findViewById(R.id.linear_recommend_task)).getChildCount());
    }

    @Test
    public void aSlotTappedAfterConfirmingTheTimeMovesTheReadingToThatSlot() throws Exception {
        final AddGlucoseRecordActivity add = openAdd();
        shadowOf(Looper.getMainLooper()).idle();
        // The time picked keeps the slot the screen opened with.
        add.findViewById(R.id.tv_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diaglog_bt_sure).performClick();
        // Then early morning (0:00) is tapped, or before breakfast (6:00) when it is early morning now.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 5 ? 6 : 0;
        MyRadioGroup slots = (MyRadioGroup) add.findViewById(R.id.rg_top);
        ((RadioButton) slots.getChildAt(hour == 0 ? 0 : 1)).performClick();
        ((EditText) add.findViewById(R.id.search_view)).setText("6.0");
        AppDriver.click(add.findViewById(R.id.btn_save));
        server.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(Long.parseLong(String.valueOf(
                server.server().records(RECORDS).get(0).get("measurement_time"))) * 1000);
        assertEquals(hour, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, stored.get(Calendar.MINUTE));
    }

    @Test
    public void aStoredReadingIsEditedAndDeletedFromTheHistory() throws Exception {
        Map<String, String> reading = new HashMap<>();
        reading.put("glucose", "5.2");
        reading.put("time_slot", "random");
        reading.put("measurement_time", System.currentTimeMillis() / 1000 + "");
        reading.put("remarks", "");
        reading.put("way", "1");
        reading.put("user_id", User.getInstance().getId() + "");
        GlucoseTests.post(server, "http://api.example/webapp/Bloodglucoserecordingindex/add", reading);

        final HistoryRecordActivity history = GlucoseTests.open(HistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class)).get();
        final ListView list = (ListView) history.findViewById(R.id.lv_glucose);
        server.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        final AddGlucoseRecordActivity edit = GlucoseTests.next(history, AddGlucoseRecordActivity.class);

        ((EditText) edit.findViewById(R.id.search_view)).setText("6.1");
        AppDriver.click(edit.findViewById(R.id.btn_save));
        server.await(() -> edit.isFinishing());
        assertEquals(1, server.server().records(RECORDS).size());
        assertEquals("6.1", server.server().records(RECORDS).get(0).get("glucose"));

        shadowOf(list).performItemClick(1);
        final AddGlucoseRecordActivity again = GlucoseTests.next(history, AddGlucoseRecordActivity.class);
        AppDriver.click(again.findViewById(R.id.iv_right));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await(() -> again.isFinishing());
        assertTrue(server.server().records(RECORDS).isEmpty());
    }

    @Test
    public void aZeroReadingIsRefusedAndAnImpossibleOneIsNotTaken() throws Exception {
        AddGlucoseRecordActivity add = openAdd();
        EditText value = (EditText) add.findViewById(R.id.search_view);
        value.setText("36");
        assertEquals(add.getString(R.string.glucose_over_hight), ShadowToast.getTextOfLatestToast());

        AppDriver.click(add.findViewById(R.id.btn_save));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("血糖值不能为0", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server().records(RECORDS).isEmpty());
    }
}
