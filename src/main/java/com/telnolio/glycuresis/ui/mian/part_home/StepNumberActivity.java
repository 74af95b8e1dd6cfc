/*
 * Shows one day's step count and target taken from the launching intent, then fills a two-tab
 * strip and a seven-bar chart after a POST request returns. onCreate binds the annotated views and
 * styles the status bar. It then calls onLoad for the header texts and initData, which shows
 * progress and posts a form request. The success and error callbacks both append the same two
 * zero-valued labels to taps, pass them to rg_top, call setupChart with a target of 1900 and
 * dismiss progress. setupChart sets up the axes, a limit line, the legend and a marker, then hands
 * a fixed array to setBarData.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.b.DateAxisFormatter;
import com.telnolio.glycuresis.customview.CirclePercentView;
import com.telnolio.glycuresis.customview.CustomMarkerView;
import com.telnolio.glycuresis.customviewgroup.MyRadioGroup;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StepNumberActivity extends AppNotiBarActivityParent implements View.OnClickListener, Lifecycle {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.circle_percent_view)
    private CirclePercentView circlePercentView;
    @ViewInject(R.id.tv_day)
    private TextView day;//日期
    @ViewInject(R.id.tv_total_k)
    private TextView total_k;
    @ViewInject(R.id.tv_target)
    private TextView target;//目标
    @ViewInject(R.id.tv_have_not_sync_hardware)
    private TextView tip_have_not_sync_hardware;
    @ViewInject(R.id.rg_top)
    private MyRadioGroup rg_top;
    @ViewInject(R.id.barchart)
    private BarChart barChart;

    /**
     * Labels for the rg_top tabs. The list is never cleared, so each call to initData appends two
     * more entries before the whole list is passed to rg_top again.
     */
    private List<String> taps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_number);
        // Binds the @ViewInject fields. It must follow setContentView, because the ids are found
        // in that layout, and it must come before any use of those fields below.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        // The header texts are filled from the intent first. initData then shows progress and
        // requests the data that fills the tabs and chart.
        onLoad();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only R.id.iv_left is handled, and it closes the screen; clicks from any other view do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.step_count));

        Intent intent = getIntent();
        // The "date" and "step" extras arrive from the caller as display strings; getStringExtra
        // yields null when an extra is absent.
        String dayTxt = intent.getStringExtra("date");
        String totalKTxt = intent.getStringExtra("step");
        // The target comes from User.getInstance() and is turned into text by concatenation, e.g.
        // 8000 becomes "8000".
        String targetTxt = User.getInstance().getTargetStep() + "";

        day.setText(dayTxt);
        total_k.setText(getString(R.string.time_with_unit_per_bu, totalKTxt));
        target.setText(getString(R.string.time_with_unit_mubiao_per_bu, targetTxt));
        // SpanUtil gets the raw values, not the formatted strings, along with the views that now
        // hold the formatted text.
        SpanUtil.setTextAppearance(total_k, totalKTxt, R.style.TextAppearanceIntakeValueInCircle);
        SpanUtil.setClickableSpan(target, targetTxt, null);
    }

    @Override
    public void initData() {
        // Progress is shown before the request, and whichever callback runs dismisses it, so both
        // paths end with dismissProgress.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("username", "demo_user");
        params.put("password", "PASSWORD_PLACEHOLDER");
        HttpHelper.postParams("https://api.sugarhealth.example/admin/login", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                // The result is cast to String and passed on, but handleLoadedData does not read
                // it.
                String responseInfo = (String) result;
                handleLoadedData(responseInfo);
            }

            public void handleLoadedData(String responseInfo) {
                // Both tabs start at "0" formatted into their unit strings. onErr repeats the same
                // steps, so the screen looks the same whether the request succeeds or fails.
                taps.add(getString(R.string.time_with_unit_mi, "0"));
                taps.add(getString(R.string.time_with_unit_qianka, "0"));
                rg_top.addItemsWithDividerLength(taps, R.layout.view_radiobuttom_none, 20);
                // null is passed for the JSON data and 1900 for the target, which becomes the
                // limit line's value and label.
                setupChart(barChart, null, 1900);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                taps.add(getString(R.string.time_with_unit_mi,"0"));
                taps.add(getString(R.string.time_with_unit_qianka,"0"));
                rg_top.addItemsWithDividerLength(taps, R.layout.view_radiobuttom_none, 20);
                setupChart(barChart, null, 1900);
                dismissProgress();
            }
        });
    }

    /**
     * jsonObject is not read. The bars come from the fixed seven-value array passed to setBarData
     * at the end, and target feeds only the limit line.
     */
    private void setupChart(BarChart barChart, JSONObject jsonObject, int target) {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().g(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        // The formatter is given 7 and a start date six days before now, matching the seven bars
        // at x = 0 through 6 that setBarData creates; labels use the MM/dd pattern.
        DateAxisFormatter dateAxisFormatter = new DateAxisFormatter(7, GlucoseTimeUtil.addDays(new Date(), -6), "MM/dd");
        com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
        xAxis.a(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.a(false);
        xAxis.c(1.0f);
        xAxis.c(7);
        xAxis.a(dateAxisFormatter);


        // The limit line sits at y = target and is labelled with the same number, e.g. 1900 gives
        // a line at 1900 labelled "1900"; ll1.g below receives target > 0, which is true for 1900.
        com.github.mikephil.charting.components.LimitLine ll1 = new com.github.mikephil.charting.components.LimitLine(target, String.valueOf(target));
        ll1.a(1f);
        ll1.a(10f, 10f, 0f);
        ll1.a(com.github.mikephil.charting.components.LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.l(10f);
        ll1.g(target > 0);

        com.github.mikephil.charting.components.YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.a(8, false);
        leftAxis.a(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.o(15f);
        leftAxis.d(0f);
        leftAxis.e(0);
        leftAxis.b(0);
        // ll1 is handed to the left axis only, not to the right one.
        leftAxis.a(ll1);

        com.github.mikephil.charting.components.YAxis rightAxis = barChart.getAxisRight();
        rightAxis.a(false);
        rightAxis.a(8, false);
        rightAxis.o(15f);
        rightAxis.d(0f);
        rightAxis.g(false);

        com.github.mikephil.charting.components.Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        legend.a(false);
        legend.a(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
        legend.a(9f);
        legend.l(11f);
        legend.c(4f);
        legend.g(false);

        // The marker view is built from custom_marker_view and tied to this chart; the chart draws
        // it over a highlighted bar.
        CustomMarkerView markerView = new CustomMarkerView(this,R.layout.custom_marker_view);
        markerView.setChartView(barChart);
        barChart.setMarker(markerView);


        // The bar heights are fixed here. With target 1900, bars such as 3000 and 2200 rise above
        // the limit line and 200 stays below it.
        setBarData(barChart, new int[]{3000, 1900, 200, 2000, 1000, 1900,2200});

    }

    /**
     * Each array element becomes one BarEntry whose x is its index, so {3000, 1900, ...} gives (0,
     * 3000), (1, 1900) and so on.
     */
    private void setBarData(com.github.mikephil.charting.charts.c_2 barChart, int[] data) {
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            values.add(new BarEntry(i, data[i]));
        }
        // When the chart already holds data that passes this check, the data set returned by a(0)
        // is cast to BarDataSet and receives the new entries, and no new objects are created.
        if (barChart.getData() != null && barChart.getData().d() > 0) {
            com.github.mikephil.charting.data.BarDataSet set1 = (com.github.mikephil.charting.data.BarDataSet) barChart.getData().a(0);
            set1.c(values);
            barChart.getData().b();
            barChart.i();
        } else {
            // A chart has no data before its first setData, so the first call lands here and
            // builds a single-set BarData labelled "The year 2017".
            com.github.mikephil.charting.data.BarDataSet set1;
            set1 = new com.github.mikephil.charting.data.BarDataSet(values, "The year 2017");
            set1.a(com.github.mikephil.charting.utils.ColorTemplate.h);
            set1.b(false);
            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            com.github.mikephil.charting.data.BarData dataa = new com.github.mikephil.charting.data.BarData(dataSets);
            dataa.b(10f);
            dataa.a(0.9f);
            barChart.setData(dataa);
        }
    }
}
