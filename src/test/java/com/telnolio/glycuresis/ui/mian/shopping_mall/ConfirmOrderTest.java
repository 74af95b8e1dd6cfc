package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.CouponListFragment;
import com.telnolio.glycuresis.ui.mian.SelCouponActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming an order: the address, the goods, a coupon, the note, and submitting it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private String member;

    /** A member with one goods of 10.00 in the cart, checked out from the cart. */
    private ConfirmOrderActivity checkOut(boolean withAddress) throws Exception {
        member = MallData.signIn(app, "13700000021");
        MallData.addToCart(app, member, MallData.product(app, "低糖米", "10.00", 5, "6"), 1);
        if (withAddress) {
            MallData.address(app, member, "张三");
        }
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        ShoppingCartActivity cart = driver.until(ShoppingCartActivity.class);
        driver.until(() -> "¥10.00".contentEquals(((TextView) cart.findViewById(R.id.tv_total)).getText()));
        cart.findViewById(R.id.tv_settlement).performClick();
        ConfirmOrderActivity confirm = driver.until(ConfirmOrderActivity.class);
        driver.until(() -> ((TextView) confirm.findViewById(R.id.tv_money_of_send)).length() > 0);
        return confirm;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void submittingForTheDefaultAddressMakesAnUnpaidOrderAndOpensItsPayment() throws Exception {
        ConfirmOrderActivity confirm = checkOut(true);
        assertEquals("张三    13900000000", text(confirm, R.id.tv_addr_rec_name));
        assertTrue(confirm.findViewById(R.id.tv_addr_rank).isShown());
        assertEquals("广东深圳市南山区科技园1号", text(confirm, R.id.tv_address));
        assertEquals("¥10.00", text(confirm, R.id.tv_result_price));

        ((EditText) confirm.findViewById(R.id.et_leave_message)).setText("工作日送货");
        AppDriver.click(confirm.findViewById(R.id.btn_submit));

        PayOrderActivity pay = driver.until(PayOrderActivity.class);
        String orderId = pay.getIntent().getStringExtra("orderId");
        Map<String, Object> order = MallData.storedOrder(app, orderId);
        assertEquals("unpayed", order.get("order_status"));
        assertEquals("工作日送货", order.get("buyer_memo"));
        assertEquals("10.00", order.get("total_trade_fee"));
        assertTrue(MallData.cart(app).isEmpty());
    }

    @Test
    public void withoutAnAddressTheOrderIsNotSubmitted() throws Exception {
        ConfirmOrderActivity confirm = checkOut(false);
        assertEquals(confirm.getString(R.string.please_input_receiver_info), text(confirm, R.id.tv_address));

        AppDriver.click(confirm.findViewById(R.id.btn_submit));
        driver.run(500);
        assertEquals("请先填写收货人信息", ShadowToast.getTextOfLatestToast());
        assertSame(confirm, driver.top());
        assertTrue(app.server().records("webapp/order").isEmpty());
    }

    @Test
    public void aChosenCouponLowersWhatIsPaid() throws Exception {
        ConfirmOrderActivity confirm = checkOut(true);
        long now = System.currentTimeMillis() / 1000;
        JSONObject coupon = MallData.post(app, "/Coupon/add", new JSONObject().put("name", "满10减3")
                .put("description", "满10元可用\n#3#").put("discount", "3").put("coupon", "MALL3")
                .put("from_time", String.valueOf(now - 86400)).put("to_time", String.valueOf(now + 864000)));
        MallData.post(app, "/Coupon/receive", new JSONObject().put("member_id", member).put("cpns_id", coupon.getString("cpns_id")));

        AppDriver.click(confirm.findViewById(R.id.ll_coupons));
        SelCouponActivity choose = driver.until(SelCouponActivity.class);
        CouponListFragment usable = null;
        for (Fragment fragment : choose.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CouponListFragment && fragment.getView() != null && usable == null) {
                usable = (CouponListFragment) fragment;
            }
        }
        final EasyRecyclerView list = usable.getView().findViewById(R.id.rv_coupon);
        // Both tabs load at once, each under its own loading dialog: a person taps once they have closed.
        driver.until(() -> list.getRecyclerView().findViewHolderForAdapterPosition(0) != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        android.view.View row = list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("满10减3", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.tv_take).performClick();

        driver.until(() -> driver.top() == confirm);
        assertEquals("满10减3", text(confirm, R.id.tv_sel_coupon));
        assertEquals("¥7.00", text(confirm, R.id.tv_result_price));
        AppDriver.click(confirm.findViewById(R.id.btn_submit));
        PayOrderActivity pay = driver.until(PayOrderActivity.class);
        assertEquals("7.00", MallData.storedOrder(app, pay.getIntent().getStringExtra("orderId")).get("total_trade_fee"));
    }
}
