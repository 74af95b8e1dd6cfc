package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.ConsultTabsFragment;
import com.telnolio.glycuresis.utils.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consult tab: its nutrition plans open the plan's service; the auto consult takes a question. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTabTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private MainActivity main;

    @Before
    public void openTheConsultTab() throws Exception {
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        ConsultData.post(server, "http://api.health-service.example/v1_2/Recommend/add", new JSONObject()
                .put("expert_id", 7).put("plan_id", 3).put("shceme_name", "三个月控糖方案").put("expert_name", "王营养师")
                .put("positional_titles", "注册营养师").put("cover", "").put("head_portrait", "")
                .put("customized_price", 299).put("preferential_price", 199).put("num", 8));
        ConsultData.post(server, "http://api.health-service.example/webapp/service/add", new JSONObject()
                .put("expert_id", 7).put("type", 2).put("plan_id", 3).put("name", "王营养师")
                .put("positional_titles", "注册营养师").put("head_portrait", "").put("price", 299)
                .put("preferential_price", 199).put("images", new JSONArray()));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main = driver.until(MainActivity.class);
        main.findViewById(R.id.rb_serve).performClick();
        driver.run(300);
    }

    @Test
    public void aNutritionPlanOpensItsServiceAtItsPreferentialPrice() throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        driver.run(300);
        final EasyRecyclerView plans = (EasyRecyclerView) page(NutritionFragment.class).getView().findViewById(R.id.recycler_view);
        driver.until(() -> ConsultData.row(plans.getRecyclerView(), 0) != null);
        View plan = ConsultData.row(plans.getRecyclerView(), 0);
        assertEquals("三个月控糖方案", ((TextView) plan.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥199.00", ((TextView) plan.findViewById(R.id.tv_new_price)).getText().toString());
        assertTrue(plan.findViewById(R.id.iv_discount).isShown());

        plan.performClick();
        final ExpertSurpportServiceActivity service = driver.until(ExpertSurpportServiceActivity.class);
        assertEquals("个性化服务", ((TextView) service.findViewById(R.id.tv_center)).getText().toString());
        driver.until(() -> "¥199.00".contentEquals(((TextView) service.findViewById(R.id.tv_money)).getText()));
    }

    @Test
    public void theAutoConsultTakesAQuestion() throws Exception {
        main.findViewById(R.id.tv_auto_consult).performClick();
        TuringRobotsActivity robot = driver.until(TuringRobotsActivity.class);

        ((EditText) robot.findViewById(R.id.et_send)).setText("血糖高怎么办");
        robot.findViewById(R.id.btn_send).performClick();
        ListView talk = robot.findViewById(R.id.lv_chat);
        assertEquals(1, talk.getAdapter().getCount());
        assertNotNull(ConsultData.find(talk.getAdapter().getView(0, null, talk), TextView.class, "血糖高怎么办"));
        assertEquals("", ((EditText) robot.findViewById(R.id.et_send)).getText().toString());
    }

    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ConsultTabsFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
