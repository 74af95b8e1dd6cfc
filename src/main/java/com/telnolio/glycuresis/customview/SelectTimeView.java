/*
 * Builds an hour and minute picker from two WheelViews inflated from view_select_time. Hours are
 * filled as "00" to "23" and minutes as "00" to "59", so a wheel index equals its numeric value.
 * Wheel listeners cache the current text, and the selection listeners also log an analytics event.
 * getHour and getMin read the text straight from the wheels and refresh the cache. Defaults are
 * hour index 0 and minute index 1.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AnalyticsUtils;

import java.util.ArrayList;

/**
 * Hour and minute selection view
 */

public class SelectTimeView extends LinearLayout {

    WheelView minuteWheel;
    WheelView hourWheel;
    private ArrayList<String> hours = new ArrayList<>();
    private ArrayList<String> minutes = new ArrayList<>();
    private String selectedMinute;
    private String selectedHour;

    public SelectTimeView(Context context) {
        this(context, null);
    }

    /**
     * Reads from the wheel rather than the cached field, so the result follows the wheel even
     * before any callback.
     */
    public String getHour() {
        selectedHour = hourWheel.getSelectedText();
        return selectedHour;
    }

    public String getMin() {
        selectedMinute = minuteWheel.getSelectedText();
        return selectedMinute;
    }

    public SelectTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflated with no parent, so addView below gives it this LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_select_time, null);
        hourWheel = (WheelView) view.findViewById(R.id.wheelview_hour);
        minuteWheel = (WheelView) view.findViewById(R.id.wheelview_min);
        hourWheel.setCenterTextColor(getResources().getColor(R.color.black_313131));
        minuteWheel.setCenterTextColor(getResources().getColor(R.color.black_313131));
        hourWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onSelected(View view, int pos, String text) {
                // The event is logged only on a final selection, not on every change while
                // scrolling.
                AnalyticsUtils.onEvent(getContext(), "102_003001", null);
                selectedHour = text;
            }

            @Override
            public void onChanged(View view, int pos, String text) {
                selectedHour = text;
            }
        });
        minuteWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onSelected(View view, int pos, String text) {
                AnalyticsUtils.onEvent(getContext(), "102_003001", null);
                selectedMinute = text;
            }

            @Override
            public void onChanged(View view, int pos, String text) {
                selectedMinute = text;
            }
        });
        initWheels();
        addView(view);
    }

    private void initWheels() {
        fillHours();
        fillMinutes();
    }

    private void fillMinutes() {
        //Load minutes
        minutes.clear();
        for (int i = 0; i < 60; i++) {
            // Zero-pads single digits, so index 5 holds "05".
            if (i < 10)
                minutes.add("0" + i);
            else
                minutes.add(i + "");
        }
        minuteWheel.setData(minutes);
        // The minute wheel starts on index 1, "01", and the cached value matches it.
        minuteWheel.setDefault(1);
        selectedMinute = minutes.get(1);
    }

    private void fillHours() {
        //Load hours
        hours.clear();
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hours.add("0" + i);
            else
                hours.add(i + "");
        }
        hourWheel.setData(hours);
        hourWheel.setDefault(0);
        selectedHour = hours.get(0);
    }

    /**
     * h is a wheel index, and it equals the hour because index i holds hour i. The same holds for
     * setDefaultMin.
     */
    public void setDefaultHour(int h) {
        hourWheel.setDefault(h);
    }

    public void setDefaultMin(int m) {
        minuteWheel.setDefault(m);
    }
}
