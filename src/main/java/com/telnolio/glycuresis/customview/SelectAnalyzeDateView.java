/*
 * Shows a week or month range, counted back from the current one by offset, between a previous and
 * a next button, and exposes its bounds in milliseconds. setMonthOrWeek recomputes startTime,
 * endTime and the text from mode and offset, and each path that changes either ends there, so the
 * three stay in step. Clicks move offset by one, never below 0, then recompute and report through
 * OnDateSelectedListener; the buttons are wired only when that listener is set.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 分析页面的时间控件
 * 1.时间可前后点击,点击后, 时间会自动计算出来,并回调
 */
public class SelectAnalyzeDateView extends LinearLayout implements View.OnClickListener {
    /** 偏移量, 0为最近一天 周/月 */
    private int offset = 0;
    /** 报告模式,周或者月 */
    private int mode = MODE_WEEK;
    /** 周模式 */
    public static final int MODE_WEEK = 0;
    /** 月模式 */
    public static final int MODE_MONTH = 1;
    /** 开始标签 */
    private String startLabel = "";
    /** 结束标签 */
    private String endLabel = "";
    /** 开始时间点 */
    long startTime;
    /** 结束时间点 */
    long endTime;

    private LayoutInflater inflater;
    /** 前一个按钮 */
    private ImageButton prevButton;
    /** 后一个按钮 */
    private ImageButton nextButton;
    /** 选择时间文本 */
    private TextView dateText;
    /** 不可点击图标 */
    private ImageView unclickIcon;
    /**
     * Replaced on each recompute with the pattern for the current mode: month and day for weeks,
     * year and month for months.
     */
    private SimpleDateFormat dateFormat;

    public SelectAnalyzeDateView(Context context) {
        this(context, null);
    }

    /**
     * Inflates and computes the first range here, so getStartTime and getEndTime already hold the
     * current week at offset 0 right after construction.
     */
    public SelectAnalyzeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();

    }

    /**
     * 加载显示布局
     */
    private void initViews() {
        // Inflated without attaching and then added explicitly, so the inflated root becomes a
        // child of this layout.
        View rootView = inflater.inflate(R.layout.view_select_date, this, false);
        prevButton = (ImageButton) rootView.findViewById(R.id.ibtn_left);
        nextButton = (ImageButton) rootView.findViewById(R.id.ibtn_right);
        unclickIcon = (ImageView) rootView.findViewById(R.id.iv_un_click);
        dateText = (TextView) rootView.findViewById(R.id.tv_date_analyze);
        addView(rootView);
        setMonthOrWeek(mode);
    }

    /**
     * 设置偏移量和显示模式
     * @param mode 显示模式
     * @param offset 偏移量
     */
    public void setOffsetAndMode(int mode, int offset) {
        // Offset is stored before the recompute so the new range uses it; unlike a click, this
        // does not call the listener.
        this.offset = offset;
        setMonthOrWeek(mode);
    }

    /**
     * 获取开始时间点(毫秒值)
     * @return 开始时间点(毫秒值)
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取结束时间点(毫秒值)
     * @return 结束时间点(毫秒值)
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置为周或月模式, 并设置初始化值
     * @param mode 周或月模式
     */
    public void setMonthOrWeek(int mode) {
        this.mode = mode;
        String showDateStr = "";
        {
            // Each recompute starts from the current time, so the same offset can yield a new
            // range once a week or month boundary has passed.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            switch (mode) {
                case MODE_WEEK:{
                    // Goes back offset whole weeks before moving to that week's Monday. Weeks are
                    // taken to start on Monday, so the range runs from Monday 00:00:00 to the Sunday
                    // six days later at 23:59:59.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.add(Calendar.DAY_OF_MONTH, -7 * offset);
                    dateFormat = new SimpleDateFormat("MM月dd日");
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                    startTime = calendar.getTime().getTime();
                    startLabel = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, 6);
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                    endTime = calendar.getTime().getTime();
                    endLabel = dateFormat.format(calendar.getTime());
                    showDateStr = startLabel + "-" + endLabel;
                }
                break;
                case MODE_MONTH:{
                    // Steps back offset months, then takes day 1 at 00:00:00 as the start; adding
                    // one month and subtracting one day lands on the last day of that month
                    // whatever its length, so offset 1 covers the whole previous month. The text
                    // shows only year and month, formatted from the end point.
                    calendar.add(Calendar.MONTH, -offset);
                    dateFormat = new SimpleDateFormat("yyyy年MM月");
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    startTime = calendar.getTime().getTime();
                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                    endTime = calendar.getTime().getTime();
                    showDateStr = dateFormat.format(calendar.getTime());
                }
                break;
            }
            dateText.setText(showDateStr);
        }
        updateButtons();
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        // The left button steps one period further back with no limit; the right button steps
        // forward but returns early at offset 0, so no range after the current one is shown and no
        // callback fires.
        switch (v.getId()) {
            case R.id.ibtn_left:
                offset++;
                break;
            case R.id.ibtn_right:
                if (offset <=0) {
                    return;
                }
                offset--;
                break;
        }
        updateButtons();
        setMonthOrWeek(mode);
        // The listener receives the recomputed bounds, since setMonthOrWeek has already run.
        if (listener != null) {
            listener.onDateSelected(offset, startTime, endTime, mode);
        }
    }

    /**
     * 不可点击图标控制
     */
    private void updateButtons() {
        // The no-click icon shows only at offset 0, the point where onClick ignores the right
        // button; the left button is always visible.
        if (offset == 0) {
            prevButton.setVisibility(View.VISIBLE);
            unclickIcon.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            unclickIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 监听接口
     */
    public interface OnDateSelectedListener {
        /**
         * 选择时间变化回调
         * @param offset 偏移量
         * @param startTime 开始时间点(毫秒值)
         * @param endTime 结束时间点(毫秒值)
         * @param mode 显示模式
         */
        void onDateSelected(int offset, long startTime, long endTime, int mode);
    }

    /** 时间点变化监听 */
    OnDateSelectedListener listener;

    /**
     * 设置时间状态变化监听
     * @param listener 时间状态变化监听
     */
    public void setOnItemSelectedListener(OnDateSelectedListener listener) {
        // Click handlers are attached only here, so the buttons do nothing until this is called,
        // even with a null listener.
        this.listener = listener;
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }
}
