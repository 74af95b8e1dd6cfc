package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.adapter.RecycledPagerAdapter;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.CalendarView;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The glucose records as a table of the last week (a row a day, a column a meal period) with the
 * share of high, normal and low readings, and as a month's chart of one meal period; an earlier
 * begin date picked in the calendar widens the table. The glucose tab's chart of today, by meal
 * period.
 */
@RunWith(RobolectricTestRunner.class)
public class GlucoseChartTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    private void reading(String value, String slot, Date time) throws Exception {
        Map<String, String> reading = new HashMap<>();
        reading.put("glucose", value);
        reading.put("time_slot", slot);
        reading.put("measurement_time", time.getTime() / 1000 + "");
        reading.put("remarks", "");
        reading.put("way", "1");
        reading.put("user_id", User.getInstance().getId() + "");
        GlucoseTests.post(server, "http://api.example/webapp/Bloodglucoserecordingindex/add", reading);
    }

    @Test
    public void theWeekShowsAsATableWithItsShareOfHighReadingsAndAsAChart() throws Exception {
        Date now = new Date();
        // The high reading goes to a meal period other than the one of this hour.
        boolean afterLunchNow = "afterLunch".equals(GlucoseTimeUtil.getMealSlotKey(now));
        reading("12.0", afterLunchNow ? "afterDinner" : "afterLunch", now);
        reading("5.0", "morning", GlucoseTimeUtil.addDays(now, -2));
        reading("5.5", GlucoseTimeUtil.getMealSlotKey(now), now);

        final BloodGlucoseRecordsActivity records = GlucoseTests.open(BloodGlucoseRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseRecordsActivity.class)).get();
        final ListView table = (ListView) records.findViewById(R.id.lv_glucose_record);
        final TextView highCount = (TextView) ((LinearLayout) records.findViewById(R.id.linear_high)).getChildAt(0);
        server.await(() -> table.getAdapter().getCount() == 7 && highCount.getText().toString().startsWith("1"));
        View today = table.getAdapter().getView(0, null, table);
        assertEquals("12.0", ((TextView) today.findViewById(afterLunchNow ? R.id.tv_7 : R.id.tv_5)).getText().toString());
        View twoDaysAgo = table.getAdapter().getView(2, null, table);
        assertEquals("5.0", ((TextView) twoDaysAgo.findViewById(R.id.tv_1)).getText().toString());
        TextView normalCount = (TextView) ((LinearLayout) records.findViewById(R.id.linear_normal)).getChildAt(0);
        assertTrue(normalCount.getText().toString().startsWith("2"));

        // The screen loads a chart as it opens too: its answer must be in before the chart is
        // asked for, or the month comes on top of it.
        AppServerRule.settle();
        records.findViewById(R.id.rbtn2).performClick();
        AppServerRule.settle();
        final LineChart chart = (LineChart) records.findViewById(R.id.line_chart);
        server.await(() -> chart.getData() != null);
        List<Entry> days = ((LineDataSet) ((LineData) chart.getData()).a(0)).J();
        assertEquals(30, days.size());
        assertEquals(5.5f, days.get(days.size() - 1).getY(), 0.001f);
    }

    @Test
    public void theGlucoseTabsChartShowsTheReadingsRecordedToday() throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, server.server(), "13800138202");
        main.findViewById(R.id.rb_manage).performClick();
        GlucoseTests.recordReading(driver, main, "5.6");
        GlucoseTests.recordReading(driver, main, "12.0");
        final ScatterChart chart = main.findViewById(R.id.scatterchart);
        driver.until(() -> chart.getData() != null && chart.getData().getEntryCount() == 2);
    }

    @Test
    public void aBeginDatePickedInTheCalendarTakesInTheOlderReadings() throws Exception {
        // The first day of the month before the one the table's week begins in.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -6);
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 12);
        reading("13.0", "afterLunch", first.getTime());

        final BloodGlucoseRecordsActivity records = GlucoseTests.open(BloodGlucoseRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseRecordsActivity.class)).get();
        final ListView table = (ListView) records.findViewById(R.id.lv_glucose_record);
        server.await(() -> table.getAdapter().getCount() == 7);
        records.findViewById(R.id.tv_begin_date).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        calendar.findViewById(R.id.last_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView month = (CalendarView) calendar.findViewById(R.id.calendar);
        ((RecycledPagerAdapter) month.getAdapter()).getActiveViews().get(month.getCurrentItem()).findViewWithTag(1).performClick();

        // A row a day from the first of that month, the oldest last.
        server.await(() -> table.getAdapter().getCount() > 28);
        View oldest = table.getAdapter().getView(table.getAdapter().getCount() - 1, null, table);
        assertEquals(new SimpleDateFormat("MM-dd").format(first.getTime()),
                ((TextView) oldest.findViewById(R.id.tv_0)).getText().toString());
        assertEquals("13.0", ((TextView) oldest.findViewById(R.id.tv_5)).getText().toString());
    }

    @Test
    public void anEndDatePickedInTheCalendarKeepsTheBeginDaysRow() throws Exception {
        final BloodGlucoseRecordsActivity records = GlucoseTests.open(BloodGlucoseRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseRecordsActivity.class)).get();
        final ListView table = (ListView) records.findViewById(R.id.lv_glucose_record);
        server.await(() -> table.getAdapter().getCount() == 7);
        records.findViewById(R.id.tv_end_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView month = (CalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.calendar);
        ((RecycledPagerAdapter) month.getAdapter()).getActiveViews().get(month.getCurrentItem())
                .findViewWithTag(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        AppServerRule.settle();

        // Today picked as the end: still a row a day from the begin date, six days back.
        assertEquals(7, table.getAdapter().getCount());
        View oldest = table.getAdapter().getView(6, null, table);
        assertEquals(new SimpleDateFormat("MM-dd").format(GlucoseTimeUtil.addDays(new Date(), -6)),
                ((TextView) oldest.findViewById(R.id.tv_0)).getText().toString());
    }
}
