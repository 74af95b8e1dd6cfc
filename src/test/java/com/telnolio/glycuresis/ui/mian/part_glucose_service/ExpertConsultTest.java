package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AppPrefs;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Expert consultation: the classifications as tabs of expert lists, an expert's profile with
 * follow and unfollow, all of an expert's evaluations.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertConsultTest {
    private static final String SERVICE = "http://api.health-service.example/webapp/service/add";

    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void theClassificationsAreTabsOfExpertLists() throws Exception {
        // classLists asks with AccessToken 5; an expert list asks with AccessToken 0 and the
        // classification's id, which the stand-in matches against the records' own ids.
        ConsultData.post(server, SERVICE, new JSONObject().put("name", "控糖营养").put("AccessToken", "5"));
        ConsultData.post(server, SERVICE, new JSONObject().put("name", "内分泌科").put("AccessToken", "5"));
        AppPrefs.putBoolean("FIRST_OPEN_APP", false);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = driver.until(MainActivity.class);
        main.findViewById(R.id.rb_serve).performClick();
        driver.run(300);
        main.findViewById(R.id.tv_perfactional_consult).performClick();

        final ExpertConsultActivity consult = driver.until(ExpertConsultActivity.class);
        final TabLayout tabs = consult.findViewById(R.id.tablayout);
        driver.until(() -> tabs.getTabCount() == 2);
        assertEquals("内分泌科", tabs.getTabAt(0).getText().toString());
        assertEquals("控糖营养", tabs.getTabAt(1).getText().toString());
        final EasyRecyclerView experts = consult.findViewById(R.id.recyclerview_attention);
        driver.until(() -> experts.getEmptyView().isShown());
        assertEquals("暂无专家", ((TextView) experts.getEmptyView().findViewById(R.id.tv_none)).getText().toString());
    }

    @Test
    public void anExpertsProfileIsShownAndFollowed() throws Exception {
        ConsultData.signIn(server, "13800000011");
        ConsultData.post(server, SERVICE, expert(0));
        final ExpertDetailActivity detail = (ExpertDetailActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("id", 7));
        driver.until(() -> "王营养师".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        assertEquals("注册营养师", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_attention_count)).getText().toString());
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_service_num)).getText().toString());
        assertEquals("+关注", ((TextView) detail.findViewById(R.id.btn_attention)).getText().toString());

        AppDriver.click(detail.findViewById(R.id.btn_attention));
        driver.until(() -> focus("1") != null);
        assertEquals("7", focus("1").get("expert_id"));
        AppServerRule.settle(); // and the profile asked for again
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.btn_attention)).getText().toString());
    }

    @Test
    public void unfollowingAnExpertAsksFirst() throws Exception {
        ConsultData.signIn(server, "13800000012");
        ConsultData.post(server, SERVICE, expert(1));
        final ExpertDetailActivity detail = (ExpertDetailActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("id", 7));
        driver.until(() -> "已关注".contentEquals(((TextView) detail.findViewById(R.id.btn_attention)).getText()));

        AppDriver.click(detail.findViewById(R.id.btn_attention));
        assertTrue(AppDriver.visibleTexts(driver.dialog().getWindow().getDecorView()).contains("确定取消关注吗?"));
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> focus("2") != null);
        assertEquals("7", focus("2").get("expert_id"));
        AppServerRule.settle();
        assertEquals("+关注", ((TextView) detail.findViewById(R.id.btn_attention)).getText().toString());
    }

    @Test
    public void allOfAnExpertsEvaluationsArePaged() throws Exception {
        for (int i = 1; i <= 12; i++) {
            ConsultData.post(server, SERVICE, new JSONObject().put("expert_id", 7).put("nick_name", "糖友" + i)
                    .put("comment_score", i % 5 + 1).put("msg", "回复很及时").put("photo", ""));
        }
        AllEvaluationActivity all = (AllEvaluationActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), AllEvaluationActivity.class).putExtra("id", 7));
        final EasyRecyclerView list = all.findViewById(R.id.recyclerview_attention);
        driver.until(() -> list.getRecyclerView().getAdapter().getItemCount() >= 10);

        TextView first = (TextView) ConsultData.row(list.getRecyclerView(), 0).findViewById(R.id.tv_title);
        assertEquals("糖友12", first.getText().toString());
        assertEquals(3f, ((com.telnolio.glycuresis.customview.RatingBar)
                ConsultData.row(list.getRecyclerView(), 0).findViewById(R.id.room_ratingbar)).getStar(), 0f);
    }

    /** The profile the detail asks for; focus_status 0 is not followed, 1 followed. */
    private static JSONObject expert(int focusStatus) throws Exception {
        return new JSONObject().put("expert_id", 7).put("name", "王营养师").put("positional_titles", "注册营养师")
                .put("head_portrait", "").put("brief_introduction", "十年糖尿病饮食指导经验")
                .put("service_num", 12).put("attention_count", 3).put("focus_status", focusStatus)
                .put("customized_status", 1).put("graphic_status", 1);
    }

    private Map<String, Object> focus(String focus) {
        List<Map<String, Object>> records = server.server().records("webapp/service/focus");
        for (Map<String, Object> record : records) {
            if (focus.equals(record.get("focus"))) {
                return record;
            }
        }
        return null;
    }
}
