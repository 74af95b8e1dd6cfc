package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The five-step plan: gender and birth, height and weight, labour, diabetes, then the health report. */
@RunWith(RobolectricTestRunner.class)
public class NoviceTaskTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    private NoviceTaskActivity plan;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
        FoodData.signUp(app, FoodData.map());
        plan = Robolectric.buildActivity(NoviceTaskActivity.class).setup().get();
        pager = plan.findViewById(R.id.viewpager);
        FoodData.layOut(pager);
    }

    @Test
    public void theFourStepsGiveAHealthReport() throws Exception {
        AppDriver.click(step(0).findViewById(R.id.layout_gender_man));
        AppDriver.click(step(0).findViewById(R.id.btn_next_step));
        assertEquals(1, pager.getCurrentItem());
        AppDriver.click(step(1).findViewById(R.id.btn_next_step));
        AppDriver.click(step(2).findViewById(R.id.layout_strength_moderate));
        AppDriver.click(step(2).findViewById(R.id.btn_next_step));
        AppDriver.click(step(3).findViewById(R.id.tv_diabetes_type_2));
        AppDriver.click(step(3).findViewById(R.id.btn_next_step));

        app.await(() -> pager.getCurrentItem() == 4);
        Map<String, Object> user = userOnServer();
        assertEquals("1", user.get("sex"));
        assertEquals("111", user.get("height"));
        assertEquals("51", user.get("weight"));
        assertEquals("轻体力劳动", user.get("labour_intensity"));
        assertEquals("2型糖尿病", user.get("diabetes_type"));
        View report = step(4);
        assertEquals("男", text(report, R.id.tv_gender));
        assertEquals("41.4", text(report, R.id.tv_bmi));
        assertEquals("肥胖", text(report, R.id.tv_bmi_result));
        assertEquals("您的私人健康报告", text(plan.getWindow().getDecorView(), R.id.tv_center));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void aManCanNotChooseGestationalDiabetes() throws Exception {
        AppDriver.click(step(0).findViewById(R.id.layout_gender_man));
        AppDriver.click(step(0).findViewById(R.id.btn_next_step));
        AppDriver.click(step(1).findViewById(R.id.btn_next_step));
        AppDriver.click(step(2).findViewById(R.id.btn_next_step));
        AppDriver.click(step(3).findViewById(R.id.tv_diabetes_type_3));
        AppDriver.click(step(3).findViewById(R.id.btn_next_step));

        assertEquals("性别为男，无法选择妊娠型", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pager.getCurrentItem());
        assertTrue(!userOnServer().containsKey("diabetes_type"));
    }

    private View step(int page) {
        return ((BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)).rootView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Map<String, Object> userOnServer() throws Exception {
        org.json.JSONObject user = new org.json.JSONObject(FoodData.request(app,
                "http://api.app-server.example/webapp/User/getUserinfo", FoodData.map())).getJSONObject("result");
        Map<String, Object> map = new java.util.HashMap<>();
        for (java.util.Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, user.get(key).toString());
        }
        return map;
    }
}
