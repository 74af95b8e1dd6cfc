package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mall home: recommended goods, the categories, and a category's tab of goods. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    @SuppressWarnings("unchecked")
    private static RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean> goods(EasyRecyclerView list) {
        return (RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean>) list.getRecyclerView().getAdapter();
    }

    @Test
    public void theHomeShowsTheRecommendedGoodsAndACategoryOpensItsTab() throws Exception {
        MallData.post(app, "/Category/add", new JSONObject().put("cat_id", "6").put("cat_name", "主食").put("image", ""));
        MallData.post(app, "/Category/add", new JSONObject().put("cat_id", "7").put("cat_name", "零食").put("image", ""));
        MallData.product(app, "低糖米", "39.90", 10, "6");
        MallData.product(app, "无糖饼干", "19.00", 10, "7");

        driver.start(new Intent(RuntimeEnvironment.getApplication(), MallRecommendActivity.class));
        MallRecommendActivity home = driver.until(MallRecommendActivity.class);
        final RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean> recommended = goods((EasyRecyclerView) home.findViewById(R.id.recyclerview_good));
        driver.until(() -> recommended.m() == 2 && "主食".contentEquals(((TextView) home.findViewById(R.id.tv_icon2)).getText()));
        assertEquals("无糖饼干", recommended.h(0).getName());
        assertEquals("零食", ((TextView) home.findViewById(R.id.tv_icon1)).getText().toString());

        home.findViewById(R.id.layout_icon2).performClick();
        ShoppingMallActivity categories = driver.until(ShoppingMallActivity.class);
        driver.until(() -> ((TabLayout) categories.findViewById(R.id.tab_layout)).getTabCount() == 2);
        ViewPager pager = categories.findViewById(R.id.mall_vp);
        assertEquals(1, pager.getCurrentItem());
        GoodsListFragment staples = (GoodsListFragment) pager.getAdapter().instantiateItem(pager, 1);
        final RecyclerArrayAdapter<GoodsInfo.ResultBean.GoodsBean> listed = goods((EasyRecyclerView) staples.getView().findViewById(R.id.recycler_view));
        driver.until(() -> listed.m() > 0);
        assertEquals(1, listed.m());
        assertEquals("低糖米", listed.h(0).getName());
    }
}
