/*
 * A sign-in calendar grid: a fixed Sunday-first header row of weekday names, then day cells packed
 * seven to a row. bindData stores the sign details, start time, cell count and grayed range, then
 * rebuilds every view through renderCalendar. Cell i shows the date i days after timeMillis. It
 * shows an icon when the i-th sign detail has status 1, is grayed outside the range, and is drawn
 * as a green "今日" badge when its time falls within the last 24 hours.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SignInBean;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarSignView extends LinearLayout {
    private Calendar calendar;
    /**
     * Screen width divided by 7 with integer division, so a 1080 px screen gives 154 px columns
     * and leaves 2 px unused.
     */
    private int columnWidth;
    int rangeLength;
    int rangeStart;
    /**
     * The constructor replaces this with 40 dp in pixels after initView, which does not read it.
     */
    private int rowHeight = 80;
    private int screenWidth;
    private List<SignInBean.ResultBean.SignDetailBean> signDetails = new ArrayList<>();
    private long timeMillis;
    private int dayCount;
    private String[] weekdayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public CalendarSignView(Context context) {
        this(context, null);
    }

    public CalendarSignView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
        this.rowHeight = DensityUtils.dp2px(context, 40.0f);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.columnWidth = this.screenWidth / 7;
        setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.calendar = Calendar.getInstance();
    }

    /**
     * rowCount is the number of day cells, not rows: 35 gives five rows of seven. rangeStart and
     * rangeLength are cell indices.
     */
    public void bindData(List<SignInBean.ResultBean.SignDetailBean> signDetails, long timeMillis, int rowCount, int rangeStart, int rangeLength) {
        this.signDetails = signDetails;
        this.timeMillis = timeMillis;
        this.calendar.setTimeInMillis(timeMillis);
        this.dayCount = rowCount;
        this.rangeStart = rangeStart;
        this.rangeLength = rangeLength;
        renderCalendar();
    }

    private void renderCalendar() {
        // Clearing first lets bindData be called again without stacking old rows under the new
        // ones.
        removeAllViews();
        LinearLayout rowLayout1 = new LinearLayout(getContext());
        rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowLayout1, new LinearLayout.LayoutParams(this.screenWidth, DensityUtils.dp2px(getContext(), 30.0f)));
        for (int i = 0; i < 7; i++) {
            View dayView = inflate(getContext(), R.layout.every_day_view, null);
            ((ImageView) dayView.findViewById(R.id.iv_date)).setVisibility(View.GONE);
            ((TextView) dayView.findViewById(R.id.tv_date)).setText(this.weekdayNames[i]);
            rowLayout1.addView(dayView, new LinearLayout.LayoutParams(this.columnWidth, DensityUtils.dp2px(getContext(), 30.0f)));
        }
        LinearLayout rowLayout2 = null;
        for (int i = 0; i < this.dayCount; i++) {
            // The calendar is reset to the start before adding i days, so offsets do not build up.
            // For example, i = 3 gives start plus 3 days, not 0+1+2+3.
            this.calendar.setTimeInMillis(this.timeMillis);
            // Columns follow the cell index, not the real weekday, so the first cell sits under 周日
            // whatever day timeMillis falls on.
            int weekday = i % 7;
            if (i == 0 || weekday == 0) {
                rowLayout2 = new LinearLayout(getContext());
                rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
                Log.i("ping2", this.columnWidth + "");
                addView(rowLayout2, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, this.rowHeight));
            }
            View dayItemView = inflate(getContext(), R.layout.every_day_view, null);
            boolean showIcon = false;
            // Details are matched by index; when the list is shorter than the cell count, the
            // later cells get no icon.
            if (i < this.signDetails.size() && this.signDetails.get(i).getStatus() == 1) {
                showIcon = true;
            }
            ImageView iconView = (ImageView) dayItemView.findViewById(R.id.iv_date);
            if (showIcon) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            TextView dateLabel = (TextView) dayItemView.findViewById(R.id.tv_date);
            this.calendar.add(Calendar.DATE, i);
            dateLabel.setText(this.calendar.get(Calendar.DATE) + "");
            // For example, with rangeStart 2 and rangeLength 5, cells 2 to 6 keep the normal color
            // and all the others turn gray.
            if (this.rangeStart > i || this.rangeStart + this.rangeLength <= i) {
                dateLabel.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
            }
            // The cell time keeps the time of day of timeMillis. The cell counts as today when now
            // is 0 to 86400000 ms (24 hours) after it, and this overrides both the gray color and
            // the date text.
            long elapsed = new Date().getTime() - this.calendar.getTimeInMillis();
            LogUtils.logInfo(elapsed + "");
            if (elapsed >= 0 && elapsed < 86400000) {
                dateLabel.setTextColor(getResources().getColor(R.color.white));
                dateLabel.setBackgroundResource(R.drawable.bg_green_fill_oval);
                dateLabel.setText("今日");
            }
            Log.i("sss", dateLabel.getText().toString());
            rowLayout2.addView(dayItemView, new LinearLayout.LayoutParams(this.columnWidth, this.rowHeight));
        }
    }
}
