package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My experts (nothing in the app opens the screen: it is started as its own activity): the
 * experts I follow, each opening its profile or its consult service; the list is asked again when
 * the profile closes; a failed request shows the empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExpertsTest {
    private static final String SERVICE = "http://api.health-service.example/webapp/service/add";

    @Rule
    public AppServerRule server = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @Test
    public void theExpertsIFollowAreListedAndOpenTheirProfileAndConsult() throws Exception {
        ConsultData.signIn(server, "13800000051");
        ConsultData.post(server, SERVICE, expert(7, "王营养师", "注册营养师"));
        ConsultData.post(server, SERVICE, expert(8, "李医生", "主任医师"));
        final MyExpertActivity mine = (MyExpertActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), MyExpertActivity.class));
        final ListView list = mine.findViewById(R.id.lv_expert);
        driver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("李医生", text(list, 0, R.id.tv_name));
        assertEquals("主任医师", text(list, 0, R.id.tv_title));
        assertEquals("王营养师", text(list, 1, R.id.tv_name));
        assertFalse(mine.findViewById(R.id.iv_empty).isShown());

        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_consult).performClick();
        ExpertSurpportServiceActivity consult = driver.until(ExpertSurpportServiceActivity.class);
        assertEquals(8, consult.getIntent().getIntExtra("expert_id", 0));
        assertEquals("图文咨询", consult.getIntent().getStringExtra("which"));
        consult.finish();
        driver.until(() -> driver.top() == mine);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ExpertDetailActivity detail = driver.until(ExpertDetailActivity.class);
        assertEquals(7, detail.getIntent().getIntExtra("id", 0));
        // Followed meanwhile: back from the profile, the list is asked again.
        ConsultData.post(server, SERVICE, expert(9, "张教授", "内分泌科教授"));
        detail.onBackPressed();
        driver.until(() -> driver.top() == mine && list.getAdapter().getCount() == 3);
        assertEquals("张教授", text(list, 0, R.id.tv_name));
    }

    @Test
    public void aFailedRequestShowsNoExperts() throws Exception {
        // Nothing listens on port 1: the request is refused.
        System.setProperty(AppServerRule.SERVER_PROPERTY, "http://127.0.0.1:1");
        final MyExpertActivity mine = (MyExpertActivity) driver.start(
                new Intent(RuntimeEnvironment.getApplication(), MyExpertActivity.class));
        final ListView list = mine.findViewById(R.id.lv_expert);
        driver.until(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_empty).getVisibility());
        assertEquals("暂无专家", ((TextView) mine.findViewById(R.id.iv_empty)).getText().toString());
        assertFalse(mine.progressDialog.isShowing());
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** An expert as mineExpert answers it. */
    private static JSONObject expert(int id, String name, String title) throws Exception {
        return new JSONObject().put("expert_id", id).put("name", name).put("positional_titles", title)
                .put("head_portrait", "").put("brief_introduction", "十年糖尿病饮食指导经验");
    }
}
