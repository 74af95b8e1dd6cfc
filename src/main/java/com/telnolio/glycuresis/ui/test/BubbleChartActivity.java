/*
 * Test screen that shows three random bubble series on a BubbleChart. onCreate injects the chart,
 * and configureChart sets touch behaviour, legend and axes before loadRandomData builds and
 * attaches the data. Each series holds 20 entries at x 0 to 19, with its own bounds for y and
 * bubble size.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.telnolio.glycuresis.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 气泡图
 */
public class BubbleChartActivity extends AppCompatActivity {
    /**
     * Injected in onCreate. loadRandomData uses this field directly rather than the chart passed
     * to configureChart, so both must be the same chart, as they are in onCreate.
     */
    @ViewInject(R.id.bubblechart)
    private BubbleChart bubbleChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble_chart);
        x.view().inject(this);
        configureChart(bubbleChart, null);

    }

    /**
     * Settings go through the chart parameter, but the closing loadRandomData call sets data on
     * the bubbleChart field.
     */
    private void configureChart(BubbleChart chart, JSONObject data) {

        chart.getDescription().g(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        // The three series hold 60 entries in total, below this limit of 200.
        chart.setMaxVisibleValueCount(200);
        chart.setPinchZoom(true);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.a(false);

        YAxis yl = chart.getAxisLeft();
        yl.o(30f);
        yl.p(30f);
        yl.k(false);

        chart.getAxisRight().g(false);

        XAxis xl = chart.getXAxis();
        xl.a(XAxis.XAxisPosition.BOTTOM);
        loadRandomData();
    }

    /**
     * The three loops differ only in their bounds. For the first, second and third set, y falls in
     * [0, 30), [0, 40) and [0, 50), and size in [0, 40), [0, 50) and [0, 60). The last series
     * therefore tends to sit highest and have the largest bubbles.
     */
    private void loadRandomData() {
        ArrayList<BubbleEntry> yVals1 = new ArrayList<BubbleEntry>();
        ArrayList<BubbleEntry> yVals2 = new ArrayList<BubbleEntry>();
        ArrayList<BubbleEntry> yVals3 = new ArrayList<BubbleEntry>();


        for (int i = 0; i < 20; i++) {
            float val = (float) (Math.random() * 30.);
            float size = (float) (Math.random() * 40.);
            yVals1.add(new BubbleEntry(i, val, size));
        }

        for (int i = 0; i < 20; i++) {
            float val = (float) (Math.random() * 40.);
            float size = (float) (Math.random() * 50.);
            yVals2.add(new BubbleEntry(i, val, size));
        }

        for (int i = 0; i < 20; i++) {
            float val = (float) (Math.random() * 50.);
            float size = (float) (Math.random() * 60.);
            yVals3.add(new BubbleEntry(i, val, size));
        }


        // Each set takes its colour from ColorTemplate.f by index 0, 1 and 2, so that array needs
        // at least three entries.
        BubbleDataSet set1 = new BubbleDataSet(yVals1, "优秀");
        set1.g(ColorTemplate.f[0]);
        set1.b(true);

        BubbleDataSet set2 = new BubbleDataSet(yVals2, "及格");
        set2.g(ColorTemplate.f[1]);
        set2.b(true);

        BubbleDataSet set3 = new BubbleDataSet(yVals3, "不及格");
        set3.g(ColorTemplate.f[2]);
        set3.b(true);

        ArrayList<IBubbleDataSet> dataSets = new ArrayList<IBubbleDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);

        // All three sets go into one BubbleData, so they share the axes configured earlier.
        BubbleData data = new BubbleData(dataSets);
        data.a(false);
        data.b(8f);
        data.c(-1);
        data.a(1.5f);

        // invalidate forces a redraw with the new data before the a(3000, 3000) call.
        bubbleChart.setData(data);
        bubbleChart.invalidate();

        bubbleChart.a(3000, 3000);
    }

}
