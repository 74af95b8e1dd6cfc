/*
 * Test screen for a line chart of random points that loads older points as the user scrolls back.
 * configureChart sets up the gesture listener, marker, limit lines and axes, then setChartData
 * plots 20 points at x -19 to 0 with at most 7 x units visible. beginIndex holds the x of the
 * oldest point. When a finished gesture leaves the lowest visible x equal to it, delayed tasks
 * prepend 20 older points through refreshData and then call chart.a with the x of the newest added
 * point. The button runs the same refresh at once, without the dialog or delays.
 */
package com.telnolio.glycuresis.ui.test;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.b.DateAxisFormatter;
import com.telnolio.glycuresis.customview.CustomMarkerView;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LineChartActivity extends AppCompatActivity {
    @ViewInject(R.id.line_chart)
    private LineChart lineChart;
    @ViewInject(R.id.btn)
    private Button button;
    /**
     * Created in onCreate before configureChart, since the gesture listener shows and hides it.
     */
    private ProgressDialog progressDialog;

    /**
     * X value of the oldest entry. It is 0 until setChartData sets it to -19, then becomes -39,
     * -59 and so on after each refreshData on existing data.
     */
    private float beginIndex = 0;

    /**
     * Created along with the Activity on the main thread, so the posted runnables run on that
     * thread and may touch the chart and the dialog.
     */
    private Handler handler = new android.os.Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);
        // Must come before button.setOnClickListener, which needs the injected button.
        x.view().inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("-----------------onclick");

                // refreshData runs first so that beginIndex already holds the new oldest x. After
                // the first batch the argument to lineChart.a is -39 + 20 - 1 = -20, the newest of
                // the points just added.
                refreshData(lineChart, 20);
                lineChart.a(beginIndex + 20 - 1);
            }
        });
        configureChart(lineChart, "", 100, 50);
    }

    /**
     * Everything is configured first and setChartData runs last, so the data is attached only
     * after axes, marker and listener exist.
     */
    private void configureChart(final LineChart chart, String goal, int ll, int ul) {
        // no description text
        chart.setDrawGridBackground(false);
        chart.getDescription().g(false);

        // enable touch gestures
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setPinchZoom(true);

        chart.setOnChartGestureListener(new com.github.mikephil.charting.listener.OnChartGestureListener() {
            @Override
            public void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            }

            // getLowestVisibleX is compared with beginIndex by exact float equality, so the reload
            // fires only when the view rests exactly on the oldest entry.
            @Override
            public void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

                // a gesture just finished

                LogUtils.logInfo("left value is : " + chart.getLowestVisibleX());

                // scrolled back to the first loaded point: load an older batch
                if (chart.getLowestVisibleX() == beginIndex) {

                    ToastUtils.showToast("已经是第一项了");

                    // The dialog stays up through both delays, about three seconds, and is hidden
                    // only in the inner runnable.
                    progressDialog.show();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshData(chart, 20);
                            // The post is nested so that the call to chart.a runs one second after
                            // refreshData has finished. At that point it reads the updated
                            // beginIndex, for example -39 + 19 = -20.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.logInfo("indexBegin---> " + (beginIndex + 20 - 1));
                                    chart.a(beginIndex + 20 - 1, 0f, YAxis.AxisDependency.RIGHT, 200L);
                                    progressDialog.hide();
                                }
                            }, 1000);
                        }
                    }, 2000);
                }
            }

            @Override
            public void b(MotionEvent me) {
            }

            @Override
            public void c(MotionEvent me) {
            }

            @Override
            public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void a(MotionEvent me) {
            }

            @Override
            public void b(MotionEvent me, float dX, float dY) {
            }

            @Override
            public void a(MotionEvent me, float scaleX, float scaleY) {
            }
        });


        // create marker to display box when values are selected
        CustomMarkerView markerView = new CustomMarkerView(this, R.layout.custom_marker_view);
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        LimitLine ll2 = new LimitLine(10f, "Index 10");
        ll2.a(4f);
        ll2.a(10f, 10f, 0f);
        ll2.a(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll2.l(10f);

        XAxis xAxis = chart.getXAxis();
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        DateAxisFormatter dateAxisValueFormatter = new DateAxisFormatter(7, new Date(), "MM/dd");
        xAxis.c(1f);
        xAxis.a(dateAxisValueFormatter);
        LimitLine upperLimit = new LimitLine(ul, "Upper Limit");
        upperLimit.a(1f);
        upperLimit.a(10f, 10f, 0f);
        upperLimit.a(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upperLimit.l(10f);
        LimitLine lowerLimit = new LimitLine(ll, "Lower Limit");
        lowerLimit.a(1f);
        lowerLimit.a(10f, 10f, 0f);
        lowerLimit.a(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lowerLimit.l(10f);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.m();
        leftAxis.a(upperLimit);
        leftAxis.a(lowerLimit);
        leftAxis.f(35f);
        leftAxis.d(0f);
        leftAxis.k(true);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.g(false);
        Legend l = chart.getLegend();
        l.g(false);
        setChartData(chart, 20, 35);

    }

    /**
     * Builds count entries with x from -(count - 1) to 0 and random y in [0, range), then sets
     * beginIndex to the first of them. If data already exists, the new list goes to c() on the
     * first LineDataSet. Otherwise a styled LineDataSet is created inside its own LineData. Both
     * branches cap the visible x range at 7.
     */
    private void setChartData(LineChart chart, int count, float range) {


        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * range);
            // Inserting at index 0 while x falls keeps the list in ascending x; for count 20 it
            // ends as -19, -18, and so on up to 0.
            values.add(0, new Entry(-i, val));
        }

        LineDataSet set1;

        if (chart.getData() != null && chart.getData().d() > 0) {
            chart.n();
            set1 = (LineDataSet) chart.getData().a(0);
            set1.c(values);
            chart.getData().b();
            chart.i();
            chart.setVisibleXRangeMaximum(7);
            chart.c(2500);

        } else {
            set1 = new LineDataSet(values, "DataSet 1");
            set1.b(10f, 5f, 0f);
            set1.g(ContextCompat.getColor(this, R.color.green_pie));
            set1.b(Color.BLACK);
            set1.j(1f);
            set1.f(3f);
            set1.e(false);
            set1.b(9f);
            set1.d(1f);
            set1.c(15f);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            LineData data = new LineData(dataSets);
            chart.setData(data);
            // The visible range is capped only after setData, since it is computed from the data
            // the chart already holds.
            chart.setVisibleXRangeMaximum(7);
            chart.a(0f);
            chart.c(2500);
        }
        // For count 20 this is -(20 - 1) = -19, the x of values.get(0).
        beginIndex = -(values.size() - 1);


    }

    /**
     * With existing data, prepends count older points to the first set's entry list and moves
     * beginIndex to the new oldest x. Without data, builds a fresh set at x 0 to count - 1, styled
     * like setChartData's, and leaves beginIndex as it was.
     */
    private void refreshData(LineChart chart, int count) {


        if (chart.getData() != null && chart.getData().d() > 0) {
            LogUtils.logInfo("add linechart data");

            LineDataSet set1 = (LineDataSet) chart.getData().a(0);
            List<Entry> values = set1.J();
            // New x values continue downward from -size. This assumes the current entries cover
            // -(size - 1) to 0 with no gaps, as setChartData and earlier calls here produce.
            int size = values.size();
            // prepend older points with negative x indices
            for (int i = 0; i < count; i++) {
                float val = (float) (Math.random() * 35);
                // With size 20, i = 0 gives -20 and i = 19 gives -39. Each entry goes to the
                // front, so the list becomes -39 through 0.
                int index = -size - i;
                LogUtils.logInfo("index - " + index);
                values.add(0, new Entry(index, val));
            }
            chart.n();
            LogUtils.logInfo("set1.toSimpleString() --- > " + set1.K());
            LogUtils.logInfo("values.size() -- > " + values.size());
            set1.k();
            chart.i();
            chart.setVisibleXRangeMaximum(7);
            // For the example above this is -40 + 1 = -39, matching the entry now at index 0.
            beginIndex = -values.size() + 1;
            chart.invalidate();
        } else {
            LogUtils.logInfo("reset linechart data");


            // This branch counts x upward from 0, unlike setChartData.
            ArrayList<Entry> values = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                float val = (float) (Math.random() * 35);
                values.add(new Entry(i, val));
            }
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");
            set1.b(10f, 5f, 0f);
            set1.g(ContextCompat.getColor(this, R.color.green_pie));
            set1.b(Color.BLACK);
            set1.j(1f);
            set1.f(3f);
            set1.e(false);
            set1.b(9f);
            set1.d(1f);
            set1.c(15f);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            LineData data = new LineData(dataSets);
            chart.setData(data);
            chart.setVisibleXRangeMaximum(7);
            chart.c(2500);
        }

    }

}
