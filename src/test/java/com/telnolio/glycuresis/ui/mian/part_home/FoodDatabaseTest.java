package com.telnolio.glycuresis.ui.mian.part_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FoodListBean;
import com.telnolio.glycuresis.bean.GiFoodBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The food database: by category, by GI and by search, down to a food's nutrition values. */
@RunWith(RobolectricTestRunner.class)
public class FoodDatabaseTest {
    @Rule
    public AppServerRule app = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        FoodData.useThisTestsApplication();
    }

    @Test
    public void aCategoryListsItsFoodsAndAFoodShowsItsNutrition() throws Exception {
        int appleId = FoodData.fruitAndApple(app)[1].getInt("id");

        FoodDatabaseActivity database = Robolectric.buildActivity(FoodDatabaseActivity.class).setup().get();
        final RecyclerView grid = database.findViewById(R.id.recyclerview);
        app.await(() -> grid.getAdapter().getItemCount() == 1);
        FoodData.layOut(grid);
        grid.getChildAt(0).performClick();
        Intent toCategory = shadowOf(database).getNextStartedActivity();
        assertEquals("水果", toCategory.getStringExtra("selectTitle"));

        FoodClassifyActivity category = Robolectric.buildActivity(FoodClassifyActivity.class, toCategory).setup().get();
        final ViewPager pager = category.findViewById(R.id.viewpager);
        app.await(() -> pager.getAdapter() != null);
        assertEquals("the category chosen, after 全部", 1, pager.getCurrentItem());
        FoodClassifyListFragment page = (FoodClassifyListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        final RecyclerView foods = ((EasyRecyclerView) page.rootView.findViewById(R.id.recyclerview_toplic)).getRecyclerView();
        app.await(() -> foods.getAdapter().getItemCount() > 0);
        FoodListBean.ResultBean apple = (FoodListBean.ResultBean) ((RecyclerArrayAdapter<?>) foods.getAdapter()).getAllData().get(0);
        assertEquals("苹果", apple.getName());
        FoodData.layOut(foods);
        foods.getChildAt(0).performClick();
        Intent toDetail = shadowOf(category).getNextStartedActivity();
        assertEquals(appleId, toDetail.getIntExtra("foodId", -1));

        FoodDetailActivity2 detail = Robolectric.buildActivity(FoodDetailActivity2.class, toDetail).setup().get();
        final TextView name = detail.findViewById(R.id.tv_picture);
        app.await(() -> "苹果".contentEquals(name.getText()));
        assertEquals("52", ((TextView) detail.findViewById(R.id.tv_food_calorie)).getText().toString());
        assertEquals("36", ((TextView) detail.findViewById(R.id.tv_gi_index)).getText().toString());
        ListView nutrients = detail.findViewById(R.id.lv_nutrition);
        assertEquals(21, nutrients.getAdapter().getCount());
        View potassium = nutrients.getAdapter().getView(13, null, nutrients);
        assertEquals("钾", ((TextView) potassium.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("119", ((TextView) potassium.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void theGiListHoldsFoodsWithAGiAndTurnsItsOrder() throws Exception {
        JSONObject rice = new JSONObject().put("name", "米饭").put("image_url", "").put("energykcal", 116).put("gi", 83);
        JSONObject tofu = new JSONObject().put("name", "豆腐").put("image_url", "").put("energykcal", 81);
        FoodData.post(app, FoodData.FOODS + "add_ingredient", rice);
        FoodData.post(app, FoodData.FOODS + "add_ingredient", tofu);
        FoodData.fruitAndApple(app);

        GIActivity gi = Robolectric.buildActivity(GIActivity.class).setup().get();
        final ListView list = gi.findViewById(R.id.lv_gi_food);
        app.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("苹果", ((GiFoodBean) list.getAdapter().getItem(0)).name);

        AppDriver.click(gi.findViewById(R.id.iv_right));
        app.await(() -> "米饭".equals(((GiFoodBean) list.getAdapter().getItem(0)).name));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void searchFindsFoodsByPartOfTheNameAndKeepsSearchedWords() throws Exception {
        FoodData.fruitAndApple(app);
        FoodData.post(app, "http://api.health-app.example/webapp/Hotkeywordindex/add",
                new JSONObject().put("keyword", new JSONArray().put("苹果").put("燕麦")));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final View hotWords = search.findViewById(R.id.tag_group);
        app.await(() -> FoodData.withText(hotWords, "燕麦") != null);

        ((EditText) search.findViewById(R.id.searchview)).setText("苹");
        final ListView results = search.findViewById(R.id.lv_result);
        app.await(() -> results.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_result_mode).getVisibility());
        AppDriver.click(search.findViewById(R.id.btn_search));
        app.await(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals(FoodDetailActivity2.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView history = again.findViewById(R.id.lv_history);
        app.await(() -> history.getAdapter().getCount() == 1);
        assertEquals("苹", history.getAdapter().getItem(0));
    }

    @Test
    public void aSearchedWordDeletedFromTheHistoryStaysGone() throws Exception {
        FoodData.fruitAndApple(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchview)).setText("苹果");
        AppDriver.click(search.findViewById(R.id.btn_search));
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView history = second.findViewById(R.id.lv_history);
        app.await(() -> second.historyKeywords.contains("苹果"));
        int row = second.historyKeywords.indexOf("苹果");
        history.getAdapter().getView(row, null, history).findViewById(R.id.iv_icon).performClick();
        assertFalse(second.historyKeywords.contains("苹果"));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Its history is read from the database on a thread of its own.
        Thread.sleep(500);
        AppServerRule.settle();
        assertFalse(again.historyKeywords.contains("苹果"));
    }

    @Test
    public void searchAsksForWordsAndShowsWhenNothingMatches() throws Exception {
        FoodData.fruitAndApple(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        AppDriver.click(search.findViewById(R.id.btn_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.searchview)).setText("牛排");
        app.await(() -> search.findViewById(R.id.linear_result_mode).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_result)).getAdapter().getCount());
        assertNotNull(((ListView) search.findViewById(R.id.lv_result)).getEmptyView());
        assertTrue(((ListView) search.findViewById(R.id.lv_result)).getEmptyView().getVisibility() == View.VISIBLE);
    }
}
