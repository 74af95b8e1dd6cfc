/*
 * A full-width dialog pinned to the bottom of the screen, with five wheels for year (1930–2030),
 * month, day, hour and minute. initView fills string lists with fillRange, wraps them in adapters
 * and moves each wheel to the index for the given date, or for now. Wheel indices map to values by
 * fixed offsets: year index plus 1930, day index plus one, and the rest as they are. The year and
 * month listeners resize the day wheel through updateDayCount to fit the month, including a leap
 * February. getSelectedDate turns the five indices back into a Date.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日、时分选择对话框
 */
public class DateTimePickerDialog extends Dialog {

    /**
     * The year wheel's index is the year minus STARTYEAR, so 2024 is index 94. getSelectedDate
     * adds it back.
     */
    private static final int STARTYEAR = 1930;
    private static final int ENDYEAR = 2030;
    private Button sureButton;
    private Button cancelButton;
    private TextView titleView;
    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;


    /**
     * Does not call initView, so the wheels and buttons are never set up. getSelectedDate and
     * setSureClickListener need one of the public constructors that build the view.
     */
    public DateTimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds the whole view inside the constructor, starting at the current date and time. The
     * confirm button only dismisses until setSureClickListener replaces it.
     */
    public DateTimePickerDialog(Context context) {
        super(context, R.style.notitleDialogstyle);
        this.context = context;
        initView(null, null);
        //弹窗宽度设置为全屏大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With MATCH_PARENT width and bottom gravity, the dialog spans the screen along its lower
        // edge. The edited attributes take effect only through setAttributes.
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Starts the wheels at date. A non-null listener replaces the default confirm action, so that
     * listener decides when to dismiss and can read getSelectedDate.
     */
    public DateTimePickerDialog(Context context, Date date, View.OnClickListener listener) {
        super(context, R.style.notitleDialogstyle);
        this.context = context;
        initView(date, listener);
        //弹窗宽度设置为全屏大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        dialogWindow.setAttributes(lp);
    }

    protected DateTimePickerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Month lengths passed to updateDayCount from the year and month listeners.
     */
    private static final int NumberOfDay30 = 30;
    private static final int NumberOfDay31 = 31;
    private static final int NumberOfDay28 = 28;
    private static final int NumberOfDay29 = 29;
    private ArrayWheelAdapter<String> yearAdapter, monthAdapter, dayAdapter, hourAdapter, minuteAdapter;
    /**
     * These lists are reused for the dialog's lifetime: fillRange clears them before refilling,
     * and updateDayCount refills days in place.
     */
    private List<String> years = new ArrayList<String>();
    private List<String> months = new ArrayList<String>();
    private List<String> days = new ArrayList<String>();
    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    private Context context;
    private String dateText;
    private TextView tipView;


    private void initView(final Date date, View.OnClickListener listener) {

        // Inflated with no parent; it is attached only by the setContentView call at the end of
        // this method.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_and_time_picker, null);
        yearWheel = (WheelView) layout.findViewById(R.id.wv_year);
        monthWheel = (WheelView) layout.findViewById(R.id.wv_month);
        dayWheel = (WheelView) layout.findViewById(R.id.wv_day);
        hourWheel = (WheelView) layout.findViewById(R.id.wv_hour);
        minuteWheel = (WheelView) layout.findViewById(R.id.wv_minute);
        titleView = (TextView) layout.findViewById(R.id.dialog_title);
        sureButton = (Button) layout.findViewById(R.id.diaglog_bt_sure);
        cancelButton = (Button) layout.findViewById(R.id.dialog_bt_cancel);


        titleView.setText("");
        years.clear();
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero (January is 0), which is exactly the month wheel's
        // index, because its labels start at "1".
        int curMonth = calendar.get(Calendar.MONTH);
        int curDate = calendar.get(Calendar.DATE);
        // HOUR_OF_DAY runs 0–23 and MINUTE 0–59, so both serve directly as indices into lists that
        // start at "0".
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        LogUtils.logDebug("PickerWheelDialog.init() --- >  " + curYear + "-" + (curMonth + 1) + "-" + curDate + " " + curHour + ":" + curMinute);

        // Gives 101 entries, "1930" to "2030" inclusive.
        fillRange(years, STARTYEAR, ENDYEAR);


        yearAdapter = new ArrayWheelAdapter<String>(years);
        yearWheel.setAdapter(yearAdapter);// 设置"年"的显示数据
        yearWheel.setCurrentItem(curYear - STARTYEAR);// 初始化时显示的数据


        yearWheel.setCyclic(false);// 不可循环滚动


        fillRange(months, 1, 12);
        monthAdapter = new ArrayWheelAdapter<String>(months);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCurrentItem(curMonth);

        monthWheel.setCyclic(false);

        // The day wheel starts with as many entries as the starting month has. It is resized only
        // when the year or month wheel fires.
        fillRange(days, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayAdapter = new ArrayWheelAdapter<String>(days);
        dayWheel.setAdapter(dayAdapter);
        // The day list starts at "1", so the 15th is index 14.
        dayWheel.setCurrentItem(curDate - 1);
        dayWheel.setCyclic(false);

        fillRange(hours, 0, 23);
        hourAdapter = new ArrayWheelAdapter<String>(hours);
        hourWheel.setAdapter(hourAdapter);
        hourWheel.setCurrentItem(curHour);
        hourWheel.setCyclic(false);

        fillRange(minutes, 0, 59);
        minuteAdapter = new ArrayWheelAdapter<String>(minutes);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(curMinute);
        minuteWheel.setCyclic(false);


        // index is the new year's position, so the year is 1930 plus index, e.g. 94 gives 2024.
        // February then gets 29 days, because 2024 is a leap year.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

                // Reads the month label rather than adding one to the index; both give the same
                // number, since the labels run "1" to "12" in order.
                int month = Integer.parseInt(months.get(monthWheel.getCurrentItem()));

                if (month == 2) {
                    if (GlucoseTimeUtil.isLeapYear(STARTYEAR + index)) {
                        updateDayCount(NumberOfDay29);
                    } else {
                        updateDayCount(NumberOfDay28);
                    }
                } else if (month == 1 || month == 3 || month == 5 || month == 7
                        || month == 8 || month == 10 || month == 12) {
                    updateDayCount(NumberOfDay31);
                } else {
                    updateDayCount(NumberOfDay30);
                }

            }
        });


        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // This is the wheel position, not a year; STARTYEAR is added before the leap-year
                // test.
                int year = yearWheel.getCurrentItem();
                //判断大小月及是否闰年,用来确定"日");的数据
                int month = index + 1;

