package com.telnolio.glycuresis.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月选择: a year wheel (1900 to this year) beside a month wheel (1 to 12). Each change reports
 * the year and the month (1 to 12) to the DatePickerListener. It opens on January 1985 until
 * setInitialDate says otherwise.
 */
public class DatePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private DatePickerListener listener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        setInitialDate(85, 0);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * As java.util.Date counts them: years since 1900 and months from 0, so (118, 2) is March
     * 2018.
     */
    public void setInitialDate(int year, int month) {
        yearPicker.setValue(year + 1900);
        monthPicker.setValue(month + 1);
    }

    public void setDateListener(DatePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (listener != null) {
            listener.onDateSelected(yearPicker.getValue(), monthPicker.getValue());
        }
    }

    public interface DatePickerListener {
        void onDateSelected(int year, int month);
    }
}
