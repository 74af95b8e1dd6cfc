package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.RecycledPagerAdapter;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.listener.DateClickListener;
import com.telnolio.glycuresis.listener.DateSelectionListener;
import com.telnolio.glycuresis.listener.IntArrayListener;
import com.telnolio.glycuresis.utils.CalendarUtil;
import com.telnolio.glycuresis.utils.CalendarUtil2;

import java.util.HashSet;
import java.util.Set;

/**
 * Month calendar: one CalendarMonthView page per month from START_YEAR-START_MONTH to the end of
 * END_YEAR, opening on the month of the date given to initDate. The month views reach their
 * listeners through this parent.
 */
public class CalendarView extends ViewPager {
    private static final int START_YEAR = 1930;
    private static final int START_MONTH = 1;
    private static final int END_YEAR = 2049;

    private RecycledPagerAdapter adapter;
    private DateBean dateInit;
    private DateClickListener itemClickListener;
    private DateSelectionListener itemChooseListener;
    private IntArrayListener pagerChangeListener;
    private int[] pageMonth;
    private int lastClickDay;
    private Set<Integer> chosenDays = new HashSet<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageMonth = CalendarUtil2.addMonths(position, START_YEAR, START_MONTH);
                // The day last clicked is kept across pages, cut to the new month's length.
                int day = Math.min(lastClickDay, CalendarUtil.getDaysInMonth(pageMonth[0], pageMonth[1]));
                CalendarMonthView monthView = adapter.getActiveViews().get(position);
                if (monthView != null) {
                    monthView.setDaySelected(day, true);
                }
                if (pagerChangeListener != null) {
                    pagerChangeListener.onResult(new int[]{pageMonth[0], pageMonth[1], day});
                }
            }
        });
    }

    /**
     * date is "year-month-day"; its month opens and its day is selected.
     */
    public void initDate(String date) {
        int[] selected = CalendarUtil2.splitDate(date);
        dateInit = CalendarUtil2.getSolarDate(selected[0], selected[1], selected[2]);
        lastClickDay = selected[2];
        pageMonth = new int[]{selected[0], selected[1]};
        int count = CalendarUtil2.monthDifference(END_YEAR, 12, START_YEAR, START_MONTH) + 1;
        adapter = new RecycledPagerAdapter(count);
        // The adapter hands these on in order to CalendarMonthView.configure, whose last five
        // places are background, other-month solar and lunar colours, then their sizes.
        adapter.configure(selected, new int[]{START_YEAR, START_MONTH}, true, true, true, true, false,
                getResources().getColor(R.color.black_313131), Color.GRAY, Color.RED, Color.WHITE,
                14, 8, R.drawable.bg_round_green, Color.WHITE, Color.LTGRAY, Color.LTGRAY, 14, 8);
        setAdapter(adapter);
        setCurrentItem(CalendarUtil2.monthDifference(selected[0], selected[1], START_YEAR, START_MONTH), false);
    }

    public DateBean getDateInit() {
        return dateInit;
    }

    public void lastMonth() {
        setCurrentItem(getCurrentItem() - 1);
    }

    public void previousMonth() {
        lastMonth();
    }

    public void nextMonth() {
        setCurrentItem(getCurrentItem() + 1);
    }

    public void setLastClickDay(int day) {
        lastClickDay = day;
    }

    /**
     * Keeps the days chosen in the multi-choice mode of the month on show.
     */
    public void setDayChosen(int day, boolean chosen) {
        if (chosen) {
            chosenDays.add(day);
        } else {
            chosenDays.remove(day);
        }
    }

    public void setOnItemClickListener(DateClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DateClickListener getItemClickListener() {
        return itemClickListener;
    }

    public DateSelectionListener getItemChooseListener() {
        return itemChooseListener;
    }

    public void setOnItemChooseListener(DateSelectionListener itemChooseListener) {
        this.itemChooseListener = itemChooseListener;
    }

    public void setOnPagerChangeListener(IntArrayListener pagerChangeListener) {
        this.pagerChangeListener = pagerChangeListener;
    }
}