                if (month == 2) {
                    if (GlucoseTimeUtil.isLeapYear(STARTYEAR + year)) {
                        updateDayCount(NumberOfDay29);
                    } else {
                        updateDayCount(NumberOfDay28);
                    }
                } else if (month == 1 || month == 3 || month == 5 || month == 7
                        || month == 8 || month == 10 || month == 12) {
                    updateDayCount(NumberOfDay31);
                } else {
                    updateDayCount(NumberOfDay30);
                }

            }
        });

        // When a caller supplies a listener, the confirm button no longer dismisses the dialog on
        // its own.
        if (listener != null) {
            sureButton.setOnClickListener(listener);
        } else {
            sureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called through super so that the inflated layout becomes the dialog's content before the
        // constructor adjusts the window.
        super.setContentView(layout);
    }

    // 动态设置当前月份的天数
    private void updateDayCount(int count) {

        // Rebuilds only when the length changes, and sets a new adapter because the list was
        // refilled in place. If the chosen day falls past the new end it is clamped. For example,
        // index 30 (the 31st) becomes index 29 (the 30th) when the month switches to April.
        if (days.size() != count) {
            fillRange(days, 1, count);
            dayAdapter = new ArrayWheelAdapter<String>(days);
            dayWheel.setAdapter(dayAdapter);
            if (dayWheel.getCurrentItem() >= count) {
                dayWheel.setCurrentItem(count - 1);
            }
        }
    }

    /**
     * Clears list and fills it with the decimal strings from start to max inclusive. For example,
     * (1, 12) gives "1" to "12", and a max below start leaves the list empty.
     */
    public void fillRange(List<String> list, int start, int max) {
        list.clear();
        for (int i = start; i < max + 1; i++) {
            list.add("" + i);
        }
    }


    /**
     * Starts from the current time, so seconds and milliseconds keep their current values. The
     * month index goes in unchanged because Calendar months count from zero. For example, indices
     * 94, 1 and 28 give 29 February 2024.
     */
    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        int year = yearWheel.getCurrentItem() + STARTYEAR;
        int month = monthWheel.getCurrentItem();
        int day = dayWheel.getCurrentItem() + 1;
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();

        LogUtils.logDebug("PickerWheelDialog.getDateAndTimeValue() --- >  " + year + "-" + (month + 1) + "-" + (day) + " " + hour + ":" + minute);

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar.getTime();

    }

    /**
     * Replaces whatever confirm listener the constructor installed, including the default one that
     * dismisses.
     */
    public void setSureClickListener(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }
}
