package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article search: hot words, a search by the button that is kept in the history, the rules. */
@RunWith(RobolectricTestRunner.class)
public class SearchArticleTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private SearchArticleActivity search;

    @Before
    public void open() throws Exception {
        // The search history is kept in xUtils' database: this test's own.
        FoodData.useThisTestsApplication();
        FoodData.post(app, "http://api.health-app.example/webapp/Hotkeywordindex/add", new JSONObject()
                .put("way", "1").put("keyword", new JSONArray().put("胰岛素").put("控糖饮食")));
        FoodData.post(app, KnowledgeTest.ARTICLES, KnowledgeTest.article("胰岛素的正确用法", 2, "0"));
        FoodData.post(app, KnowledgeTest.ARTICLES, KnowledgeTest.article("运动与血糖", 2, "0"));
        // As the encyclopedia's search icon opens it.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SearchArticleActivity.class));
        search = driver.until(SearchArticleActivity.class);
        driver.until(() -> KnowledgeData.shownText(search.findViewById(R.id.tag_group), "控糖饮食") != null);
        settle();
    }

    /** Lets the screen's history reads (on threads of their own, from the database) finish. */
    private void settle() throws Exception {
        Thread.sleep(500);
        driver.run(100);
    }

    @Test
    public void aSearchShowsTheMatchingArticlesAndIsKeptInTheHistory() throws Exception {
        ((EditText) search.findViewById(R.id.searchview)).setText("胰岛素");
        AppDriver.click(search.findViewById(R.id.btn_search));

        final ListView results = search.findViewById(R.id.lv_result);
        driver.until(() -> KnowledgeData.shownText(results, "胰岛素的正确用法") != null);
        assertNull(KnowledgeData.shownText(results, "运动与血糖"));

        // Back to the search mode: the word is in the history; clearing empties it.
        ((EditText) search.findViewById(R.id.searchview)).setText("");
        ListView history = search.findViewById(R.id.lv_history);
        driver.until(() -> KnowledgeData.shownText(history, "胰岛素") != null);
        settle();
        AppDriver.click(search.findViewById(R.id.btn_clear_history));
        settle();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.btn_clear_history).getVisibility());
    }

    @Test
    public void aWordDeletedFromTheHistoryStaysGone() throws Exception {
        ((EditText) search.findViewById(R.id.searchview)).setText("胰岛素");
        AppDriver.click(search.findViewById(R.id.btn_search));
        driver.until(() -> KnowledgeData.shownText(search.findViewById(R.id.lv_result), "胰岛素的正确用法") != null);
        ((EditText) search.findViewById(R.id.searchview)).setText("");
        final ListView history = search.findViewById(R.id.lv_history);
        driver.until(() -> KnowledgeData.shownText(history, "胰岛素") != null);
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_icon).performClick();
        assertEquals(0, history.getAdapter().getCount());

        // The screen opened again reads the history from the database.
        search.finish();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SearchArticleActivity.class));
        final SearchArticleActivity again = driver.until(SearchArticleActivity.class);
        settle();
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_history)).getAdapter().getCount());
    }

    @Test
    public void aHotWordSearchesWithoutGoingIntoTheHistory() throws Exception {
        KnowledgeData.shownText(search.findViewById(R.id.tag_group), "胰岛素").performClick();

        driver.until(() -> KnowledgeData.shownText(search.findViewById(R.id.lv_result), "胰岛素的正确用法") != null);
        assertNull(KnowledgeData.shownText(search.findViewById(R.id.lv_history), "胰岛素"));
    }

    @Test
    public void anEmptySearchAsksForAWord() {
        AppDriver.click(search.findViewById(R.id.btn_search));
        assertEquals(search.getString(R.string.please_input_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResultOpensItsArticle() throws Exception {
        ((EditText) search.findViewById(R.id.searchview)).setText("运动");
        final ListView results = search.findViewById(R.id.lv_result);
        driver.until(() -> results.getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);

        ArticleDetailActivity detail = driver.until(ArticleDetailActivity.class);
        assertEquals("运动与血糖", detail.getIntent().getStringExtra("titleStr"));
        assertNotNull(detail.getIntent().getStringExtra("articleId"));
    }
}
