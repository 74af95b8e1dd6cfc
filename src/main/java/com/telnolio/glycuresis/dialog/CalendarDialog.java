/*
 * Month calendar dialog: it shows a CalendarView starting at initialDate, a title with the
 * year-month-day of the current date, and arrow buttons that page by month. Paging updates the
 * title through the pager-change callback. A tap on a date is passed, together with the title
 * view, to the OnDateSelectedListener. setInitialDate only takes effect if called before the first
 * show, because onCreate reads initialDate once.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DateBean;
import com.telnolio.glycuresis.customview.CalendarView;
import com.telnolio.glycuresis.listener.DateClickListener;
import com.telnolio.glycuresis.listener.IntArrayListener;
import com.telnolio.glycuresis.utils.LogUtils;

public class CalendarDialog extends Dialog {
    private TextView titleView;
    private ImageView lastMonthButton;
    private ImageView nextMonthButton;
    private CalendarView calendarView;
    private OnDateSelectedListener listener;
    /**
     * Default start in the dotted year.month.day form that CalendarView.initDate parses;
     * setInitialDate overwrites it.
     */
    private String initialDate = "2017.7.22";

    public CalendarDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calend);
        setCanceledOnTouchOutside(false);
        bindViews();
        reserved();
        // Runs after bindViews so that calendarView is already bound when the date listener is
        // set.
        bindListeners();
    }

    private void bindListeners() {
        calendarView.setOnItemClickListener(new DateClickListener() {
            @Override
            public void onDateClick(android.view.View view, DateBean solar) {
                if (listener != null) {
                    // The title view is passed along so the receiver can read or change the
                    // header.
                    listener.onDateSelected(titleView, solar);
                }
            }
        });

    }

    private void bindViews() {
        calendarView = (CalendarView) findViewById(R.id.calendar);
        lastMonthButton = (ImageView) findViewById(R.id.last_month);
        nextMonthButton = (ImageView) findViewById(R.id.next_month);
        titleView = (TextView) findViewById(R.id.title);
        // initDate must run before getDateInit, which returns the date that initDate set up.
        calendarView.initDate(initialDate);
        DateBean dateInit = calendarView.getDateInit();
        LogUtils.logDebug("年=" + dateInit.getSolar()[0] + "月=" + dateInit.getSolar()[1] + "日=" + dateInit.getSolar()[2]);
        // getSolar is read as [year, month, day] and joined with dashes, with no zero padding.
        titleView.setText(dateInit.getSolar()[0] + "-" + dateInit.getSolar()[1] + "-" + dateInit.getSolar()[2]);
        lastMonthButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                calendarView.lastMonth();
            }
        });
        nextMonthButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                calendarView.nextMonth();
            }
        });
        calendarView.setOnPagerChangeListener(new IntArrayListener() {
            @Override
            public void onResult(int[] solar) {
                // Uses the same dash format as the initial title, built from the solar array of
                // the newly shown page.
                titleView.setText(solar[0] + "-" + solar[1] + "-" + solar[2]);
            }
        });
    }

    /**
     * Read only in bindViews during onCreate, so later calls do not move a calendar that is
     * already created.
     */
    public void setInitialDate(String initialDate) {
        this. initialDate = initialDate;
    }

    private void reserved() {

    }

    public interface OnDateSelectedListener {
        public void onDateSelected(TextView titleView, DateBean solar);
    }
}
