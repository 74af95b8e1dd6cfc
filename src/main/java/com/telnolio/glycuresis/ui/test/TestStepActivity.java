/*
 * Activity that shows live step sensor readings in two title views. It builds a StepSensorListener
 * bound to those views in onCreate, starts it in onResume and stops it in onPause, so the sensors
 * are registered only while the activity is in the foreground.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class TestStepActivity extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView stepCountView;
    @ViewInject(R.id.tv_title2)
    private TextView detectView;
    private StepSensorListener stepListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_step);
        x.view().inject(this);
        // Built after injection so the listener gets the real text views rather than null.
        stepListener = new StepSensorListener(this,stepCountView,detectView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stepListener.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stepListener.stop();
    }
}
