package com.bigkoo.pickerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.telnolio.glycuresis.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView: wheels for year, month and day, or for hour
 * and minute, starting at the given date; confirm reports the chosen date. The wheels sit in a
 * row with the id timepicker.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Calendar calendar = Calendar.getInstance();
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.date != null) {
            calendar.setTime(builder.date);
        }
        titleView.setText(builder.title);
        if (builder.titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        }
        if (builder.subCalSize > 0) {
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
            submitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        }
        setOutSideCancelable(builder.outSideCancelable);

        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.timepicker);
        row.setGravity(Gravity.CENTER);
        if (builder.type == Type.YEAR_MONTH_DAY) {
            yearWheel = addWheel(row, range(builder.startYear, builder.endYear),
                    calendar.get(Calendar.YEAR) - builder.startYear, builder.labels[0]);
            monthWheel = addWheel(row, range(1, 12), calendar.get(Calendar.MONTH), builder.labels[1]);
            dayWheel = addWheel(row, range(1, daysInMonth()), calendar.get(Calendar.DAY_OF_MONTH) - 1,
                    builder.labels[2]);
            OnItemSelectedListener resizeDays = new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    int day = dayWheel.getCurrentItem();
                    int days = daysInMonth();
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(range(1, days)));
                    dayWheel.setCurrentItem(Math.min(day, days - 1));
                }
            };
            yearWheel.setOnItemSelectedListener(resizeDays);
            monthWheel.setOnItemSelectedListener(resizeDays);
        } else {
            hourWheel = addWheel(row, range(0, 23), calendar.get(Calendar.HOUR_OF_DAY), builder.labels[3]);
            minuteWheel = addWheel(row, range(0, 59), calendar.get(Calendar.MINUTE), builder.labels[4]);
        }
        rootView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private WheelView addWheel(LinearLayout row, List<Integer> items, int current, String label) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setCurrentItem(current);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView labelView = new TextView(context);
        labelView.setText(label);
        row.addView(labelView);
        return wheel;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        return values;
    }

    /** Days in the month the year and month wheels show. */
    private int daysInMonth() {
        Calendar month = Calendar.getInstance();
        month.clear();
        int year = yearWheel == null ? calendar.get(Calendar.YEAR) : builder.startYear + yearWheel.getCurrentItem();
        int monthIndex = monthWheel == null ? calendar.get(Calendar.MONTH) : monthWheel.getCurrentItem();
        month.set(year, monthIndex, 1);
        return month.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onSubmit(View submit) {
        Calendar chosen = (Calendar) calendar.clone();
        if (builder.type == Type.YEAR_MONTH_DAY) {
            chosen.set(Calendar.DAY_OF_MONTH, 1);
            chosen.set(Calendar.YEAR, builder.startYear + yearWheel.getCurrentItem());
            chosen.set(Calendar.MONTH, monthWheel.getCurrentItem());
            chosen.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
        } else {
            chosen.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
            chosen.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
        }
        if (builder.listener != null) {
            builder.listener.onTimeSelect(chosen.getTime(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private Date date;
        private String title = "";
        private int titleSize;
        private int subCalSize;
        private boolean outSideCancelable = true;
        private int startYear = 1900;
        private int endYear = 2100;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Date date) {
            this.date = date;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleSize(int size) {
            titleSize = size;
            return this;
        }

        public Builder setSubCalSize(int size) {
            subCalSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }

    }
}
