package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Steps: the phone's step counter while its screen is open, and the day's steps with the week's chart. */
@RunWith(RobolectricTestRunner.class)
public class StepTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
    }

    @Test
    public void theStepDetectorCountsOnlyWhileTheScreenIsOpen() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowSensors.addSensor(detector);

        ActivityController<SyncHealthGuideActivity> screen = Robolectric.buildActivity(SyncHealthGuideActivity.class).setup();
        SyncHealthGuideActivity guide = screen.get();
        assertTrue(shadowSensors.hasListener(guide));
        for (int i = 0; i < 3; i++) {
            shadowSensors.sendSensorEventToListeners(step(detector));
        }
        assertEquals(3f, stepCount(guide), 0f);

        screen.pause();
        assertFalse(shadowSensors.hasListener(guide));
    }

    @Test
    public void theDaysStepsShowAgainstTheTargetOverTheWeeksChart() throws Exception {
        Intent fromSport = new Intent(RuntimeEnvironment.getApplication(), StepNumberActivity.class)
                .putExtra("date", "今天").putExtra("step", "3000");
        StepNumberActivity steps = Robolectric.buildActivity(StepNumberActivity.class, fromSport).setup().get();
        assertEquals("今天", ((TextView) steps.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("3000步", ((TextView) steps.findViewById(R.id.tv_total_k)).getText().toString());
        assertEquals("目标6000步", ((TextView) steps.findViewById(R.id.tv_target)).getText().toString());

        final BarChart chart = steps.findViewById(R.id.barchart);
        app.await(() -> chart.getData() != null);
        assertEquals(7, chart.getData().a(0).I());
    }

    private static SensorEvent step(Sensor detector) {
        return SensorEventBuilder.newBuilder(detector, new float[]{1.0f}).build();
    }

    /** The steps the screen has counted (it keeps them only in itself and its log). */
    private static float stepCount(SyncHealthGuideActivity guide) throws Exception {
        Field count = SyncHealthGuideActivity.class.getDeclaredField("stepCount");
        count.setAccessible(true);
        return count.getFloat(guide);
    }
}
