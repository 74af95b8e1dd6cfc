/*
 * Lays out one month as a grid of day cells in rows of seven, shown in solar and lunar form.
 * configure() must run before setMonthData(), because setMonthData reads the selected date, the
 * display flags, the colours and the sizes. setMonthData then builds one child per DateBean, in
 * list order, and gives each clickable cell a listener that calls back into the parent
 * CalendarView. selectedView, selectedDays and the prev/next counts are shared by the click
 * handlers, setDaySelected, setSelectedDays and findDayView, so each rebuild resets them first.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.listener.DateClickListener;
import com.telnolio.glycuresis.listener.DateSelectionListener;
import com.telnolio.glycuresis.listener.DateViewFinder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CalendarMonthView extends ViewGroup {
    private Context context;
    private static final int ROWS = 6;
    private static final int DAYS_PER_WEEK = 7;
    /**
     * Year, month and day at indices 0, 1 and 2, matching the layout of DateBean.getSolar(). It is
     * the date highlighted on build and the cut-off for disablePastDates.
     */
    private int[] selectedDate;
    /**
     * Days of this month currently styled as selected, keyed by day of month. It is used for
     * toggling when the parent has a selection listener.
     */
    private Set<Integer> selectedDays = new HashSet();
    private static final int TYPE_PREV_MONTH = 0;
    private static final int TYPE_CURRENT_MONTH = 1;
    /**
     * Number of days in the current month. findDayView uses it to find the last day's cell as a
     * fallback.
     */
    private int dayCount;
    /**
     * Leading and trailing cells from the adjacent months, placeholders included. Together they
     * bound the range of current-month children that findDayView searches.
     */
    private int prevMonthCount;
    private int nextMonthCount;
    private DateViewFinder dayBinder;
    private int customLayoutRes;
    /**
     * Cell shown as selected in single-selection mode. It is un-styled before another cell takes
     * its place.
     */
    private View selectedView;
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
    private int otherMonthLunarColor;
    private int otherMonthLunarSize;
    private int backgroundColor;

    public CalendarMonthView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    /**
     * Rebuilds all children from days, where type 0 is previous month, 1 is current month and 2 is
     * next month. Each child is added at index i, so child order matches list order, and onLayout
     * turns that index into row and column. Styling must come from configure() before this is
     * called.
     */
    public void setMonthData(List<DateBean> days, int dayCount) {
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }

        // Counters and selections are cleared so that a rebuild for another month does not carry
        // over the previous grid's state.
        this.prevMonthCount = 0;
        this.nextMonthCount = 0;
        this.selectedDays.clear();
        this.dayCount = dayCount;
        boolean hasSelected = false;

        for (int i = 0; i < days.size(); ++i) {
            final DateBean date = days.get(i);
            if (date.getType() == 0) {
                ++this.prevMonthCount;
                // When other months are hidden, an empty View holds the slot so the grid keeps its
                // shape. It is still counted in prevMonthCount, which keeps findDayView's search
                // range correct.
                if (!this.showOtherMonth) {
                    View placeholder = new View(this.context);
                    this.addView(placeholder, i);
                    continue;
                }
            }

            if (date.getType() == 2) {
                ++this.nextMonthCount;
                if (!this.showOtherMonth) {
                    View placeholder = new View(this.context);
                    this.addView(placeholder, i);
                    continue;
                }
            }

            TextView solarText;
            TextView lunarText;
            View dayView;
            // A custom layout is used only when both a layout resource and a finder are set. The
            // finder returns the solar text view at [0] and the lunar one at [1]. setDayStyle
            // still looks them up by R.id.solar_day and R.id.lunar_day, so the custom layout needs
            // those ids for selection styling to work.
            if (this.customLayoutRes != 0 && this.dayBinder != null) {
                dayView = LayoutInflater.from(this.context).inflate(this.customLayoutRes, (ViewGroup) null);
                TextView[] dateViews = this.dayBinder.findDateViews(dayView, date);
                solarText = dateViews[0];
                lunarText = dateViews[1];
            } else {
                dayView = LayoutInflater.from(this.context).inflate(R.layout.item_month_layout, (ViewGroup) null);

                solarText = (TextView) dayView.findViewById(R.id.solar_day);
                lunarText = (TextView) dayView.findViewById(R.id.lunar_day);
            }

            solarText.setTextColor(this.solarTextColor);
            solarText.setTextSize((float) this.solarTextSize);
            lunarText.setTextColor(this.lunarTextColor);
            lunarText.setTextSize((float) this.lunarTextSize);
            // Cells from adjacent months override the base colours and sizes set just above.
            if (date.getType() == 0 || date.getType() == 2) {
                solarText.setTextColor(this.otherMonthSolarColor);
            }

            if (date.getType() == 0 || date.getType() == 2) {
                lunarText.setTextColor(this.otherMonthLunarColor);
            }

            if (date.getType() == 0 || date.getType() == 2) {
                solarText.setTextSize((float) this.otherMonthSolarSize);
            }

            if (date.getType() == 0 || date.getType() == 2) {
                lunarText.setTextSize((float) this.otherMonthLunarSize);
            }

            // The large number is the day of the month. The lunar line below picks at most one
            // label, in this order: lunar month name on the first lunar day, solar holiday, lunar
            // holiday, solar term, then the plain lunar day.
            solarText.setText(String.valueOf(date.getSolar()[2]));
            if (this.showLunar) {
                // On the first day of a lunar month, the month name replaces the day name. For the
                // first month, with holidays on, the Spring Festival label is shown in the holiday
                // colour instead.
                if ("初一".equals(date.getLunar()[1])) {
                    lunarText.setText(date.getLunar()[0]);
                    if ("正月".equals(date.getLunar()[0]) && this.showHoliday) {
                        lunarText.setTextColor(this.holidayColor);
                        lunarText.setText("春节");
                    }
                } else if (!TextUtils.isEmpty(date.getSolarHoliday()) && this.showHoliday) {
                    this.setHolidayText(date.getSolarHoliday(), lunarText, date.getType());
                } else if (!TextUtils.isEmpty(date.getLunarHoliday()) && this.showHoliday) {
                    this.setHolidayText(date.getLunarHoliday(), lunarText, date.getType());
                } else if (!TextUtils.isEmpty(date.getTerm()) && this.showSolarTerm) {
                    this.setHolidayText(date.getTerm(), lunarText, date.getType());
                } else {
                    lunarText.setText(date.getLunar()[1]);
                }
            } else {
                lunarText.setVisibility(View.GONE);
            }

            // Only the first current-month cell whose year, month and day all equal selectedDate
            // is pre-selected. hasSelected stops a second match.
            if (!hasSelected && date.getType() == 1 && this.selectedDate[0] == date.getSolar()[0] && this.selectedDate[1] == date.getSolar()[1] && this.selectedDate[2] == date.getSolar()[2]) {
                hasSelected = true;
                this.selectedView = dayView;
                this.selectedDays.add(date.getSolar()[2]);
                this.setDayStyle(dayView, 1);
            }

            // Current-month cells are tagged with their day of month. findDayView matches that
            // tag, and -1 marks a cell that cannot be picked.
            if (date.getType() == 1) {
                dayView.setTag(date.getSolar()[2]);
                // The cell stays clickable when its date is on or after selectedDate, compared
                // year, then month, then day, or when disablePastDates is off. For example, with
                // selectedDate 2020-5-10 and disablePastDates on, 2020-5-9 falls through to the
                // disabled branch, while 2020-5-10 and 2020-6-1 get listeners.
                if ((date.getSolar()[0] >= this.selectedDate[0] && (date.getSolar()[0] != this.selectedDate[0] || date.getSolar()[1] >= this.selectedDate[1]) && (date.getSolar()[0] != this.selectedDate[0] || date.getSolar()[1] != this.selectedDate[1] || date.getSolar()[2] >= this.selectedDate[2])) || !this.disablePastDates) {
                    dayView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            int day = date.getSolar()[2];
                            // The parent must be a CalendarView. It supplies the listeners and
                            // receives the chosen or last-clicked day.
                            final CalendarView calendarView = (CalendarView) CalendarMonthView.this.getParent();
                            DateClickListener itemClickListener = calendarView.getItemClickListener();
                            DateSelectionListener itemChooseListener = calendarView.getItemChooseListener();
                            if (date.getType() == 1) {
                                boolean selected = false;
                                // When a selection listener is set, taps toggle each day in and
                                // out of selectedDays, giving multi-selection. Without one, a tap
                                // moves the single highlight from selectedView to the tapped cell
                                // and reports it to the click listener.
                                if (itemChooseListener != null) {
                                    if (CalendarMonthView.this.selectedDays.contains(day)) {
                                        CalendarMonthView.this.setDayStyle(v, 0);
                                        CalendarMonthView.this.selectedDays.remove(day);
                                    } else {
                                        CalendarMonthView.this.setDayStyle(v, 1);
                                        CalendarMonthView.this.selectedDays.add(day);
                                        selected = true;
                                    }

                                    calendarView.setDayChosen(day, selected);
                                    itemChooseListener.onDateSelected(v, date, selected);
                                } else {
                                    calendarView.setLastClickDay(day);
                                    if (CalendarMonthView.this.selectedView != null) {
                                        CalendarMonthView.this.setDayStyle(CalendarMonthView.this.selectedView, 0);
                                    }

                                    CalendarMonthView.this.setDayStyle(v, 1);
                                    CalendarMonthView.this.selectedView = v;
                                    if (itemClickListener != null) {
                                        itemClickListener.onDateClick(v, date);
                                    }
                                }
                            } else if (date.getType() == 0) {
                                calendarView.setLastClickDay(day);
                                calendarView.previousMonth();
                                if (itemClickListener != null) {
                                    itemClickListener.onDateClick(v, date);
                                }
                            } else if (date.getType() == 2) {
                                calendarView.setLastClickDay(day);
                                calendarView.nextMonth();
                                if (itemClickListener != null) {
                                    itemClickListener.onDateClick(v, date);
                                }
                            }

                        }
                    });
                    this.addView(dayView, i);
                    continue;
                }

                // Disabled dates are drawn entirely in the lunar text colour, get no listener, and
                // are tagged -1. That tag makes findDayView return null for them.
                solarText.setTextColor(this.lunarTextColor);
                lunarText.setTextColor(this.lunarTextColor);
                dayView.setTag(-1);
                this.addView(dayView, i);
                continue;
            }

            // Cells reaching here are shown days of an adjacent month, because every current-month
            // cell continues above. A previous-month tap records the day and asks the parent to go
            // back a month, a next-month tap to go forward, and then the click listener is told.
            dayView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int day = date.getSolar()[2];
                    final CalendarView calendarView = (CalendarView) CalendarMonthView.this.getParent();
                    DateClickListener itemClickListener = calendarView.getItemClickListener();
                    DateSelectionListener itemChooseListener = calendarView.getItemChooseListener();
                    if (date.getType() == 1) {
                        boolean selected = false;
                        if (itemChooseListener != null) {
                            if (CalendarMonthView.this.selectedDays.contains(day)) {
                                CalendarMonthView.this.setDayStyle(v, 0);
                                CalendarMonthView.this.selectedDays.remove(day);
                            } else {
                                CalendarMonthView.this.setDayStyle(v, 1);
                                CalendarMonthView.this.selectedDays.add(day);
                                selected = true;
                            }

                            calendarView.setDayChosen(day, selected);
                            itemChooseListener.onDateSelected(v, date, selected);
                        } else {
                            calendarView.setLastClickDay(day);
                            if (CalendarMonthView.this.selectedView != null) {
                                CalendarMonthView.this.setDayStyle(CalendarMonthView.this.selectedView, 0);
                            }

                            CalendarMonthView.this.setDayStyle(v, 1);
                            CalendarMonthView.this.selectedView = v;
                            if (itemClickListener != null) {
                                itemClickListener.onDateClick(v, date);
                            }
                        }
                    } else if (date.getType() == 0) {
                        calendarView.setLastClickDay(day);
                        calendarView.previousMonth();
                        if (itemClickListener != null) {
                            itemClickListener.onDateClick(v, date);
                        }
                    } else if (date.getType() == 2) {
                        calendarView.setLastClickDay(day);
                        calendarView.nextMonth();
                        if (itemClickListener != null) {
                            itemClickListener.onDateClick(v, date);
                        }
                    }

                }
            });
            this.addView(dayView, i);
        }

        // The child set has changed, so measure and layout must run again to place the new cells.
        this.requestLayout();
    }

    /**
     * Holiday colour is applied only to current-month cells, so adjacent-month cells keep their
     * muted colour. The "holiday" tag lets setDayStyle bring the holiday colour back when the cell
     * is deselected.
     */
    private void setHolidayText(String lunarHoliday, TextView lunarText, int type) {
        lunarText.setText(lunarHoliday);
        if (type == 1) {
            lunarText.setTextColor(this.holidayColor);
        }

        lunarText.setTag("holiday");
    }

    /**
     * Style code 1 sets the selected background and selected text colour. Style code 0 removes the
     * background and restores the normal colours. Both codes reset text sizes to the current-month
     * sizes.
     */
    private void setDayStyle(View v, int selected) {
        TextView solarText = (TextView) v.findViewById(R.id.solar_day);
        TextView lunarText = (TextView) v.findViewById(R.id.lunar_day);
        solarText.setTextSize((float) this.solarTextSize);
        lunarText.setTextSize((float) this.lunarTextSize);
        if (selected == 0) {
            v.setBackgroundResource(0);
            solarText.setTextColor(this.solarTextColor);
            if ("holiday".equals(lunarText.getTag())) {
                lunarText.setTextColor(this.holidayColor);
            } else {
                lunarText.setTextColor(this.lunarTextColor);
            }
        } else if (selected == 1) {
            v.setBackgroundResource(this.selectedBackgroundRes);
            solarText.setTextColor(this.selectedTextColor);
            lunarText.setTextColor(this.selectedTextColor);
        }

    }

    /**
     * Each cell is a square one seventh of the width, and the height is always six cells tall. For
     * example, a width of 700 gives 100-pixel cells and a height of 600.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = availableWidth / 7;
        int availableHeight = cellWidth * 6;
        this.setMeasuredDimension(availableWidth, availableHeight);

        for (int i = 0; i < this.getChildCount(); ++i) {
            this.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY));
        }

    }

    /**
     * Child i goes to column i % 7 and row i / 7, so the order of days in setMonthData decides
     * each cell's place.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.getChildCount() != 0) {
            View child = this.getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A 35-cell month spreads its five rows over the six-row height by adding a gap of one
            // fifth of a cell below each row. With 100-pixel cells, the rows start at 0, 120, 240,
            // 360 and 480. A 42-cell month gets no gap.
            int gap = this.getChildCount() == 35 ? childWidth / 5 : 0;

            for (int i = 0; i < this.getChildCount(); ++i) {
                child = this.getChildAt(i);
                int column = i % 7;
                int row = i / 7;
                int left = column * childWidth;
                int top = row * (childHeight + gap);
                child.layout(left, top, left + childWidth, top + childHeight);
            }

        }
    }

    /**
     * Always clears the current highlight. Only when toSelect is true does it highlight the day's
     * cell and remember it. If findDayView returns null, for example for a disabled day, the
     * highlight ends up cleared.
     */
    public void setDaySelected(int date, boolean toSelect) {
        if (this.selectedView != null) {
            this.setDayStyle(this.selectedView, 0);
        }

        if (toSelect) {
            View selectedView = this.findDayView(date);
            if (selectedView != null) {
                this.setDayStyle(selectedView, 1);
            }
            this.selectedView = selectedView;
            this.invalidate();
        }

    }

    /**
     * Marks every day in iDates as selected. Afterwards, if the day built as pre-selected is not
     * in iDates, that day's highlight and entry are removed.
     */
    public void setSelectedDays(HashSet<Integer> iDates) {
        Iterator<Integer> iterator = iDates.iterator();

        while (iterator.hasNext()) {
            Integer iDate = iterator.next();
            View selectedView = this.findDayView(iDate);
            this.setDayStyle(selectedView, 1);
            this.selectedDays.add(iDate);
        }

        if (this.selectedDays.contains(this.selectedDate[2]) && (!iDates.contains(this.selectedDate[2]) || iDates.isEmpty())) {
            View selectedView1 = this.findDayView(this.selectedDate[2]);
            this.setDayStyle(selectedView1, 0);
            this.selectedDays.remove(this.selectedDate[2]);
        }

        this.invalidate();
    }

    /**
     * Searches only the current-month children for a tag equal to date. A day that is not found
     * maps to the last day of the month. For example, with 3 leading cells and 30 days, asking for
     * 31 returns child 32, the cell for day 30. Returns null when the chosen cell is disabled (tag
     * -1).
     */
    private View findDayView(int date) {
        View selectedView = null;

        for (int i = this.prevMonthCount; i < this.getChildCount() - this.nextMonthCount; ++i) {
            if ((Integer) this.getChildAt(i).getTag() == date) {
                selectedView = this.getChildAt(i);
                break;
            }
        }

        if (selectedView == null) {
            selectedView = this.getChildAt(this.dayCount + this.prevMonthCount - 1);
        }

        return (Integer) selectedView.getTag() == -1 ? null : selectedView;
    }

    /**
     * Stores every display option used by the next setMonthData and applies the background colour
     * at once. selectedDate is held by reference, not copied.
     */
    public void configure(int[] selectedDate, boolean showOtherMonth, boolean showLunar, boolean showHoliday, boolean showSolarTerm, boolean disablePastDates, int solarTextColor, int lunarTextColor, int holidayColor, int selectedTextColor, int solarTextSize, int lunarTextSize, int selectedBackgroundRes, int backgroundColor, int otherMonthSolarColor, int otherMonthLunarColor, int otherMonthSolarSize, int otherMonthLunarSize) {
        this.selectedDate = selectedDate;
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
        this.otherMonthLunarColor = otherMonthLunarColor;
        this.otherMonthSolarSize = otherMonthSolarSize;
        this.otherMonthLunarSize = otherMonthLunarSize;
        this.backgroundColor = backgroundColor;
        this.setBackgroundColor(backgroundColor);
    }

    /**
     * Takes effect only when both values are set, and only for cells built by later setMonthData
     * calls.
     */
    public void setCustomLayout(int customLayoutRes, DateViewFinder dateViewFinder) {
        this.customLayoutRes = customLayoutRes;
        this.dayBinder = dateViewFinder;
    }
}
