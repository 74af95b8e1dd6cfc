/*
 * Shows the sync-health guide with a title bar whose listener finishes the activity. While the
 * screen is resumed, it listens at the fastest rate to the default sensor of type
 * STEP_DETECTOR_TYPE. Each detector event whose first value is 1.0 raises stepCount by one and
 * logs it, while events of STEP_COUNTER_TYPE are only logged.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SyncHealthGuideActivity extends AppCompatActivity implements SensorEventListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;

    /**
     * Raw sensor type ids compared with event.sensor.getType(); only STEP_DETECTOR_TYPE is
     * requested from the sensor manager.
     */
    private static final int STEP_DETECTOR_TYPE = 18;
    private static final int STEP_COUNTER_TYPE = 19;

    private SensorManager sensorManager;

    private Sensor stepSensor;
    /**
     * A running total kept in the activity, so it survives pause and resume but starts again at
     * zero in a new instance.
     */
    private float stepCount;
    private float sensorValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_health_guide);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupIconTitleBar(topBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null, getString(R.string.sync_health));

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // getDefaultSensor returns null when the device has no sensor of this type.
        stepSensor = sensorManager.getDefaultSensor(STEP_DETECTOR_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause limits listening to the time the screen is
        // in the foreground.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);

    }

    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this, stepSensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == STEP_COUNTER_TYPE){
            LogUtils.logInfo(event.values[0] + "步");
        }

        if (event.sensor.getType() == STEP_DETECTOR_TYPE){
            // Only events reporting exactly 1.0 are counted, e.g. three such events take stepCount
            // from 0 to 3.
            if (event.values[0] == 1.0f){
                stepCount ++;
                LogUtils.logInfo(stepCount + "步---");
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
