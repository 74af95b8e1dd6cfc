/*
 * Test screen that shows seven random bars on a BarChart. onCreate inflates the layout, injects
 * the chart with xUtils and hands it to configureChart. configureChart sets up the chart, axes, a
 * limit line, the legend and a marker, and calls fillRandomData last to attach the values. The x
 * axis labels come from a DateAxisFormatter, while the bars sit at plain indices 0 to 6.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.c_2;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.b.DateAxisFormatter;
import com.telnolio.glycuresis.customview.CustomMarkerView;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BarChartActivity extends AppCompatActivity {

    /**
     * Filled by x.view().inject in onCreate and null until then, so configureChart must not run
     * earlier.
     */
    @ViewInject(R.id.barchart)
    private BarChart barChart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_chart);
        // Must follow setContentView, because injection looks up R.id.barchart in the inflated
        // layout.
        x.view().inject(this);

        configureChart(barChart, null);

    }

    /**
     * All display settings are applied first and fillRandomData runs last, so they are in place
     * before data is attached.
     */
    private void configureChart(BarChart chart, JSONObject data) {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().g(false);
        // With only seven bars the count stays far under 60, which is the threshold above which
        // value labels stop being drawn.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        // Given a count of 7 and a start date six days before now, so the span runs from six days
        // ago through today. That is the same number of slots as the bars at x 0 to 6.
        DateAxisFormatter dateAxisFormatter=new DateAxisFormatter(7,GlucoseTimeUtil.addDays(new Date(),-6),"MM/dd");

        XAxis xAxis = chart.getXAxis();
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.a(false);
        xAxis.c(1f);
        xAxis.c(7);
        xAxis.a(dateAxisFormatter);

        // Fixed at y = 20, inside the random heights of 0 to under 51 that fillRandomData produces
        // for a range of 50.
        LimitLine ll = new LimitLine(20f, "20 Upper Limit");
        ll.a(1f);
        ll.a(10f, 10f, 0f);
        ll.a(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.l(10f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.a(8, false);
        leftAxis.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.o(15f);
        leftAxis.d(0f);
        leftAxis.e(0);
        leftAxis.b(0);
        leftAxis.a(ll);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.a(false);
        rightAxis.a(8, false);
        rightAxis.o(15f);
        rightAxis.d(0f);
        rightAxis.g(false);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.a(false);
        legend.a(Legend.LegendForm.SQUARE);
        legend.a(9f);
        legend.l(11f);
        legend.c(4f);
        legend.g(false);

        // The marker is bound to this chart through setChartView before setMarker installs it.
        CustomMarkerView markerView = new CustomMarkerView(this, R.layout.custom_marker_view);
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        fillRandomData(chart, 7, 50);

    }

    /**
     * Builds count entries at x = start, start + 1, and so on, which is 0 to 6 for count 7. Each
     * entry gets a random height in [0, range + 1), so [0, 51) for range 50. If the chart already
     * holds data whose d() is above zero, the list goes to the first data set, followed by b() on
     * the data and i() on the chart. Otherwise a new BarDataSet is wrapped in a new BarData and
     * set on the chart.
     */
    private void fillRandomData(c_2 chart, int count, float range) {
        float start = 0f;
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = (int) start; i < start + count; i++) {
            float val = (float) (Math.random() * (range + 1));
            values.add(new BarEntry(i, val));
        }
        // Both checks are needed: getData() is null before any setData, and the cast of a(0)
        // assumes the first set is a BarDataSet.
        if (chart.getData() != null && chart.getData().d() > 0) {

            ((BarDataSet) chart.getData().a(0)).c(values);
            chart.getData().b();
            chart.i();

        } else {
            BarDataSet set1;
            set1 = new BarDataSet(values, "The year 2017");
            set1.a(com.github.mikephil.charting.utils.ColorTemplate.h);
            set1.b(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            // A single set goes into the list, so the chart holds one series of seven bars.
            BarData data = new BarData(dataSets);
            data.b(10f);
            data.a(0.9f);
            chart.setData(data);
        }
    }
}
