package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ShoppingCartBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart: checking goods, their quantities, deleting, moving to favourites, checking out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private String member;
    private ShoppingCartActivity cart;
    private RecyclerArrayAdapter<ShoppingCartBean.ResultBean.GoodsBean> lines;

    /** A member with two goods in the cart, one each, and the cart open on them. */
    private void openCartOfTwo() throws Exception {
        member = MallData.signIn(app, "13700000011");
        MallData.addToCart(app, member, MallData.product(app, "低糖米", "10.00", 5, "6"), 1);
        MallData.addToCart(app, member, MallData.product(app, "无糖饼干", "5.50", 5, "7"), 1);
        openCart(2);
    }

    @SuppressWarnings("unchecked")
    private void openCart(int lineCount) throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        cart = driver.until(ShoppingCartActivity.class);
        lines = (RecyclerArrayAdapter<ShoppingCartBean.ResultBean.GoodsBean>)
                ((EasyRecyclerView) cart.findViewById(R.id.rv_shopping_cart)).getRecyclerView().getAdapter();
        // The cart loads in onCreate and again in onResume, and each answer counts threadCount down
        // (hideProgressIfIdle): a tap before the second answer is in would be undone by it.
        driver.until(() -> cart.threadCount == -2 && lines.m() == lineCount && row(lineCount - 1) != null);
    }

    /** The row of a cart line. */
    private View row(int position) {
        EasyRecyclerView list = cart.findViewById(R.id.rv_shopping_cart);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.getRecyclerView().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void theTotalCountsTheCheckedGoodsAndCheckoutTakesThem() throws Exception {
        openCartOfTwo();
        assertEquals("¥15.50", total());

        row(1).findViewById(R.id.cb_select).performClick(); // 无糖饼干
        driver.until(() -> "¥10.00".equals(total()));
        assertEquals(cart.getString(R.string.settlement, "1"), ((TextView) cart.findViewById(R.id.tv_settlement)).getText().toString());

        cart.findViewById(R.id.tv_settlement).performClick();
        ConfirmOrderActivity confirm = driver.until(ConfirmOrderActivity.class);
        @SuppressWarnings("unchecked")
        List<ShoppingCartBean.ResultBean.GoodsBean> goods =
                (List<ShoppingCartBean.ResultBean.GoodsBean>) confirm.getIntent().getSerializableExtra("goods");
        assertEquals(1, goods.size());
        assertEquals("低糖米", goods.get(0).getName());
    }

    @Test
    public void plusRaisesTheQuantityAndMinusNeverGoesBelowOne() throws Exception {
        openCartOfTwo();
        AppDriver.click(row(1).findViewById(R.id.iv_right));
        driver.until(() -> "2".contentEquals(((TextView) row(1).findViewById(R.id.tv_number)).getText()));
        assertEquals("¥21.00", total());
        assertEquals("2", String.valueOf(MallData.cart(app).get(1).get("quantity")));

        AppDriver.click(row(0).findViewById(R.id.iv_left));
        driver.run(500);
        assertEquals("1", ((TextView) row(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("1", String.valueOf(MallData.cart(app).get(0).get("quantity")));
    }

    @Test
    public void editModeDeletesOrMovesTheCheckedGoodsToFavourites() throws Exception {
        openCartOfTwo();
        AppDriver.click(cart.findViewById(R.id.tv_right));
        assertTrue(cart.findViewById(R.id.tv_delete).isShown());
        driver.until(() -> row(1) != null);
        row(1).findViewById(R.id.cb_select).performClick(); // 无糖饼干 stays
        driver.until(() -> "¥10.00".equals(total()));

        cart.findViewById(R.id.tv_collection).performClick();
        driver.until(() -> lines.m() == 1 && row(0) != null);
        assertEquals("无糖饼干", lines.h(0).getName());
        assertEquals(1, app.server().records("webapp/collection").size());
        assertEquals("低糖米", app.server().records("webapp/collection").get(0).get("name"));

        row(0).findViewById(R.id.cb_select).performClick();
        driver.until(() -> "¥5.50".equals(total()));
        cart.findViewById(R.id.tv_delete).performClick();
        driver.dialog().findViewById(R.id.yes).performClick();
        driver.until(() -> lines.m() == 0);
        assertTrue(MallData.cart(app).isEmpty());
    }

    @Test
    public void theSpecOfACartLineIsChangedToAnotherProductOfItsGoods() throws Exception {
        member = MallData.signIn(app, "13700000012");
        JSONObject big = MallData.post(app, "/Goods/add", new JSONObject().put("title", "低糖米").put("price", "45.00")
                .put("store", "5").put("cat_id", "6").put("spec_info", "5kg"));
        JSONObject small = MallData.post(app, "/Goods/add", new JSONObject().put("title", "低糖米").put("price", "10.00")
                .put("store", "5").put("cat_id", "6").put("spec_info", "1kg").put("goods_id", big.getString("goods_id"))
                .put("spec", new JSONArray().put(new JSONObject().put("type_name", "规格").put("type_info", new JSONArray()
                        .put(new JSONObject().put("spec_value", "1kg").put("product_id", ""))
                        .put(new JSONObject().put("spec_value", "5kg").put("product_id", big.getString("product_id")))))));
        MallData.addToCart(app, member, small.getString("product_id"), 1);
        openCart(1);

        AppDriver.click(cart.findViewById(R.id.tv_right));
        driver.until(() -> row(0) != null && row(0).findViewById(R.id.iv_edit).isShown());
        row(0).findViewById(R.id.iv_edit).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        driver.until(() -> popup.findViewById(R.id.gv_spec) != null);
        ((ViewGroup) popup.findViewById(R.id.gv_spec)).getChildAt(1).performClick(); // 5kg
        popup.findViewById(R.id.tv_btn1).performClick();

        driver.until(() -> big.getString("product_id").equals(String.valueOf(MallData.cart(app).get(0).get("product_id"))));
        // The cart is loaded again: the line is the 5 kg product, at its price.
        driver.until(() -> "¥45.00".equals(total()) && row(0) != null);
        assertEquals("5kg", ((TextView) row(0).findViewById(R.id.tv_describe)).getText().toString());
    }

    @Test
    public void aSpecWhoseProductHasNoPictureShowsItsPrice() throws Exception {
        member = MallData.signIn(app, "13700000013");
        JSONObject bare = MallData.post(app, "/Goods/add", new JSONObject("{title:'燕麦',price:'20.00',store:'5',cat_id:'6',spec_info:'2kg',images:[]}"));
        JSONArray spec = new JSONArray("[{type_name:'规格',type_info:[{spec_value:'1kg',product_id:''},{spec_value:'2kg',product_id:'"
                + bare.getString("product_id") + "'}]}]");
        MallData.addToCart(app, member, MallData.post(app, "/Goods/add", new JSONObject("{title:'燕麦',price:'12.00',store:'5',cat_id:'6',spec_info:'1kg'}")
                .put("goods_id", bare.getString("goods_id")).put("spec", spec)).getString("product_id"), 1);
        openCart(1);

        AppDriver.click(cart.findViewById(R.id.tv_right));
        driver.until(() -> row(0) != null && row(0).findViewById(R.id.iv_edit).isShown());
        row(0).findViewById(R.id.iv_edit).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView price = sheet.findViewById(R.id.tv_price);
        driver.until(() -> sheet.findViewById(R.id.gv_spec) != null);
        // 2kg: a product without pictures, whose price the popup then shows.
        ((ViewGroup) sheet.findViewById(R.id.gv_spec)).getChildAt(1).performClick();
        driver.until(() -> "¥20.00".equals(price.getText().toString()));
    }
}
