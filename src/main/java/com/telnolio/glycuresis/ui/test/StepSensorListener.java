/*
 * Sensor listener that follows both the step counter and the step detector. It keeps the counter's
 * latest reading and a running count of detector events, and can copy both into two text views. A
 * caller builds it with a context, calls start to register both sensors at the fastest rate, and
 * calls stop to unregister. In between, onSensorChanged sends each event down a branch chosen by
 * its sensor type. isSensorAvailable lets a caller check first whether the device has either
 * sensor.
 */
package com.telnolio.glycuresis.ui.test;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.TextView;

import com.telnolio.glycuresis.utils.LogUtils;

public class StepSensorListener implements SensorEventListener {

    private SensorManager sensorManager;

    private Sensor stepCounterSensor;

    private Sensor stepDetectorSensor;

    private Context context;

    /**
     * Type codes passed to getDefaultSensor and compared with event.sensor.getType(); they equal
     * the platform's step detector and step counter type values.
     */
    private static final int STEP_DETECTOR_TYPE = 18;

    private static final int STEP_COUNTER_TYPE = 19;

    private TextView stepCountView;

    private TextView detectView;

    /**
     * Leaves the manager and sensors unset, so start and stop work only on an instance built with
     * one of the context constructors.
     */
    public StepSensorListener(){

    }


    /**
     * Without text views, readings are kept only in the fields and read through the getters.
     */
    public StepSensorListener(Context context){
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks that sensor.
        stepCounterSensor = sensorManager.getDefaultSensor(STEP_COUNTER_TYPE);
        stepDetectorSensor = sensorManager.getDefaultSensor(STEP_DETECTOR_TYPE);
    }

    public StepSensorListener(Context context,TextView stepCountView,TextView detectView){
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        stepCounterSensor = sensorManager.getDefaultSensor(STEP_COUNTER_TYPE);
        stepDetectorSensor = sensorManager.getDefaultSensor(STEP_DETECTOR_TYPE);
        this.stepCountView = stepCountView;
        this.detectView = detectView;
    }

    public void start(){
        // Both sensors share this one listener, which is why onSensorChanged checks the type of
        // each event. The rate constant goes into the parameter named accuracy, and
        // registerListener takes it as the sampling rate.
        registerSensor(stepCounterSensor,SensorManager.SENSOR_DELAY_FASTEST);
        registerSensor(stepDetectorSensor,SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void stop(){
        // This single call unregisters the listener from every sensor, both registered in start
        // included.
        sensorManager.unregisterListener(this);
    }


    private void registerSensor(Sensor sensor,int accuracy){
        sensorManager.registerListener(this,sensor,accuracy);
    }

    /**
     * stepCount is replaced by each counter event. detectedSteps is only ever added to, so it
     * keeps growing across stop and start.
     */
    private float stepCount;

    private float detectedSteps;



    @Override
    public void onSensorChanged(SensorEvent event) {
        LogUtils.logInfo("--onSensorChanged---");
        if(event.sensor.getType() == STEP_COUNTER_TYPE){
            // The counter reports a total in values[0], so the value is stored, not added.
            setStepCount(event.values[0]);
            if(stepCountView != null){
                stepCountView.setText(event.values[0]+" ");
            }
        }
        if(event.sensor.getType() == STEP_DETECTOR_TYPE){
            // Only an exact 1.0 is added, so the sum equals the number of such events; three
            // events give 3.0.
            if(event.values[0] == 1.0){
                detectedSteps += event.values[0];
            }
            // The view is refreshed on every detector event, even when nothing was added.
            if(detectView != null){
                detectView.setText(""+detectedSteps);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Makes its own manager, so it can be called before any instance exists. It returns true when
     * at least one of the two sensors exists, not only when both do.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isSensorAvailable(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensorManager.getDefaultSensor(STEP_COUNTER_TYPE);
        Sensor stepDetector = sensorManager.getDefaultSensor(STEP_DETECTOR_TYPE);

        return stepCounter != null || stepDetector != null;
    }

    public float getStepCount() {
        return stepCount;
    }

    /**
     * Private, so the stored count changes only through counter events.
     */
    private void setStepCount(float stepCount) {
        this.stepCount = stepCount;
    }

    public float getDetectedSteps() {
        return detectedSteps;
    }
}
