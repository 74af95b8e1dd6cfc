package com.telnolio.glycuresis.ui.test;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.R;

import org.robolectric.RuntimeEnvironment;

/** The demo menus: nothing in the app opens the first one, so it is started on its own. */
final class DemoMenus {
    private DemoMenus() {
    }

    static ExampleListActivity openExamples(AppDriver driver) {
        return (ExampleListActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), ExampleListActivity.class));
    }

    /**
     * Taps the menu row with the given name, at a person's pace: xUtils drops an item click that
     * comes within 300 ms of the one before.
     */
    static void pick(Activity menu, String name) {
        AppDriver.forgetLastClick();
        ListView list = (ListView) menu.findViewById(R.id.lv_example);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        fail("no row " + name);
    }

    /** Opens the demo of the given name from the menu of examples. */
    static <T extends Activity> T open(AppDriver driver, String name, Class<T> screen) throws Exception {
        pick(openExamples(driver), name);
        return driver.until(screen);
    }

    /** Opens the chart demo of the given name from the chart menu. */
    static <T extends Activity> T openChart(AppDriver driver, String name, Class<T> screen) throws Exception {
        pick(open(driver, "Chart", ChartListActivity.class), name);
        return driver.until(screen);
    }
}
