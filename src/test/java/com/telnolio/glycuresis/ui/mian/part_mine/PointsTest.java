package com.telnolio.glycuresis.ui.mian.part_mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telnolio.glycuresis.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points: balance and details, the points mall, a product, an exchange with a recipient address, the exchanges. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends MineTestBase {

    /** The service's side: a task that gives points and a goods that costs them. */
    private void openTheMall(int points, int price) throws Exception {
        call("/webapp/task/add", "action_type", "15", "action_name", "意见反馈", "use_points", String.valueOf(points),
                "max_num", "1", "type", "0");
        call("/webapp/Goodsindex/add", "good_name", "血糖试纸", "image_cover_url", "", "change_points",
                String.valueOf(price), "good_num", "5", "shelf_time", "2030-01-01");
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void pointsEarnedShowInTheBalanceAndTheirDetail() throws Exception {
        openTheMall(10, 50);
        signUp("13800000061");
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("很好用");
        click(feedback, R.id.btn_submit);
        app.await(() -> app.server().records("webapp/task/points").size() == 1);

        IntegralShopActivity shop = launch(IntegralShopActivity.class);
        app.await(() -> "10".equals(text(shop, R.id.tv_my_integral).getText().toString()));
        click(shop, R.id.layout_my_integral);
        MyIntegralActivity balance = launch(MyIntegralActivity.class, nextStarted(shop));
        assertEquals("10", text(balance, R.id.tv_total_integral).getText().toString());
        EasyRecyclerView records = balance.findViewById(R.id.recycler_view);
        app.await(() -> records.getRecyclerView().getAdapter().getItemCount() > 0);
        View row = row(records, 0);
        assertEquals("意见反馈", ((TextView) row.findViewById(R.id.item_tv_name)).getText().toString());
        assertEquals("+10", ((TextView) row.findViewById(R.id.item_tv_integral_num)).getText().toString());

        row.performClick();
        IntegralDetailsActivity detail = launch(IntegralDetailsActivity.class, nextStarted(balance));
        app.await(() -> "+10".equals(text(detail, R.id.tv_in_integral_num).getText().toString()));
        assertEquals("收入", text(detail, R.id.tv_transaction_type).getText().toString());
        assertEquals("10", text(detail, R.id.tv_last_integral).getText().toString());
    }

    @Test
    public void aProductIsExchangedForPointsAndSentToTheRecipientGiven() throws Exception {
        openTheMall(10, 10);
        signUp("13800000062");
        call("/webapp/task/task", "action_type", "15");

        IntegralShopActivity shop = launch(IntegralShopActivity.class);
        RecyclerView goods = shop.findViewById(R.id.rv_integral_list);
        app.await(() -> goods.getAdapter().getItemCount() == 1);
        row(goods, 0).performClick();
        ProductDetailActivity product = launch(ProductDetailActivity.class, nextStarted(shop));
        app.await(() -> "血糖试纸".equals(text(product, R.id.tv_product_name).getText().toString()));

        click(product, R.id.tv_exchange);
        assertEquals(product.getString(R.string.please_input_recepted_info), latestToast());

        click(product, R.id.layout_no_address);
        Intent toAddress = nextStarted(product);
        RecipientAddressActivity address = launch(RecipientAddressActivity.class, toAddress);
        ((EditText) address.findViewById(R.id.et_receiver_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_phone_number)).setText("13800000062");
        address.onResult("广东省", "深圳市", "南山区");
        ((EditText) address.findViewById(R.id.et_detail_address)).setText("科技园1号");
        click(address, R.id.tv_save);
        app.await(() -> app.server().records("webapp/consigneeindex").size() == 1);
        shadowOf(product).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals(View.VISIBLE, product.findViewById(R.id.layout_address).getVisibility());

        click(product, R.id.tv_exchange);
        confirmDialog();
        app.await(() -> shadowOf(product).peekNextStartedActivity() != null);
        assertEquals(SucceedExchangeActivity.class.getName(), nextStarted(product).getComponent().getClassName());

        IntegralHistoryActivity history = launch(IntegralHistoryActivity.class);
        EasyRecyclerView orders = history.findViewById(R.id.recycler_view);
        app.await(() -> orders.getRecyclerView().getAdapter().getItemCount() > 0);
        View order = row(orders, 0);
        assertEquals("血糖试纸", ((TextView) order.findViewById(R.id.tv_good_name)).getText().toString());
        order.performClick();
        ExchangeDetialActivity detail = launch(ExchangeDetialActivity.class, nextStarted(history));
        app.await(() -> "未发货".equals(text(detail, R.id.tv_status).getText().toString()));
        assertEquals("张三", text(detail, R.id.tv_name).getText().toString());
        assertEquals("广东省  深圳市  南山区  科技园1号", text(detail, R.id.tv_address).getText().toString());
    }

    @Test
    public void aRecipientNeedsANameAPhoneARegionAndAnAddressWithoutSpaces() throws Exception {
        signUp("13800000063");
        RecipientAddressActivity address = launch(RecipientAddressActivity.class);
        click(address, R.id.tv_save);
        assertEquals("请输入收货人", latestToast());
        ((EditText) address.findViewById(R.id.et_receiver_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_phone_number)).setText("23800000063");
        click(address, R.id.tv_save);
        assertEquals("手机号输入有误", latestToast());
        ((EditText) address.findViewById(R.id.et_phone_number)).setText("13800000063");
        click(address, R.id.tv_save);
        assertEquals("请输入所在地区", latestToast());
        address.onResult("广东省", "深圳市", "南山区");
        ((EditText) address.findViewById(R.id.et_detail_address)).setText("科技园 1号");
        click(address, R.id.tv_save);
        assertEquals("详细地址不可输入空格", latestToast());
        assertFalse(address.isFinishing());
    }

    @Test
    public void aProductDearerThanThePointsCannotBeExchanged() throws Exception {
        openTheMall(10, 500);
        signUp("13800000064");
        Map<String, Object> good = app.server().records("webapp/goodsindex").get(0);
        ProductDetailActivity product = launch(ProductDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                        .putExtra("good_id", ((Number) good.get("id")).intValue()).putExtra("total", "0"));
        TextView exchange = product.findViewById(R.id.tv_exchange);
        app.await(() -> product.getString(R.string.integral_no_enough).equals(exchange.getText().toString()));
        assertFalse(exchange.isClickable());
    }
}
