/*
 * Activity that fills a scatter chart with random sample points in three sets. setupChart sets up
 * touch handling, a marker view for highlighted points, the legend, both y axes and an x axis
 * using MealLabelFormatter, then calls loadData. loadData gives all entries one running x index,
 * so the three sets sit side by side without overlapping. It draws each set's y values from its
 * own band, styles each set and gives all three to the chart as one ScatterData.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.b.MealLabelFormatter;
import com.telnolio.glycuresis.customview.CustomMarkerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScatterChartActivity extends AppCompatActivity {

    @ViewInject(R.id.scatterchart)
    private ScatterChart scatterChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scatter_chart);
        x.view().inject(this);
        setupChart(scatterChart,null);
    }

    private void setupChart(ScatterChart chart, JSONObject bgJsonData) {
        chart.getDescription().g(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        // A tap farther than 50 dp from every point highlights nothing, so the marker only appears
        // near a point.
        chart.setMaxHighlightDistance(50f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        // The chart draws value labels only while fewer than this many entries are visible, and
        // this data has only eight.
        chart.setMaxVisibleValueCount(200);
        chart.setPinchZoom(true);
        //实现去除双击缩放问题
        chart.setDoubleTapToZoomEnabled(false);

        CustomMarkerView mv = new CustomMarkerView(ScatterChartActivity.this, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.a(false);
        l.g(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.b(0);
        leftAxis.d(0f);
        leftAxis.k(false);
        leftAxis.o(20f);
        leftAxis.p(20f);
        leftAxis.a(20f);

        chart.getAxisRight().g(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.a(true);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.a(new MealLabelFormatter(null));
        xAxis.d(0f);
        xAxis.f(8f);
        xAxis.c(1f);

        loadData(chart);
    }

    private void loadData(ScatterChart chart){
        // The counter starts at -1 and is pre-incremented, so the first entry gets x = 0 and the
        // eight entries take x = 0 to 7 across the three sets with no gaps.
        int curDataNum = -1;

        ArrayList<Entry> values1 = new ArrayList<Entry>();
        ArrayList<Entry> values2 = new ArrayList<Entry>();
        ArrayList<Entry> values3 = new ArrayList<Entry>();

        // Math.random() gives [0, 1), times 10 gives [0, 10), and each set adds its own offset of
        // 0, 30 or 60. So set 1 lies in [0, 10), set 2 in [30, 40) and set 3 in [60, 70), and the
        // bands never overlap.
        for (int i = 0; i < 3; i++) {
            float val = (float) (Math.random() * 10) + 0;
            ++curDataNum;
            values1.add(new Entry(curDataNum, val));
        }

        // Set 2 has two points, at x = 3 and 4.
        for (int i = 0; i < 2; i++) {
            float val = (float) (Math.random() * 10) + 30;
            ++curDataNum;
            values2.add(new Entry(curDataNum, val));
        }

        // Set 3 takes the last three x values, 5, 6 and 7.
        for (int i = 0; i < 3; i++) {
            float val = (float) (Math.random() * 10) + 60;
            ++curDataNum;
            values3.add(new Entry(curDataNum, val));
        }

        ScatterDataSet set1, set2,set3;

        // The first set is drawn as squares, and the next two as circles.
        set1 = new ScatterDataSet(values1, "");
        set1.a(ScatterChart.ScatterShape.SQUARE);
        set1.g(com.github.mikephil.charting.utils.ColorTemplate.f[0]);
        set1.b(10f);

        set2 = new ScatterDataSet(values2, "");
        set2.a(ScatterChart.ScatterShape.CIRCLE);
        set2.a(com.github.mikephil.charting.utils.ColorTemplate.f[3]);
        set2.f(3f);
        set2.g(com.github.mikephil.charting.utils.ColorTemplate.f[1]);

        set3 = new ScatterDataSet(values3, "");
        set3.a(ScatterChart.ScatterShape.CIRCLE);
        set2.f(2f);
        set3.g(com.github.mikephil.charting.utils.ColorTemplate.f[2]);

        set1.a(8f);
        set2.a(8f);
        set3.a(8f);

        // All three sets go into one list in this order and become a single ScatterData.
        List<com.github.mikephil.charting.g.b.k> dataSets = new ArrayList<com.github.mikephil.charting.g.b.k>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        dataSets.add(set3);

        // create a data object with the datasets
        ScatterData data = new ScatterData(dataSets);

        // set data
        chart.setData(data);

        // invalidate makes the chart redraw now with the data just set.
        chart.invalidate();
    }
}
