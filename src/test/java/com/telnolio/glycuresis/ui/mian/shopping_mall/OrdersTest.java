package com.telnolio.glycuresis.ui.mian.shopping_mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.AppDriver;
import com.telnolio.glycuresis.AppServerRule;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.SignUps;
import com.telnolio.glycuresis.bean.OrderManagerBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.BitmapUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders by state, and an order's detail with its actions: cancel, delete, logistics, receipt, comment. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Rule
    public AppServerRule app = new AppServerRule();
    @Rule
    public AppDriver driver = new AppDriver();

    private String member;
    private String product;

    private String order() throws Exception {
        if (member == null) {
            member = MallData.signIn(app, "13700000041");
            product = MallData.product(app, "低糖米", "10.00", 5, "6");
        }
        return MallData.order(app, member, product);
    }

    /** Moves an order on as the shop does (paid, shipped, received). */
    private void setStatus(String orderId, String status) throws Exception {
        MallData.post(app, "/Order/update_status", new JSONObject().put("order_id", orderId).put("status", status));
    }

    private OrderDetailActivity openDetail(String orderId) throws Exception {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", orderId));
        OrderDetailActivity detail = driver.until(OrderDetailActivity.class);
        driver.until(() -> status(detail).length() > 0);
        return detail;
    }

    private static String status(OrderDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_status)).getText().toString();
    }

    private void confirmDialog() {
        driver.dialog().findViewById(R.id.yes).performClick();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void myOrdersListEachOrderUnderItsState() throws Exception {
        String unpaid = order();
        String paid = order();
        setStatus(paid, "nodelivery");

        driver.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("position", 1));
        OrderManagerActivity orders = driver.until(OrderManagerActivity.class);
        ViewPager pager = orders.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        OrderListFragment toPay = (OrderListFragment) pager.getAdapter().instantiateItem(pager, 1);
        final RecyclerArrayAdapter<OrderManagerBean.ResultBean.OrderDataBean> listed = (RecyclerArrayAdapter<OrderManagerBean.ResultBean.OrderDataBean>)
                ((EasyRecyclerView) toPay.getView().findViewById(R.id.rv_order)).getRecyclerView().getAdapter();
        driver.until(() -> listed.m() > 0);
        assertEquals(1, listed.m());
        assertEquals(unpaid, listed.h(0).getOrder_id());
        assertEquals("unpayed", listed.h(0).getOrder_status());
        assertEquals("低糖米", listed.h(0).getItem().get(0).getGoods_name());
    }

    @Test
    public void theMineTabCountsAnUnpaidOrderOnItsToPayBadge() throws Exception {
        MainActivity main = SignUps.throughTheApp(driver, app.server(), "13700000042");
        String member = User.getInstance().getMemberMallId();
        MallData.order(app, member, MallData.product(app, "低糖米", "10.00", 5, "6"));

        main.mineTabButton.performClick();
        TextView toPay = main.findViewById(R.id.tv_payment_num);
        driver.until(() -> toPay.isShown() && "1".contentEquals(toPay.getText()));
    }

    @Test
    public void anUnpaidOrderIsCancelledThenDeleted() throws Exception {
        String orderId = order();
        OrderDetailActivity detail = openDetail(orderId);
        assertEquals("等待付款", status(detail));
        assertTrue(detail.findViewById(R.id.tv_pay).isShown());

        detail.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        driver.until(() -> "交易关闭".equals(status(detail)));
        assertEquals("dead", MallData.storedOrder(app, orderId).get("order_status"));

        detail.findViewById(R.id.tv_delete_order).performClick();
        confirmDialog();
        driver.until(OrderManagerActivity.class);
        assertNull(MallData.storedOrder(app, orderId));
    }

    @Test
    public void aShippedOrderShowsItsLogisticsAndItsReceiptIsConfirmed() throws Exception {
        String orderId = order();
        setStatus(orderId, "nodelivery");
        long now = System.currentTimeMillis() / 1000;
        MallData.post(app, "/Logistics/add", new JSONObject().put("order_id", orderId).put("logi_name", "顺丰速运")
                .put("logi_tel", "95338").put("LogisticCode", "SF1001").put("State", "2").put("DeliveryState", "1")
                .put("Traces", new JSONArray().put(new JSONObject().put("AcceptStation", "深圳转运中心已发出").put("AcceptTime", now))));

        OrderDetailActivity detail = openDetail(orderId);
        assertEquals("已发货", status(detail));
        detail.findViewById(R.id.tv_check_logistics).performClick();
        CheckLogisticsActivity logistics = driver.until(CheckLogisticsActivity.class);
        driver.until(() -> "顺丰速运".contentEquals(((TextView) logistics.findViewById(R.id.tv_company)).getText()));
        assertEquals("SF1001", ((TextView) logistics.findViewById(R.id.tv_id)).getText().toString());
        ListView traces = logistics.findViewById(R.id.lv_logistics);
        assertEquals(1, traces.getAdapter().getCount());
        View trace = traces.getAdapter().getView(0, null, traces);
        assertEquals("深圳转运中心已发出", ((TextView) trace.findViewById(R.id.tv_info)).getText().toString());

        logistics.onBackPressed();
        driver.until(() -> driver.top() == detail);
        detail.findViewById(R.id.tv_confirm_receipt).performClick();
        confirmDialog();
        driver.until(() -> "等待评价".equals(status(detail)));
        assertEquals("evaluate", MallData.storedOrder(app, orderId).get("order_status"));
    }

    @Test
    public void aReceivedOrderIsCommentedWithARatingTextAndAPhoto() throws Exception {
        String orderId = order();
        setStatus(orderId, "evaluate");
        OrderDetailActivity detail = openDetail(orderId);
        detail.findViewById(R.id.tv_comment).performClick();
        OrderCommentActivity comment = driver.until(OrderCommentActivity.class);
        android.support.v7.widget.RecyclerView rows = comment.findViewById(R.id.rv_comment);
        driver.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("低糖米", ((TextView) row.findViewById(R.id.tv_product)).getText().toString());
        View submit = comment.findViewById(R.id.btn_confirm);
        assertTrue(!submit.isEnabled());

        View stars = row.findViewById(R.id.rb_product);
        long time = SystemClock.uptimeMillis();
        float x = stars.getWidth() - 1;
        stars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1, 0));
        ((EditText) row.findViewById(R.id.et_comment)).setText("米饭软糯，血糖平稳");
        assertTrue(submit.isEnabled());

        // A photo taken with the camera.
        AppDriver.insertCard();
        ((GridView) row.findViewById(R.id.photo_grid_view)).performItemClick(null, 0, 0);
        driver.dialog().findViewById(R.id.btn_open_camera).performClick();
        driver.takePhoto(comment);
        driver.until(() -> BitmapUtils.imageGroups.get(0).size() == 1);
        submit.performClick();

        driver.until(() -> comment.isFinishing() || driver.top() != comment);
        Map<String, Object> stored = app.server().records("webapp/goods/comments").get(0);
        assertEquals("米饭软糯，血糖平稳", stored.get("content"));
        assertEquals(5, ((Number) stored.get("level")).intValue());
        assertEquals(product, stored.get("product_id"));
        assertTrue(String.valueOf(stored.get("images")).startsWith("data:image/jpeg;base64,"));
        // The comment finishes the order it was made from.
        assertEquals("finish", MallData.storedOrder(app, orderId).get("order_status"));
    }

    @Test
    public void aCommentKeepsThePhotoTakenWhileItsScreenWasRecreatedAndSendsNoneOnceThatFileIsGone() throws Exception {
        String orderId = order();
        setStatus(orderId, "evaluate");
        openDetail(orderId).findViewById(R.id.tv_comment).performClick();
        OrderCommentActivity first = driver.until(OrderCommentActivity.class);
        android.support.v7.widget.RecyclerView firstRows = first.findViewById(R.id.rv_comment);
        driver.until(() -> firstRows.findViewHolderForAdapterPosition(0) != null);
        AppDriver.insertCard();
        ((GridView) firstRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_grid_view)).performItemClick(null, 0, 0);
        driver.dialog().findViewById(R.id.btn_open_camera).performClick();
        driver.until(() -> !driver.outside().isEmpty());

        OrderCommentActivity comment = (OrderCommentActivity) driver.recreate(first);
        driver.takePhoto(comment);
        driver.until(() -> BitmapUtils.imageGroups.get(0).size() == 1);
        assertTrue(BitmapUtils.imageGroups.get(0).get(0).getFile().delete());
        android.support.v7.widget.RecyclerView rows = comment.findViewById(R.id.rv_comment);
        driver.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        View stars = row.findViewById(R.id.rb_product);
        long time = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        ((EditText) row.findViewById(R.id.et_comment)).setText("包装完好");
        comment.findViewById(R.id.btn_confirm).performClick();

        driver.until(() -> comment.isFinishing() || driver.top() != comment);
        Map<String, Object> stored = app.server().records("webapp/goods/comments").get(0);
        assertEquals("包装完好", stored.get("content"));
        assertEquals("", stored.get("images"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anOrderWhoseItemHasNoPictureIsListedShownAndCommented() throws Exception {
        String orderId = order();
        setStatus(orderId, "evaluate");
        ((JsonArray) MallData.storedOrder(app, orderId).get("items")).get(0).getAsJsonObject().remove("goods_pic");

        driver.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("position", 0));
        ViewPager pager = driver.until(OrderManagerActivity.class).findViewById(R.id.view_pager);
        OrderListFragment all = (OrderListFragment) pager.getAdapter().instantiateItem(pager, 0);
        final RecyclerArrayAdapter<OrderManagerBean.ResultBean.OrderDataBean> listed = (RecyclerArrayAdapter<OrderManagerBean.ResultBean.OrderDataBean>)
                ((EasyRecyclerView) all.getView().findViewById(R.id.rv_order)).getRecyclerView().getAdapter();
        driver.until(() -> listed.m() > 0);
        assertEquals(orderId, listed.h(0).getOrder_id());

        OrderDetailActivity detail = openDetail(orderId);
        assertTrue(!detail.isFinishing());
        detail.findViewById(R.id.tv_comment).performClick();
        android.support.v7.widget.RecyclerView rows = driver.until(OrderCommentActivity.class).findViewById(R.id.rv_comment);
        driver.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void aRefreshThatFailsStopsItsSpinnerAndOffersARetry() throws Exception {
        order();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("position", 0));
        ViewPager pager = driver.until(OrderManagerActivity.class).findViewById(R.id.view_pager);
        OrderListFragment all = (OrderListFragment) pager.getAdapter().instantiateItem(pager, 0);
        android.support.v7.widget.RecyclerView rows =
                ((EasyRecyclerView) all.getView().findViewById(R.id.rv_order)).getRecyclerView();
        driver.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        AppServerRule.settle();

        app.server().stop();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) rows.getParent();
        pull.setRefreshing(true); // a pull down shows the spinner, then reloads as refresh() does
        all.refresh();
        AppServerRule.settle();
        assertFalse(pull.isRefreshing());
        driver.until(() -> AppDriver.visibleTexts(rows).contains("加载失败，点击重试"));
    }

    @Test
    public void anUnpaidOrderPastItsPaymentDeadlineIsLoadedOnce() throws Exception {
        String orderId = order();
        MallData.storedOrder(app, orderId).put("created", System.currentTimeMillis() / 1000 - 3 * 60 * 60);
        OrderDetailActivity detail = openDetail(orderId);
        assertEquals("等待付款", status(detail));
        // The screen asks for nothing more.
        AppServerRule.settle();
    }

    @Test
    public void aFinishedOrderIsBoughtAgainFromMyOrders() throws Exception {
        String orderId = order();
        setStatus(orderId, "finish");
        int inCart = MallData.cart(app).size();

        driver.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("position", 0));
        OrderManagerActivity orders = driver.until(OrderManagerActivity.class);
        ViewPager pager = orders.findViewById(R.id.view_pager);
        OrderListFragment all = (OrderListFragment) pager.getAdapter().instantiateItem(pager, 0);
        android.support.v7.widget.RecyclerView rows =
                ((EasyRecyclerView) all.getView().findViewById(R.id.rv_order)).getRecyclerView();
        driver.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View again = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_buy_again);
        assertTrue(again.isShown());

        again.performClick();
        driver.until(ShoppingCartActivity.class);
        assertEquals(inCart + 1, MallData.cart(app).size());
    }
}
