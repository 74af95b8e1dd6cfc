package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ChangeNumDialog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A goods page: intro, comments and detail; the spec and quantity popup; adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPageTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private GoodInfoActivity open(String productId) throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class).putExtra("product_id", productId));
        GoodInfoActivity page = driver.until(GoodInfoActivity.class);
        driver.until(() -> page(page, GoodsInfoFragment.class) != null
                && ((TextView) page(page, GoodsInfoFragment.class).getView().findViewById(R.id.tv_goods_title)).length() > 0);
        return page;
    }

    private static <T extends Fragment> T page(GoodInfoActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens the spec and quantity popup of the intro page; returns its view. */
    private View openSpecPopup(GoodInfoActivity activity) {
        page(activity, GoodsInfoFragment.class).getView().findViewById(R.id.ll_goods_size).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theGoodsPageShowsItsIntroCommentsAndDetail() throws Exception {
        MallData.signIn(app, "13700000001");
        String rice = MallData.product(app, "低糖米", "39.90", 10, "6");
        MallData.post(app, "/goods/doComment", new JSONObject().put("order_id", "0").put("comment_list",
                new JSONArray().put(new JSONObject().put("product_id", rice).put("content", "口感不错").put("level", 5)).toString()));

        GoodInfoActivity activity = open(rice);
        View intro = page(activity, GoodsInfoFragment.class).getView();
        assertEquals("低糖米", ((TextView) intro.findViewById(R.id.tv_goods_title)).getText().toString());
        assertEquals("¥39.90", ((TextView) intro.findViewById(R.id.tv_new_price)).getText().toString());
        assertEquals("1kg", ((TextView) intro.findViewById(R.id.tv_goods_color)).getText().toString());

        final ListView comments = page(activity, GoodsCommentFragment.class).listView;
        driver.until(() -> comments.getAdapter().getCount() == 2); // the comment and the footer
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("口感不错", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        ProductDetailFragment detail = page(activity, ProductDetailFragment.class);
        assertEquals("<p>低糖米</p>", shadowOf(detail.webView).getLastLoadData().data);
    }

    @Test
    public void theQuantityNeverGoesBelowOne() throws Exception {
        GoodInfoActivity activity = open(MallData.product(app, "低糖米", "39.90", 10, "6"));
        View popup = openSpecPopup(activity);
        TextView number = popup.findViewById(R.id.tv_num);
        assertEquals("1", number.getText().toString());

        popup.findViewById(R.id.iv_down).performClick();
        assertEquals("1", number.getText().toString());

        number.performClick();
        ChangeNumDialog dialog = (ChangeNumDialog) driver.dialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("0");
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("1", number.getText().toString());
    }

    @Test
    public void theSpecPopupAddsTheChosenQuantityToTheCart() throws Exception {
        String member = MallData.signIn(app, "13700000002");
        String rice = MallData.product(app, "低糖米", "39.90", 10, "6");
        GoodInfoActivity activity = open(rice);
        View popup = openSpecPopup(activity);
        popup.findViewById(R.id.iv_up).performClick();
        popup.findViewById(R.id.tv_add_cart).performClick();

        driver.until(() -> MallData.cart(app).size() == 1);
        Map<String, Object> line = MallData.cart(app).get(0);
        assertEquals(member, line.get("member_id"));
        assertEquals(rice, String.valueOf(line.get("product_id")));
        assertEquals("2", String.valueOf(line.get("quantity")));
        TextView badge = activity.findViewById(R.id.tv_rot);
        driver.until(() -> badge.isShown() && "2".contentEquals(badge.getText()));
    }
}
