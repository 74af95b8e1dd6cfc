package com.telnolio.glycuresis.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chart demos, each reached from the menu of examples and its chart menu. */
@RunWith(RobolectricTestRunner.class)
public class ChartDemoTest {
    @Rule
    public AppDriver driver = new AppDriver();

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(Object set) {
        return ((DataSet<Entry>) set).J();
    }

    private static void assertWithin(List<Entry> entries, float low, float high) {
        for (Entry entry : entries) {
            assertTrue(entry.getY() + " in [" + low + ", " + high + ")", entry.getY() >= low && entry.getY() < high);
        }
    }

    @Test
    public void theBarChartShowsABarForEachOfTheLastSevenDays() throws Exception {
        BarChartActivity screen = DemoMenus.openChart(driver, "BarChart", BarChartActivity.class);

        BarChart chart = (BarChart) screen.findViewById(R.id.barchart);
        List<Entry> bars = entries(chart.getData().a(0));
        assertEquals(7, bars.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(i, bars.get(i).getX(), 0f);
        }
        assertWithin(bars, 0, 51);
        SimpleDateFormat day = new SimpleDateFormat("MM/dd");
        assertEquals(day.format(GlucoseTimeUtil.addDays(new Date(), -6)), chart.getXAxis().label(0));
        assertEquals(day.format(new Date()), chart.getXAxis().label(6));
    }

    @Test
    public void theScatterChartShowsThreeBandsOfPoints() throws Exception {
        ScatterChartActivity screen = DemoMenus.openChart(driver, "ScatterChart", ScatterChartActivity.class);

        ScatterChart chart = (ScatterChart) screen.findViewById(R.id.scatterchart);
        assertEquals(3, chart.getData().d());
        List<Entry> low = entries(chart.getData().a(0));
        List<Entry> middle = entries(chart.getData().a(1));
        List<Entry> high = entries(chart.getData().a(2));
        assertEquals(3, low.size());
        assertEquals(2, middle.size());
        assertEquals(3, high.size());
        assertWithin(low, 0, 10);
        assertWithin(middle, 30, 40);
        assertWithin(high, 60, 70);
        assertEquals(0f, low.get(0).getX(), 0f);
        assertEquals(7f, high.get(2).getX(), 0f);
    }

    @Test
    public void theBubbleChartShowsThreeSeriesOfTwentyBubbles() throws Exception {
        BubbleChartActivity screen = DemoMenus.openChart(driver, "BubbleChart", BubbleChartActivity.class);

        BubbleChart chart = (BubbleChart) screen.findViewById(R.id.bubblechart);
        String[] labels = {"优秀", "及格", "不及格"};
        float[] valueRanges = {30, 40, 50};
        float[] sizeRanges = {40, 50, 60};
        for (int s = 0; s < 3; s++) {
            DataSet<?> set = (DataSet<?>) chart.getData().a(s);
            assertEquals(labels[s], set.label);
            List<Entry> bubbles = entries(set);
            assertEquals(20, bubbles.size());
            assertWithin(bubbles, 0, valueRanges[s]);
            for (Entry bubble : bubbles) {
                assertTrue(((BubbleEntry) bubble).getSize() < sizeRanges[s]);
            }
        }
    }

    @Test
    public void draggingTheLineChartBackToItsFirstPointLoadsOlderPoints() throws Exception {
        LineChartActivity screen = DemoMenus.openChart(driver, "LineChart", LineChartActivity.class);
        LineChart chart = (LineChart) screen.findViewById(R.id.line_chart);
        assertEquals(20, entries(chart.getData().a(0)).size());
        assertEquals(-7f, chart.getLowestVisibleX(), 0f);

        drag(chart, 0, 1500);

        assertEquals(-19f, chart.getLowestVisibleX(), 0f);
        assertEquals("已经是第一项了", ShadowToast.getTextOfLatestToast());
        driver.run(3500);
        List<Entry> points = entries(chart.getData().a(0));
        assertEquals(40, points.size());
        assertEquals(-39f, points.get(0).getX(), 0f);
        assertEquals(0f, points.get(39).getX(), 0f);
        assertEquals(-20f, chart.getLowestVisibleX(), 0f);
    }

    /** A finger put down at fromX and moved right to toX, then lifted. */
    private static void drag(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (float x = fromX + 50; x <= toX; x += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
