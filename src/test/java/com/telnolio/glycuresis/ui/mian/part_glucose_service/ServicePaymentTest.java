package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.lib.WheelView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.ui.mian.ConsultTabsFragment;
import com.telnolio.glycuresis.ui.mian.shopping_mall.ChooseCouponsActivity;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying an expert's service: from the consult tab's graphic consults to the payment, which the
 * payment stand-in leaves unpaid unless the test pays it, and then the expert's chat; a free
 * service only asks to confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePaymentTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void aGraphicConsultPaidWithAlipayStaysUnpaid() throws Exception {
        ConsultData.signIn(server, "13800000021");
        ConsultData.post(server, "http://api.health-service.example/v1_2/Recommend/add", new JSONObject()
                .put("expert_id", 7).put("expert_name", "王营养师").put("graphic_speciality", "控糖饮食")
                .put("graphic_price", 30).put("graphic_preferential_price", 0).put("head_portrait", "").put("num", 12));
        ConsultData.post(server, "http://api.health-service.example/webapp/service/add", new JSONObject()
                .put("expert_id", 7).put("type", 1).put("name", "王营养师").put("positional_titles", "注册营养师")
                .put("head_portrait", "").put("price", 30).put("preferential_price", 0)
                .put("images", new JSONArray().put(new JSONObject().put("image_id", "1").put("l_url", ""))));

        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = driver.until(MainActivity.class);
        main.findViewById(R.id.rb_serve).performClick();
        driver.run(300);
        final EasyRecyclerView graphics = (EasyRecyclerView) graphicList(main).getView().findViewById(R.id.recycler_view);
        driver.until(() -> ConsultData.row(graphics.getRecyclerView(), 0) != null);
        TextView price = (TextView) ConsultData.row(graphics.getRecyclerView(), 0).findViewById(R.id.tv_new_price);
        assertEquals("¥30.00", price.getText().toString());

        ConsultData.row(graphics.getRecyclerView(), 0).performClick();
        final ExpertSurpportServiceActivity service = driver.until(ExpertSurpportServiceActivity.class);
        driver.until(() -> "¥30.00".contentEquals(((TextView) service.findViewById(R.id.tv_money)).getText()));
        service.findViewById(R.id.btn_buy_now).performClick();
        PayWayActivity pay = driver.until(PayWayActivity.class);
        assertEquals("¥30.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        AppDriver.click(pay.findViewById(R.id.btn_pay_now));
        driver.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, Object>> orders = server.server().records("webapp/ali_pay");
        assertEquals(1, orders.size());
        assertEquals("7", orders.get(0).get("expert_id"));
        assertEquals("1", orders.get(0).get("type"));
        assertEquals(1, orders.get(0).get("order_status"));
        assertSame(pay, driver.top());
    }

    @Test
    public void aPaidServiceBeginsInTheExpertsChat() throws Exception {
        ConsultData.signIn(server, "13800000025");
        JSONObject expert = ConsultData.post(server, "https://api.healthapp.example/webapp/User/addExpert", new JSONObject()
                .put("name", "王营养师").put("head_portrait", "").put("phone", "13900000007")
                .put("im_username", "zhuanjia0007").put("positional_titles", "注册营养师"));
        User.getInstance().pullIMNickName(); // as the app's sign-in does
        driver.until(() -> MyChatBackupActivity.findNutritionistByImName("zhuanjia0007") != null);
        PayWayActivity pay = (PayWayActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class)
                .putExtra("money", "30.00").putExtra("id", expert.getInt("id")).putExtra("plan_id", 0).putExtra("planType", 1));

        PayTask.answerPaidInTests(true);
        try {
            AppDriver.click(pay.findViewById(R.id.btn_pay_now));
            // Alipay tells the server of the payment before the app, whose looper stands still, asks for it.
            for (int i = 0; i < 1000 && server.server().records("webapp/ali_pay").isEmpty(); i++) {
                Thread.sleep(10);
            }
            SignUps.post(server.server(), "/webapp/ali_pay/update", null,
                    "id=" + server.server().records("webapp/ali_pay").get(0).get("id") + "&order_status=2");
            driver.until(PayResultActivity.class);
            AppServerRule.settle();
        } finally {
            PayTask.answerPaidInTests(false);
        }
        Thread.sleep(400); // xUtils drops a click within 300 ms of the one before
        AppDriver.click(driver.top().findViewById(R.id.btn_begin_serve));
        MyChatBackupActivity chat = driver.until(MyChatBackupActivity.class);
        driver.until(() -> "王营养师".contentEquals(((TextView) chat.findViewById(R.id.tv_center)).getText()));
    }

    @Test
    public void weChatPayNeedsTheWeChatClient() throws Exception {
        ConsultData.signIn(server, "13800000023");
        PayWayActivity pay = (PayWayActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class)
                .putExtra("money", "30.00").putExtra("id", 7).putExtra("plan_id", 0).putExtra("planType", 1));

        ((android.widget.CheckBox) pay.findViewById(R.id.rbtn_wechat)).setChecked(true);
        AppDriver.click(pay.findViewById(R.id.btn_pay_now));
        driver.run(300);

        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(server.server().records("webapp/wx_app_pay").isEmpty());
    }

    @Test
    public void aFreeServiceOnlyAsksToConfirm() throws Exception {
        ConsultData.signIn(server, "13800000022");
        PayWayActivity pay = (PayWayActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class)
                .putExtra("money", "0.00").putExtra("id", 7).putExtra("plan_id", 0).putExtra("planType", 1));

        AppDriver.click(pay.findViewById(R.id.btn_pay_now));
        Dialog confirm = driver.dialog();
        assertTrue(AppDriver.visibleTexts(confirm.getWindow().getDecorView()).contains("支付后积分将扣除"));
        confirm.findViewById(R.id.yes).performClick();
        driver.run(300);

        assertTrue(server.server().records("webapp/ali_pay").isEmpty());
        assertSame(pay, driver.top());
    }

    @Test
    public void pointsArePickedForThePaymentAndTheCouponRowOpensTheCoupons() throws Exception {
        ConsultData.signIn(server, "13800000024");
        PayWayActivity pay = (PayWayActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class)
                .putExtra("money", "30.00").putExtra("id", 7).putExtra("plan_id", 0).putExtra("planType", 1));

        AppDriver.click(pay.findViewById(R.id.layout_integral));
        View picker = driver.dialog().getWindow().getDecorView();
        assertNotNull(ConsultData.find(picker, TextView.class, "使用积分"));
        ConsultData.find(picker, WheelView.class, null).setCurrentItem(1);
        ConsultData.find(picker, TextView.class, "确定").performClick();
        assertEquals("500", ((TextView) pay.findViewById(R.id.tv_integral_exchange_number)).getText().toString());

        Thread.sleep(400); // xUtils drops a click within 300 ms of the one before
        AppDriver.click(pay.findViewById(R.id.layout_coupon));
        ChooseCouponsActivity coupons = driver.until(ChooseCouponsActivity.class);
        TabLayout tabs = coupons.findViewById(R.id.tablayout);
        assertEquals("可用优惠券", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用优惠券", tabs.getTabAt(1).getText().toString());
    }

    private static GraphicListFragment graphicList(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ConsultTabsFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof GraphicListFragment) {
                        return (GraphicListFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no graphic consult page");
    }
}
