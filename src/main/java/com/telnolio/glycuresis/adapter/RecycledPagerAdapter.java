/*
 * Pages through calendar months in a ViewPager and keeps a pool of CalendarMonthView instances, so
 * pages that leave the pager are reused instead of recreated. Display settings are stored through
 * configure and setIndexListener, then applied to a view each time a page is instantiated,
 * together with that page's month dates. Page positions map to months by offsetting the base pair
 * held in dimensions, and activeViews lets callers reach the month views currently attached.
 */
package com.telnolio.glycuresis.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.customview.CalendarMonthView;
import com.telnolio.glycuresis.listener.DateViewFinder;
import com.telnolio.glycuresis.utils.CalendarUtil;
import com.telnolio.glycuresis.utils.CalendarUtil2;

import java.util.LinkedList;
import java.util.List;

public class RecycledPagerAdapter extends PagerAdapter {

    /**
     * Base pair that CalendarUtil2.addMonths offsets by the page position; configure must set it
     * before any page is instantiated.
     */
    private int[] dimensions;
    private int[] margins;
    private boolean showOtherMonth;
    private boolean showLunar;
    private boolean showHoliday;
    private boolean showSolarTerm;
    private boolean disablePastDates;

    private int solarTextColor;
    private int lunarTextColor;
    private int holidayColor;
    private int selectedTextColor;

    private int solarTextSize;
    private int lunarTextSize;

    private int selectedBackgroundRes;
    private int otherMonthSolarColor;
    private int otherMonthSolarSize;
    private int backgroundColor;
    private int itemSpacing;
    private int itemPadding;

    /**
     * Forwarded with listener to each month view through setCustomLayout.
     */
    private int index;
    private DateViewFinder listener;

    /**
     * Fixed at construction as the number of pages the pager offers.
     */
    private int pageCount;

    /**
     * Detached views waiting for reuse, taken from the front and returned at the back.
     */
    private LinkedList<CalendarMonthView> scrapViews = new LinkedList<>();

    /**
     * Views currently in the pager, keyed by page position.
     */
    private SparseArray<CalendarMonthView> activeViews = new SparseArray<>();

    public RecycledPagerAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarMonthView monthView = null;

        // A pooled view still holds its previous month, so all the settings and data below are
        // applied again whatever its source.
        if (!scrapViews.isEmpty()) {
            monthView = scrapViews.removeFirst();
        } else {
            monthView = new CalendarMonthView(container.getContext());
        }

        // The two entries of the result are used as the year and month for the date list and the
        // day count below.
        int[] ym2 = CalendarUtil2.addMonths(position, dimensions[0], dimensions[1]);
        monthView.configure(margins, showOtherMonth, showLunar, showHoliday, showSolarTerm,
                disablePastDates, solarTextColor, lunarTextColor, holidayColor, selectedTextColor,
                solarTextSize, lunarTextSize, selectedBackgroundRes, otherMonthSolarColor,
                otherMonthSolarSize, backgroundColor, itemSpacing, itemPadding);
        monthView.setCustomLayout(index, listener);

        // The date list and the day count both come from the same pair, so they describe the same
        // month.
        List<DateBean> monthDates2 = CalendarUtil2.getMonthDates(ym2[0], ym2[1]);
        int daysInMonth = CalendarUtil.getDaysInMonth(ym2[0], ym2[1]);

        monthView.setMonthData(monthDates2, daysInMonth);
        activeViews.put(position, monthView);
        // The view itself is returned as the page key, which matches the identity check in
        // isViewFromObject.
        container.addView(monthView);
        return monthView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CalendarMonthView view = (CalendarMonthView) object;
        // Detached first so the pooled view has no parent when it is added to a container again.
        container.removeView(view);
        scrapViews.addLast(view);
        activeViews.remove(position);
    }

    /**
     * Returns the live map, which changes as pages are created and destroyed.
     */
    public SparseArray<CalendarMonthView> getActiveViews() {
        return activeViews;
    }

    public void configure(
            int[] margins, int[] dimensions, boolean showOtherMonth, boolean showLunar,
            boolean showHoliday, boolean showSolarTerm, boolean disablePastDates,
            // 文字颜色
            int solarTextColor, int lunarTextColor, int holidayColor, int selectedTextColor,
            // 文字大小
            int solarTextSize, int lunarTextSize,
            // 选中背景，未来月份阳历颜色、大小，背景，间距，内边距
            int selectedBackgroundRes, int otherMonthSolarColor, int otherMonthSolarSize,
            int backgroundColor, int itemSpacing, int itemPadding) {
        // Only stores the settings; pages already shown keep their old look until they are
        // instantiated again.
        this.dimensions = dimensions;
        this.margins = margins;
        this.showOtherMonth = showOtherMonth;
        this.showLunar = showLunar;
        this.showHoliday = showHoliday;
        this.showSolarTerm = showSolarTerm;
        this.disablePastDates = disablePastDates;
        this.solarTextColor = solarTextColor;
        this.lunarTextColor = lunarTextColor;
        this.holidayColor = holidayColor;
        this.selectedTextColor = selectedTextColor;
        this.solarTextSize = solarTextSize;
        this.lunarTextSize = lunarTextSize;
        this.selectedBackgroundRes = selectedBackgroundRes;
        this.otherMonthSolarColor = otherMonthSolarColor;
        this.otherMonthSolarSize = otherMonthSolarSize;
        this.backgroundColor = backgroundColor;
        this.itemSpacing = itemSpacing;
        this.itemPadding = itemPadding;
    }

    /**
     * Like configure, this reaches only pages instantiated afterwards.
     */
    public void setIndexListener(int index, DateViewFinder listener) {
        this.index = index;
        this.listener = listener;
    }
}
