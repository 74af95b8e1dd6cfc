/*
 * A LinearLayout holding three picker wheels for year, month and day, inflated from
 * choose_brithday, whose positions map to a date by fixed offsets: the year index plus 1930, the
 * month index as the zero-based Calendar month, and the day index plus 1. Selecting a year or
 * month recomputes the month length through updateDays, which rebuilds the day wheel's list and
 * adapter, and then reports the chosen field to the DateSelectListener. getDateAndTimeValue reads
 * the three wheels back into a Date. setOnSelectListener must be called before the user scrolls
 * any wheel, because the listeners call it without a null check.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 实现选择年月日的View
 * 
 */
public class ChooseBrithdayView extends LinearLayout {

    private DateSelectListener listener;

    /**
     * These are the backing lists of the wheels and hold decimal strings; the listeners parse them
     * back with Integer.parseInt, and updateDays refills days in place.
     */
    private List<String> years = new ArrayList<String>();
    private List<String> months = new ArrayList<String>();
    private List<String> days = new ArrayList<String>();

    public static final String TAG = "ChooseBrithdayView";
    public Date date;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;
    private ArrayWheelAdapter<String> dayAdapter;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    public ChooseBrithdayView(Context context) {
        this(context, null);
    }

    public ChooseBrithdayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ↓↓↓ 初始化界面 ↓↓↓
        View view = LayoutInflater.from(getContext()).inflate(R.layout.choose_brithday, this);

        // The wheels are public, and the listeners and getDateAndTimeValue read them directly; the
        // ids must exist in choose_brithday or findViewById returns null here.
        yearWheel = (WheelView) view.findViewById(R.id.wv_year);
        monthWheel = (WheelView) view.findViewById(R.id.wv_month);
        dayWheel = (WheelView) view.findViewById(R.id.wv_day);

        Calendar cal = Calendar.getInstance();
        // No setDate call can have happened while the constructor runs, so this branch is skipped
        // and cal holds the current date and time.
        if (date != null) {
            cal.setTime(date);
        }

        // Only year is used below; the month and day wheels start at index 0, which is January and
        // day 1.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // 年，默认选中当前年份的27年前
        fillList(years, 1930, year);
        // years holds "1930" up to the current year inclusive, so index k is year 1930 + k. The
        // selected index is the current year minus 1957, which shows the year 27 before the
        // current one.
        yearAdapter = new ArrayWheelAdapter<String>(years);
        yearWheel.setAdapter(yearAdapter);
        yearWheel.setCurrentItem(year - 1930 - 27);
        yearWheel.setCyclic(false);
        // 月
        fillList(months, 1, 12);
        monthAdapter = new ArrayWheelAdapter<String>(months);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCurrentItem(0);
        monthWheel.setCyclic(false);
        // 日
        fillList(days, 1, 30);
        // The day list starts with 30 entries whatever the month; it is only resized when a year
        // or month selection calls updateDays.
        dayAdapter = new ArrayWheelAdapter<String>(days);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCurrentItem(0);
        dayWheel.setCyclic(false);

        // 添加"年"监听
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // Month length depends on both wheels: the month comes from the month wheel and
                // the year from this index. For example, month 2 gives 29 days when 1930 + index
                // is a leap year, and 28 otherwise.
                int monthNum = Integer.parseInt(months.get(monthWheel.getCurrentItem()));

