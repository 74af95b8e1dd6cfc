package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.dialog.ConfirmDialog2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My collections: the collected articles and goods, deleted several at a time. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private MyCollectionActivity collections;
    private View articles;

    private void open(int tab) throws Exception {
        // As the "me" tab's collection row opens it.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        collections = driver.until(MyCollectionActivity.class);
        ((TabLayout) collections.findViewById(R.id.tablayout)).getTabAt(tab).select();
        articles = collections.findViewById(R.id.vp);
    }

    @Before
    public void collectTwoArticles() throws Exception {
        KnowledgeData.signIn(app, "13800000105");
        for (String title : new String[]{"控糖早餐怎么吃", "运动与血糖"}) {
            String id = FoodData.post(app, KnowledgeTest.ARTICLES, KnowledgeTest.article(title, 2, "0")).get("id").toString();
            // As the article page's collect button does.
            FoodData.request(app, "http://api.health-app.example/webapp/Articlemanagementindex/articlemanagement_collection",
                    FoodData.map("id", id));
        }
    }

    @Test
    public void collectedGoodsAreListedAndDeleted() throws Exception {
        String memberId = User.getInstance().getMemberMallId();
        JSONObject goods = FoodData.post(app, "https://api.mall.example/webapp/Goods/add", new JSONObject()
                .put("title", "无糖燕麦片").put("price", "12.5").put("mktprice", "").put("store", "9").put("cat_id", "1")
                .put("images", new JSONArray().put(new JSONObject().put("url", "http://img.example/oat.png"))));
        // As the goods page's collect button does.
        FoodData.post(app, "https://api.mall.example/webapp/Collection/add", new JSONObject()
                .put("goods_id", goods.getString("goods_id")).put("member_id", memberId));

        open(0);
        driver.until(() -> KnowledgeData.shownText(articles, "无糖燕麦片") != null);
        assertNotNull(KnowledgeData.shownText(articles, "¥12.50"));

        AppDriver.click(collections.findViewById(R.id.tv_right));
        goodsView(R.id.cb_select_all).performClick();
        goodsView(R.id.btn_delete).performClick();
        ((ConfirmDialog2) driver.dialog()).findViewById(R.id.yes).performClick();

        driver.until(() -> goodsView(R.id.rl_delete_all).getVisibility() == View.GONE);
        assertTrue(app.server().records("webapp/collection").isEmpty());
        assertEquals(View.VISIBLE, goodsView(R.id.tv_none).getVisibility());
    }

    @Test
    public void selectedArticlesAreDeleted() throws Exception {
        openArticles();
        AppDriver.click(collections.findViewById(R.id.tv_right));
        final View deleteBar = pageView(R.id.rl_delete_all);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());

        pageView(R.id.cb_select_all).performClick();
        pageView(R.id.btn_delete).performClick();
        ConfirmDialog2 confirm = (ConfirmDialog2) driver.dialog();
        confirm.findViewById(R.id.yes).performClick();

        driver.until(() -> deleteBar.getVisibility() == View.GONE);
        assertTrue(app.server().records("webapp/articlemanagementindex/collections").isEmpty());
        assertEquals(View.VISIBLE, pageView(R.id.tv_none).getVisibility());
    }

    @Test
    public void deletingWithNothingSelectedAsksForASelection() throws Exception {
        openArticles();
        AppDriver.click(collections.findViewById(R.id.tv_right));
        pageView(R.id.btn_delete).performClick();

        assertEquals("请选择要删除的文章内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.server().records("webapp/articlemanagementindex/collections").size());
    }

    private void openArticles() throws Exception {
        open(1);
        driver.until(() -> KnowledgeData.shownText(articles, "运动与血糖") != null);
        assertNotNull(KnowledgeData.shownText(articles, "控糖早餐怎么吃"));
    }

    /** The view of the goods page (the first tab) with the id. */
    private View goodsView(int id) {
        for (android.support.v4.app.Fragment page : collections.getSupportFragmentManager().getFragments()) {
            if (page instanceof CollectionFragment2) {
                return page.getView().findViewById(id);
            }
        }
        throw new AssertionError("no goods page");
    }

    /** The view of the articles page (the second tab) with the id. */
    private View pageView(int id) {
        for (android.support.v4.app.Fragment page : collections.getSupportFragmentManager().getFragments()) {
            if (page instanceof CollectionFragment) {
                return page.getView().findViewById(id);
            }
        }
        throw new AssertionError("no articles page");
    }
}
