package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.GlucoseTests;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The history screen's tabs: each lists its kind's records under their day.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest {
    @Rule
    public AppServerRule server = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        GlucoseTests.useThisApplication();
    }

    private ListView list(HistoryRecordActivity history, Class<? extends Fragment> tab, int listId) {
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(listId);
            }
        }
        return null;
    }

    private String row(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void eachTabListsItsKindUnderTheDay() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> reading = new HashMap<>();
        reading.put("glucose", "8.8");
        reading.put("time_slot", "afterDinner");
        reading.put("measurement_time", now + "");
        reading.put("remarks", "");
        reading.put("way", "2");
        GlucoseTests.post(server, "http://api.example/webapp/Bloodglucoserecordingindex/add", reading);
        Map<String, String> pressure = new HashMap<>();
        pressure.put("systolic_pressure", "128");
        pressure.put("diastolic_pressure", "82");
        pressure.put("measure_time", now + "");
        pressure.put("way", "1");
        pressure.put("remark", "");
        GlucoseTests.post(server, "http://api.example/webapp/blood_pressure/pressureRecord", pressure);

        final HistoryRecordActivity history = GlucoseTests.open(HistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class)).get();
        server.await(() -> {
            ListView glucose = list(history, HistoryGlucoseFragment.class, R.id.lv_glucose);
            return glucose != null && glucose.getAdapter().getCount() == 2;
        });
        ListView glucose = list(history, HistoryGlucoseFragment.class, R.id.lv_glucose);
        assertEquals(today, row(glucose, 0, R.id.tv_group_title));
        assertEquals("8.8", row(glucose, 1, R.id.tv_value));
        assertEquals(history.getString(R.string.after_dinner), row(glucose, 1, R.id.tv_title));

        final RadioGroup tabs = (RadioGroup) history.findViewById(R.id.rg_top);
        server.await(() -> tabs.getChildCount() == 6);
        ((RadioButton) tabs.getChildAt(3)).performClick();
        assertEquals(3, ((ViewPager) history.findViewById(R.id.viewpager)).getCurrentItem());
        server.await(() -> {
            ListView pressures = list(history, BloodPressureHistoryFragment.class, R.id.lv_blood_pressure);
            return pressures != null && pressures.getAdapter().getCount() == 2;
        });
        assertEquals("128/82", row(list(history, BloodPressureHistoryFragment.class, R.id.lv_blood_pressure), 1, R.id.tv_value));
    }

    @Test
    public void theMealsTabLoadsTheNextPageWhenPulledUpAtItsEnd() throws Exception {
        long noon = GlucoseTimeUtil.startOfDayInSeconds(new Date()) + 12 * 3600;
        for (int i = 0; i < 21; i++) {
            Map<String, String> meal = new HashMap<>();
            meal.put("user_id", User.getInstance().getId() + "");
            meal.put("time_slot", "lunch");
            meal.put("feeding_time", (noon + i * 60) + "");
            meal.put("ingredient", "[]");
            GlucoseTests.post(server, "http://api.example/webapp/Dietrecordindex/add", meal);
        }
        final HistoryRecordActivity history = GlucoseTests.open(HistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class)).get();
        final RadioGroup tabs = (RadioGroup) history.findViewById(R.id.rg_top);
        server.await(() -> tabs.getChildCount() == 6);
        ((RadioButton) tabs.getChildAt(1)).performClick();
        // The day's header and the first page of twenty meals.
        server.await(() -> {
            ListView meals = list(history, HistoryEatingFragment.class, R.id.lv_food);
            return meals != null && meals.getAdapter().getCount() == 21;
        });
        final ListView meals = list(history, HistoryEatingFragment.class, R.id.lv_food);
        meals.setSelection(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // A drag upward on the list shown to its end.
        View pull = (View) meals.getParent();
        long time = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        server.await(() -> meals.getAdapter().getCount() == 22);
    }
}
