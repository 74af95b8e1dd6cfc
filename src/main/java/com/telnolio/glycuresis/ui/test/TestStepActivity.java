package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

import org.b.g_2;
import org.b.h.a.c_2;

public class TestStepActivity extends AppCompatActivity {
    @c_2(a = R.id.tv_title)
    private TextView stepCountView;
    @c_2(a = R.id.tv_title2)
    private TextView detectView;
    private StepSensorListener stepListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_step);
        g_2.f().a(this);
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
