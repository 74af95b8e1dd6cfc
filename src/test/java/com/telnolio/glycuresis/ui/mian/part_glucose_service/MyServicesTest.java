package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.RatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My services: the ones in service and the finished ones, a service's details, rating a finished one. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private MyServiceActivity services;

    @Before
    public void openMyServices() throws Exception {
        JSONObject user = ConsultData.signIn(server, "13800000041");
        ConsultData.post(server, "http://api.health-service.example/webapp/service/add",
                service(1, 41, "SN0041", "三个月控糖方案").put("user_id", user.getInt("id")));
        ConsultData.post(server, "http://api.health-service.example/webapp/service/add",
                service(2, 42, "SN0042", "一周图文咨询").put("user_id", user.getInt("id")));
        // As the "me" tab opens it.
        services = (MyServiceActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(),
                MyServiceActivity.class).putExtra("fromMine", true));
    }

    @Test
    public void theServicesInServiceAndTheFinishedOnesAreListedAndDetailed() throws Exception {
        RecyclerView current = list(R.id.rl_service);
        driver.until(() -> ConsultData.row(current, 0) != null);
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals("三个月控糖方案", text(ConsultData.row(current, 0), R.id.tv_name_service));
        assertEquals("服务中", text(ConsultData.row(current, 0), R.id.tv_service));

        ((ViewPager) services.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView finished = list(R.id.rl_end);
        driver.until(() -> ConsultData.row(finished, 0) != null);
        assertEquals(1, finished.getAdapter().getItemCount());
        assertEquals("一周图文咨询", text(ConsultData.row(finished, 0), R.id.tv_name_service));
        assertTrue(ConsultData.row(finished, 0).findViewById(R.id.btn_attention).isShown());

        ConsultData.row(finished, 0).performClick();
        final ServiceDetailsActivity details = driver.until(ServiceDetailsActivity.class);
        driver.until(() -> "一周图文咨询".contentEquals(((TextView) details.findViewById(R.id.tv_name_service)).getText()));
        assertEquals("SN0042", text(details.getWindow().getDecorView(), R.id.tv_order_sn));
        assertEquals("已结束", text(details.getWindow().getDecorView(), R.id.tv_service));
        assertEquals("￥99.00", text(details.getWindow().getDecorView(), R.id.tv_price));
    }

    @Test
    public void aFinishedServiceIsRatedButNotWithoutStars() throws Exception {
        ((ViewPager) services.findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView finished = list(R.id.rl_end);
        driver.until(() -> ConsultData.row(finished, 0) != null);
        AppDriver.click(ConsultData.row(finished, 0).findViewById(R.id.btn_attention));
        EvaluationActivity evaluation = driver.until(EvaluationActivity.class);

        ((EditText) evaluation.findViewById(R.id.et_evaluation)).setText("营养师回复很及时");
        AppDriver.click(evaluation.findViewById(R.id.tv_right));
        driver.run(300);
        assertEquals("评价信息不完整", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() == evaluation);

        for (int rating : new int[]{R.id.service_attitude, R.id.reply_speed, R.id.solve_problem}) {
            ((RatingBar) evaluation.findViewById(rating).findViewById(R.id.room_ratingbar)).setStar(5);
        }
        AppDriver.click(evaluation.findViewById(R.id.tv_right));
        driver.until(() -> driver.top() == services);
        // The list, emptied while it loads again, shows the service's stars in place of the button.
        driver.until(() -> ConsultData.row(finished, 0) != null
                && ConsultData.row(finished, 0).findViewById(R.id.room_ratingbar).isShown());
        assertFalse(ConsultData.row(finished, 0).findViewById(R.id.btn_attention).isShown());
        assertEquals(5f, ((RatingBar) ConsultData.row(finished, 0).findViewById(R.id.room_ratingbar)).getStar(), 0f);
        assertEquals("营养师回复很及时", server.server().records("webapp/service/comments").get(0).get("msg"));
    }

    private RecyclerView list(int id) throws Exception {
        driver.until(() -> services.findViewById(id) != null);
        return services.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A service order as mineService answers it: status 1 in service, 2 finished. */
    static JSONObject service(int status, int orderId, String orderSn, String scheme) throws Exception {
        return new JSONObject().put("service_status", status).put("order_id", orderId).put("order_sn", orderSn)
                .put("expert_id", 7).put("type", 1).put("is_commented", 0).put("comment_score", "0")
                .put("expert_name", "王营养师").put("positional_titles", "注册营养师").put("scheme_name", scheme)
                .put("customized_price", "99.00").put("pay_money", "99.00").put("head_portrait", "").put("cover", "")
                .put("start_time", "1700000000").put("end_time", "1702592000")
                .put("customer_scheme_id", "").put("customer_group_id", "").put("customer_graphic_id", "")
                .put("im_expertname", "zhuanjia0007").put("im_username", "zhuanjia0007").put("im_groupid", "");
    }
}
