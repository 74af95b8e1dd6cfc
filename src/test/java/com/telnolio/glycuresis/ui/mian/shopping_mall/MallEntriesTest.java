package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.MyCouponActivity;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the main screen opens the mall: the home tab's mall, and "me" → my orders, my coupons. */
@RunWith(RobolectricTestRunner.class)
public class MallEntriesTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private MainActivity openMain() throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return driver.until(MainActivity.class);
    }

    @Test
    public void theHomeTabOpensTheMall() throws Exception {
        MainActivity main = openMain();
        driver.until(() -> main.findViewById(R.id.layout_shopping) != null);
        main.findViewById(R.id.layout_shopping).performClick();
        driver.until(MallRecommendActivity.class);
    }

    @Test
    public void meOpensMyOrdersAndMyCoupons() throws Exception {
        MallData.signIn(app, "13700000061");
        MainActivity main = openMain();
        main.mineTabButton.performClick();
        driver.run(300);

        main.findViewById(R.id.rl_my_order).performClick();
        OrderManagerActivity orders = driver.until(OrderManagerActivity.class);
        orders.onBackPressed();
        driver.until(() -> driver.top() == main);

        main.findViewById(R.id.rl_my_coupons).performClick();
        driver.until(MyCouponActivity.class);
    }
}