                if (monthNum == 2) {

                    if (GlucoseTimeUtil.isLeapYear(index + 1930)) {
                        updateDays(29);
                    } else {
                        updateDays(28);
                    }
                } else if (monthNum == 1 || monthNum == 3 || monthNum == 5 || monthNum == 7 || monthNum == 8 || monthNum == 10 || monthNum == 12) {
                    updateDays(31);
                } else {
                    updateDays(30);
                }
                // Days are resized before the listener is told, so a listener that reads the day
                // wheel sees the already clamped day.
                int curr_year = index + 1930;
                listener.onYearSelected(curr_year);

            }
        };

        // 添加"月"监听
        OnItemSelectedListener wheelListener_month = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Here the roles swap: index + 1 is the month number (index 1 is February), and
                // the year is the year wheel's current item plus 1930.
                int year_num = yearWheel.getCurrentItem();
                // 公历闰年
                if (index + 1 == 2) {
                    if (GlucoseTimeUtil.isLeapYear(year_num + 1930)) {
                        updateDays(29);
                    } else {
                        updateDays(28);
                    }
                } else if (index + 1 == 1 || index + 1 == 3 || index + 1 == 5 || index + 1 == 7 || index + 1 == 8 || index + 1 == 10 || index + 1 == 12) {
                    updateDays(31);
                } else {
                    updateDays(30);
                }
                // Reading through the list gives the same number as index + 1, because months
                // holds "1" to "12" in order.
                int month = Integer.parseInt(months.get(monthWheel.getCurrentItem()));
                listener.onMonthSelected(month);

            }
        };

        // 添加"日"监听
        OnItemSelectedListener wheelListener_day = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // days always starts at "1", so this equals the day wheel's current item plus 1.
                int day = Integer.parseInt(days.get(dayWheel.getCurrentItem()));
                listener.onDaySelected(day);
            }
        };

        /**
         * 添加监听器
         */
        yearWheel.setOnItemSelectedListener(wheelListener_year);
        monthWheel.setOnItemSelectedListener(wheelListener_month);
        dayWheel.setOnItemSelectedListener(wheelListener_day);

    }

    /**
     * 将 start-end 之间的值填充到目标数据源当中
     * 
     * @param list 目标数据源
     * @param start 条目开始
     * @param end 条目结束
     */
    public void fillList(List<String> list, int start, int end) {
        // Clearing first lets a list be refilled in place. The range is inclusive: start 1 and end
        // 12 gives twelve entries "1" to "12", and a start greater than end leaves the list empty.
        list.clear();
        for (int i = start; i < end + 1; i++) {
            list.add("" + i);
        }
    }

    /**
     * The day wheel is rebuilt only when the month length changes, so moving between two 31-day
     * months does nothing. A new adapter is set because the list content changed. If the selected
     * day no longer exists, it moves to the last day: index 30 (day 31) becomes index 27 when
     * switching to a 28-day month.
     */
    private void updateDays(int temp) {
        if (days.size() != temp) {
            fillList(days, 1, temp);
            dayAdapter = new ArrayWheelAdapter<String>(days);
            dayWheel.setAdapter(dayAdapter);

            if (dayWheel.getCurrentItem() >= temp) {

                dayWheel.setCurrentItem(temp - 1);
            }
        }

    }

    /**
     * Wheel indices are converted back with the same offsets used to fill them; month needs no
     * offset because Calendar.MONTH is zero-based like the wheel. Hours, minutes, seconds and
     * milliseconds stay those of the moment of the call, since the calendar starts from
     * Calendar.getInstance.
     */
    public Date getDateAndTimeValue() {
        Calendar cal = Calendar.getInstance();
        int year = yearWheel.getCurrentItem() + 1930;
        int month = monthWheel.getCurrentItem();
        int day = dayWheel.getCurrentItem() + 1;

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        return cal.getTime();
    }

    /**
     * 设置选中的时间
     * 
     * @param date 选中时间
     */
    public void setDate(Date date) {
        // This only stores the date; it does not move any wheel.
        this.date = date;

    }

    /**
     * @param listener 加监听
     */
    public void setOnSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 定义选中年月日的监听
     */
    public interface DateSelectListener {

        /**
         * 这个方法会在选择年份时被调用
         * 
         * @param year 选中的年
         */
        public void onYearSelected(int year);

        /**
         * 这个方法会在选择月时被调用
         * 
         * @param month 选中的月
         */
        public void onMonthSelected(int month);

        /**
         * 这个方法会在选择日时被调用
         * 
         * @param day 选中的日
         */
        public void onDaySelected(int day);
    }
}
