package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ConfirmDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The health self-tests: the list, a test answered question by question, its result. */
@RunWith(RobolectricTestRunner.class)
public class HealthTestTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private TestTitleActivity test;
    private JSONObject riskTest;

    private static JSONObject question(int id, String name, int low, int high) throws Exception {
        return new JSONObject().put("assess_id", id).put("name", name).put("answer", new JSONArray()
                .put(new JSONObject().put("assess_id", id * 10 + 1).put("name", "否").put("score", low))
                .put(new JSONObject().put("assess_id", id * 10 + 2).put("name", "是").put("score", high)));
    }

    @Before
    public void openTheTest() throws Exception {
        KnowledgeData.signIn(app, "13800000104");
        FoodData.post(app, "http://api.health-app.example/webapp/Assessindex/add", riskTest = new JSONObject()
                .put("assess_id", 5).put("image_url", "http://img.example/test.png").put("name", "糖尿病风险自测")
                .put("question", new JSONArray().put(question(51, "您的年龄超过40岁吗？", 0, 2))
                        .put(question(52, "您的直系亲属有糖尿病吗？", 0, 3)))
                .put("rules", new JSONArray()
                        .put(new JSONObject().put("assess_rules_id", 7).put("begin_score", 0).put("end_score", 2).put("brief", "风险较低"))
                        .put(new JSONObject().put("assess_rules_id", 8).put("begin_score", 3).put("end_score", 5).put("brief", "风险较高"))));

        driver.start(new Intent(RuntimeEnvironment.getApplication(), HealthTestActivity.class));
        HealthTestActivity list = driver.until(HealthTestActivity.class);
        final RecyclerView grid = list.findViewById(R.id.rv_health_test);
        driver.until(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        test = driver.until(TestTitleActivity.class);
        driver.until(() -> currentPage() != null && KnowledgeData.shownText(currentPage(), "您的年龄超过40岁吗？") != null);
    }

    /** The page shown, or null while the questions have not come yet. */
    private View currentPage() {
        ViewPager pager = test.findViewById(R.id.viewPager);
        if (pager.getAdapter() == null) {
            return null;
        }
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private void answer(String option) throws Exception {
        final View page = currentPage();
        KnowledgeData.shownText(page, option).performClick();
    }

    @Test
    public void answeringEveryQuestionShowsAndSendsTheResult() throws Exception {
        assertNotNull(KnowledgeData.shownText(currentPage(), "01/02题"));
        answer("01.否");
        driver.until(() -> KnowledgeData.shownText(currentPage(), "您的直系亲属有糖尿病吗？") != null);
        answer("02.是");
        TextView done = KnowledgeData.shownText(currentPage(), test.getString(R.string.test_completed));
        done.performClick();

        driver.until(() -> KnowledgeData.shownText(currentPage(), "风险较高") != null);
        driver.until(() -> !app.server().records("webapp/assessindex").isEmpty() && record() != null);
        Map<String, Object> sent = record();
        assertEquals("3", sent.get("score"));
        assertEquals("8", sent.get("answer_id"));
        assertEquals("5", sent.get("assess_id"));
    }

    @Test
    public void aDoneTestSharesItsOwnAnswerAfterAnotherIsDone() throws Exception {
        complete("风险较高");
        FoodData.post(app, "http://api.health-app.example/webapp/Assessindex/add", new JSONObject()
                .put("assess_id", 6).put("image_url", "http://img.example/test.png").put("name", "肥胖风险自测")
                .put("question", new JSONArray().put(question(61, "您的腰围超标吗？", 0, 1))
                        .put(question(62, "您每周运动少于三次吗？", 0, 1)))
                .put("rules", new JSONArray()
                        .put(new JSONObject().put("assess_rules_id", 9).put("begin_score", 0).put("end_score", 2).put("brief", "风险一般"))));
        test.finish();
        test = (TestTitleActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), TestTitleActivity.class).putExtra("assess_id", 6));
        driver.until(() -> currentPage() != null && KnowledgeData.shownText(currentPage(), "您的腰围超标吗？") != null);
        complete("风险一般");

        // The first test again opens on its result, and shares it to QQ.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stand-in keeps the results sent with the tests, newest first: the test comes first again.
        FoodData.post(app, "http://api.health-app.example/webapp/Assessindex/add", riskTest);
        test.finish();
        test = (TestTitleActivity) driver.start(new Intent(RuntimeEnvironment.getApplication(), TestTitleActivity.class).putExtra("assess_id", 5));
        driver.until(() -> test.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
        test.findViewById(R.id.iv_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        driver.run(100);
        String text = driver.outside().get(driver.outside().size() - 1).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("风险较高") && text.endsWith("answer_id=8"));
    }

    /** Answers the test's two questions "否" then "是", completes it and waits for its result to be kept. */
    private void complete(String result) throws Exception {
        answer("01.否");
        driver.until(() -> KnowledgeData.shownText(currentPage(), "02/02题") != null);
        answer("02.是");
        KnowledgeData.shownText(currentPage(), test.getString(R.string.test_completed)).performClick();
        driver.until(() -> KnowledgeData.shownText(currentPage(), result) != null);
        AppServerRule.settle();
    }

    @Test
    public void leavingAStartedTestAsksFirst() throws Exception {
        answer("02.是");
        test.onBackPressed();
        ConfirmDialog confirm = (ConfirmDialog) driver.dialog();
        assertNotNull(confirm);
        assertNotNull(KnowledgeData.shownText(confirm.getWindow().getDecorView(), test.getString(R.string.comfire_back_test)));
    }

    private Map<String, Object> record() {
        List<Map<String, Object>> records = app.server().records("webapp/assessindex");
        for (Map<String, Object> record : records) {
            if (record.containsKey("score")) {
                return record;
            }
        }
        return null;
    }
}
