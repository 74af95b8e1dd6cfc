package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encyclopedia: its categories as tabs, each with its paged articles; an article opens. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
    static final String CATEGORIES = "http://api.sugarcare.example/webapp/Articleclassificationindex/add";
    static final String ARTICLES = "http://api.health-app.example/webapp/Articlemanagementindex/add";

    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    static JSONObject article(String title, Object category, String recommended) throws Exception {
        return new JSONObject().put("title", title).put("image_url", "http://img.example/a.png")
                .put("reading_number", "12").put("classification_id", String.valueOf(category))
                .put("classification_name", "饮食").put("is_recommended", recommended).put("top", "0");
    }

    private KnowledgeActivity open() throws Exception {
        // As the home tab's 糖知识 entry opens it.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class));
        return driver.until(KnowledgeActivity.class);
    }

    private static View page(KnowledgeActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void browsesTheCategoriesAndOpensAnArticle() throws Exception {
        JSONObject diet = FoodData.post(app, CATEGORIES, new JSONObject().put("name", "饮食"));
        JSONObject breakfast = FoodData.post(app, ARTICLES, article("控糖早餐怎么吃", diet.get("id"), "0"));
        FoodData.post(app, ARTICLES, article("血糖监测入门", 99, "1"));

        final KnowledgeActivity activity = open();
        final TabLayout tabs = activity.findViewById(R.id.tablayout);
        driver.until(() -> tabs.getTabCount() == 2);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("饮食", tabs.getTabAt(1).getText().toString());

        // The recommended page lists the recommended articles only.
        driver.until(() -> KnowledgeData.shownText(page(activity, 0), "血糖监测入门") != null);
        assertNull(KnowledgeData.shownText(page(activity, 0), "控糖早餐怎么吃"));

        tabs.getTabAt(1).select();
        driver.until(() -> KnowledgeData.shownText(page(activity, 1), "控糖早餐怎么吃") != null);
        rowOf(KnowledgeData.shownText(page(activity, 1), "控糖早餐怎么吃")).performClick();

        ArticleDetailActivity detail = driver.until(ArticleDetailActivity.class);
        assertEquals(breakfast.get("id").toString(), detail.getIntent().getStringExtra("articleId"));
        assertEquals("控糖早餐怎么吃", detail.getIntent().getStringExtra("titleStr"));
        assertEquals(diet.get("id").toString(), detail.getIntent().getStringExtra("classifyId"));
    }

    @Test
    public void withNoCategoriesOnlyTheRecommendedPageShowsAndTheTabsHide() throws Exception {
        FoodData.post(app, ARTICLES, article("血糖监测入门", 3, "1"));

        final KnowledgeActivity activity = open();
        driver.until(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        driver.until(() -> KnowledgeData.shownText(page(activity, 0), "血糖监测入门") != null);
    }

    @Test
    public void aPageOfArticlesLoadsTheNextAtItsEnd() throws Exception {
        for (int i = 1; i <= 21; i++) {
            FoodData.post(app, ARTICLES, article("控糖文章" + i, 3, "1"));
        }
        final KnowledgeActivity activity = open();
        driver.until(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        final View list = page(activity, 0).findViewById(R.id.recyclerview_toplic);
        // Twenty a page; the footer shown after them asks for the next.
        driver.until(() -> MessagesData.rows(list) == 20);
        MessagesData.row(list, 20);
        driver.until(() -> MessagesData.rows(list) == 21);
    }

    @Test
    public void thePagesComeBackWhenTheScreenIsMadeAgain() throws Exception {
        JSONObject diet = FoodData.post(app, CATEGORIES, new JSONObject().put("name", "饮食"));
        FoodData.post(app, ARTICLES, article("控糖早餐怎么吃", diet.get("id"), "0"));
        final KnowledgeActivity activity = open();
        driver.until(() -> ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount() == 2);

        // As after the system ended it behind another app: the pages are made again from its state.
        final KnowledgeActivity again = (KnowledgeActivity) driver.recreate(activity);
        final TabLayout tabs = again.findViewById(R.id.tablayout);
        driver.until(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        driver.until(() -> KnowledgeData.shownText(again.findViewById(R.id.viewpager), "控糖早餐怎么吃") != null);
    }

    @Test
    public void theSearchIconOpensTheArticleSearch() throws Exception {
        KnowledgeActivity activity = open();
        AppDriver.click(activity.findViewById(R.id.iv_right));
        assertNotNull(driver.until(SearchArticleActivity.class));
    }

    /** The list row that holds a view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
