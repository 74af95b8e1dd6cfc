/*
 * Shows one shop order's details and lets the user act on it according to its status. onCreate
 * resolves the order id, wires click handling and calls onLoad. onLoad posts a signed request and
 * fills the header, consignee, goods rows and price rows from the response's result.orderData
 * object. The order status decides which action buttons are visible. Those buttons lead to
 * payment, logistics or comments, or send cancel, confirm-receipt, delete and buy-again requests;
 * cancel and confirm-receipt reload the page through onLoad when they succeed. Unpaid orders also
 * run a once-a-second countdown through timerHandler, which reloads the order when the two-hour
 * window ends.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.OrderManagerBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.helper.KeyValueViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own click listener, so every view registered in initListeners goes to the
 * single onClick switch keyed on view id.
 */
public class OrderDetailActivity extends AppNotiBarActivityParent implements
        View.OnClickListener {
    /**
     * Sent with the CALL_PHONE permission request and matched in onRequestPermissionsResult; any
     * other request code is passed to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Every ViewInject field stays null until x.view().inject(this) runs in onCreate, so no view
     * may be touched before that call.
     */
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    ImageView iv_back;
    @ViewInject(R.id.tv_center)
    TextView tv_title;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_remind_time)
    TextView tv_remind_time;
    @ViewInject(R.id.iv_status)
    ImageView iv_status;
    /**
     * This block is shown or hidden per status and is also clickable, opening the same logistics
     * screen as tv_check_logistics.
     */
    @ViewInject(R.id.layout_logistics)
    RelativeLayout layout_logistics;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.tv_position)
    TextView tv_position;

    @ViewInject(R.id.view_div)
    View view_div;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    /**
     * Container that fillGoodsList empties and refills with one inflated row per order item.
     */
    @ViewInject(R.id.layout_info)
    LinearLayout layout_info;

    /**
     * These rows are written through KeyValueViews.setKeyValue; layout_order_number and
     * layout_actually_price are also read back through KeyValueViews.getValue for copying and
     * payment.
     */
    @ViewInject(R.id.layout_order_number)
    LinearLayout layout_order_number;
    @ViewInject(R.id.layout_submit_time)
    LinearLayout layout_submit_time;
    @ViewInject(R.id.layout_pay_way)
    LinearLayout layout_pay_way;
    @ViewInject(R.id.layout_actually_price)
    LinearLayout layout_actually_price;
    @ViewInject(R.id.layout_pay_time)
    LinearLayout layout_pay_time;
    @ViewInject(R.id.tv_copy)
    TextView tv_copy;
    @ViewInject(R.id.tv_customer_service)
    TextView tv_customer_service;

    @ViewInject(R.id.tv_price_title)
    TextView tv_price_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_price_unit)
    TextView tv_price_unit;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_pay)
    TextView tv_pay;
    @ViewInject(R.id.tv_check_logistics)
    TextView tv_check_logistics;
    @ViewInject(R.id.tv_confirm_receipt)
    TextView tv_confirm_receipt;
    @ViewInject(R.id.tv_delete_order)
    TextView tv_delete_order;
    @ViewInject(R.id.tv_comment)
    TextView tv_comment;
    /**
     * Its text is set per status to either the buy-again or the re-buy string, and onClick
     * compares that text to pick which analytics event to send.
     */
    @ViewInject(R.id.tv_buy_again)
    TextView tv_buy_again;

    @ViewInject(R.id.layout_goods_total_price)
    LinearLayout layout_goods_total_price;
    @ViewInject(R.id.layout_freight)
    LinearLayout layout_freight;
    @ViewInject(R.id.layout_buyer_info)
    RelativeLayout layout_buyer_info;

    /**
     * Sent as order_id with every request in this class and passed on to the payment, logistics
     * and comment screens.
     */
    private String orderId;
    /**
     * Order creation time in milliseconds; it is only written for unpaid orders and is read by
     * updateRemindTime to compute the remaining seconds.
     */
    private long createdTime;
    /**
     * Formats the created and lastmodify timestamps as year-month-day hour:minute in the device's
     * default time zone, after they are scaled from seconds to milliseconds.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Gson-parsed copy of the order_items array; it stays null until a load succeeds and is handed
     * to the comment screen.
     */
    private List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean> orderItems;
    /**
     * One dialog shared by cancel, confirm-receipt and delete; it is built on first use, and only
     * its message and yes-listener change for each action.
     */
    private ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Injection runs right after setContentView so the annotated view fields exist before the
        // status bar style and the listeners use them.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // An empty or missing id extra falls back to the static PayOrderActivity.orderId instead.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            orderId = PayOrderActivity.orderId;
        } else {
            orderId = getIntent().getStringExtra("id");
        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        initListeners();
        // Both the success and error paths of onLoad end with dismissProgress, so this progress
        // indicator is always closed.
        showProgress();
        onLoad();
    }

    /**
     * Fetches the order by id and redraws the whole page. It runs on create, after a successful
     * cancel or receipt confirmation, and when the payment countdown expires, so everything it
     * fills must tolerate being run again on the same views.
     */
    private void onLoad() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("order_id", orderId);
        // The response object is cast to String, so onSuc expects the raw body text.
        HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_DETAIL, parmas, new TipsHttpCallback() {
            @Override
            public void onSuc(Object obj) {
                handleOrderDetail((String) obj);
            }

            public void handleOrderDetail(String result) {
                try {
                    // The response is unwrapped as result, then orderData; order_info, consignee
                    // and order_items are all read from orderData.
                    JSONObject object = new JSONObject(result);
                    object = object.optJSONObject("result");
                    object = object.optJSONObject("orderData");
                    // Each of the six recognized statuses sets the visibility of the same set of
                    // buttons, price views, rows and service line, so a reload fully replaces the
                    // previous state. A status outside these six leaves the views as they were.
                    switch (object.optJSONObject("order_info").optString("order_status")) {
                        // Unpaid: cancel and pay are offered, the price bar is visible, and the
                        // paid-amount, pay-time and logistics rows are hidden.
                        case "unpayed":
                            tv_cancel.setVisibility(View.VISIBLE);
                            tv_pay.setVisibility(View.VISIBLE);
                            tv_check_logistics.setVisibility(View.GONE);
                            tv_price_title.setVisibility(View.VISIBLE);
                            tv_price.setVisibility(View.VISIBLE);
                            tv_price_unit.setVisibility(View.VISIBLE);
                            layout_logistics.setVisibility(View.GONE);
                            tv_confirm_receipt.setVisibility(View.GONE);
                            tv_delete_order.setVisibility(View.GONE);
                            tv_comment.setVisibility(View.GONE);
                            tv_buy_again.setVisibility(View.GONE);
                            layout_actually_price.setVisibility(View.GONE);
                            layout_pay_time.setVisibility(View.GONE);
                            tv_remind_time.setVisibility(View.VISIBLE);
                            //未付款才显示的时间
                            createdTime = object.optJSONObject("order_info").optLong("created") * 1000;
                            // The countdown runs only for unpaid orders. created is in seconds, so
                            // it is scaled to milliseconds above to compare with Date.getTime().
                            // If the deadline has not passed, the first tick is immediate;
                            // updateRemindTime then reschedules itself every second.
                            if (createdTime + 1000 * 60 * 60 * 2 > new Date().getTime()) {
                                timerHandler.sendEmptyMessage(1);
                            }

                            tv_status.setText("等待付款");
                            iv_status.setImageResource(R.mipmap.pd_ic_ime);

                            tv_customer_service.setVisibility(View.GONE);
                            break;
                        // Paid but not yet shipped: logistics can be checked. The price views are
                        // INVISIBLE rather than GONE, so they still keep their space in the bar.
                        case "nodelivery":
                            tv_cancel.setVisibility(View.GONE);
                            tv_pay.setVisibility(View.GONE);
                            tv_check_logistics.setVisibility(View.VISIBLE);
                            tv_price_title.setVisibility(View.INVISIBLE);
                            tv_price.setVisibility(View.INVISIBLE);
                            tv_price_unit.setVisibility(View.INVISIBLE);
                            layout_logistics.setVisibility(View.VISIBLE);
                            tv_confirm_receipt.setVisibility(View.GONE);
                            tv_delete_order.setVisibility(View.GONE);
                            tv_comment.setVisibility(View.GONE);
                            tv_buy_again.setVisibility(View.GONE);
                            layout_actually_price.setVisibility(View.VISIBLE);
                            layout_pay_time.setVisibility(View.VISIBLE);
                            tv_remind_time.setVisibility(View.GONE);

                            tv_status.setText("等待发货");
                            iv_status.setImageResource(R.mipmap.pd_ic_evaluation);

                            tv_customer_service.setVisibility(View.GONE);
                            break;
                        // Shipped: same layout as the previous state, plus the confirm-receipt
                        // button.
                        case "noreceived":
                            tv_cancel.setVisibility(View.GONE);
                            tv_pay.setVisibility(View.GONE);
                            tv_check_logistics.setVisibility(View.VISIBLE);
                            tv_price_title.setVisibility(View.INVISIBLE);
                            tv_price.setVisibility(View.INVISIBLE);
                            tv_price_unit.setVisibility(View.INVISIBLE);
                            layout_logistics.setVisibility(View.VISIBLE);
                            tv_confirm_receipt.setVisibility(View.VISIBLE);
                            tv_delete_order.setVisibility(View.GONE);
                            tv_comment.setVisibility(View.GONE);
                            tv_buy_again.setVisibility(View.GONE);
                            layout_actually_price.setVisibility(View.VISIBLE);
                            layout_pay_time.setVisibility(View.VISIBLE);
                            tv_remind_time.setVisibility(View.GONE);

                            tv_status.setText("已发货");
                            iv_status.setImageResource(R.mipmap.pd_ic_sending);

                            tv_customer_service.setVisibility(View.GONE);
                            break;
                        // Awaiting review: only the comment button shows, and the service line
                        // becomes a clickable colored number that calls callCustomerService.
                        case "evaluate":
                            tv_cancel.setVisibility(View.GONE);
                            tv_pay.setVisibility(View.GONE);
                            //已发货才显示的物流信息
                            layout_logistics.setVisibility(View.VISIBLE);

                            tv_price_title.setVisibility(View.GONE);
                            tv_price.setVisibility(View.GONE);
                            tv_price_unit.setVisibility(View.GONE);
                            tv_check_logistics.setVisibility(View.GONE);
                            tv_confirm_receipt.setVisibility(View.GONE);
                            tv_delete_order.setVisibility(View.GONE);
                            tv_comment.setVisibility(View.VISIBLE);
                            tv_buy_again.setVisibility(View.GONE);
                            tv_buy_again.setText(getString(R.string.buy_again));
                            layout_actually_price.setVisibility(View.VISIBLE);
                            layout_pay_time.setVisibility(View.VISIBLE);
                            tv_remind_time.setVisibility(View.GONE);

                            tv_status.setText("等待评价");
                            iv_status.setImageResource(R.mipmap.pd_ic_evaluation);

                            tv_customer_service.setVisibility(View.VISIBLE);
                            // The span's updateDrawState drops the default link underline, and the
                            // separate ForegroundColorSpan supplies the blue color.
                            SpanUtil.setClickableSpanWithColor(tv_customer_service, "400-555-0100", new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    callCustomerService();
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            }, new ForegroundColorSpan(getResources().getColor(R.color.blue)));
                            break;
                        // Finished: same layout as the review state, but without the comment
                        // button.
                        case "finish":
                            tv_cancel.setVisibility(View.GONE);
                            tv_pay.setVisibility(View.GONE);
                            //已发货才显示的物流信息
                            layout_logistics.setVisibility(View.VISIBLE);

                            tv_price_title.setVisibility(View.GONE);
                            tv_price.setVisibility(View.GONE);
                            tv_price_unit.setVisibility(View.GONE);
                            tv_check_logistics.setVisibility(View.GONE);
                            tv_confirm_receipt.setVisibility(View.GONE);
                            tv_delete_order.setVisibility(View.GONE);
                            tv_comment.setVisibility(View.GONE);
                            tv_buy_again.setVisibility(View.GONE);
                            tv_buy_again.setText(getString(R.string.buy_again));
                            layout_actually_price.setVisibility(View.VISIBLE);
                            layout_pay_time.setVisibility(View.VISIBLE);
                            tv_remind_time.setVisibility(View.GONE);

                            tv_status.setText("交易完成");
                            iv_status.setImageResource(R.mipmap.pd_ic_finish);

                            tv_customer_service.setVisibility(View.VISIBLE);
                            SpanUtil.setClickableSpanWithColor(tv_customer_service, "400-555-0100", new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    callCustomerService();
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            }, new ForegroundColorSpan(getResources().getColor(R.color.blue)));
                            break;
                        // Closed orders can only be deleted; this is also the status that
                        // cancelOrder sends. The buy-again text switches to the re-buy string,
                        // which onClick uses to choose its analytics event.
                        case "dead":
                            layout_logistics.setVisibility(View.GONE);

                            tv_price_title.setVisibility(View.INVISIBLE);
                            tv_price.setVisibility(View.INVISIBLE);
                            tv_price_unit.setVisibility(View.INVISIBLE);
                            tv_cancel.setVisibility(View.GONE);
                            tv_pay.setVisibility(View.GONE);
                            tv_check_logistics.setVisibility(View.GONE);
                            tv_confirm_receipt.setVisibility(View.GONE);
                            tv_delete_order.setVisibility(View.VISIBLE);
                            tv_comment.setVisibility(View.GONE);
                            tv_buy_again.setVisibility(View.GONE);
                            tv_buy_again.setText(getString(R.string.re_buy));
                            layout_actually_price.setVisibility(View.GONE);
                            layout_pay_time.setVisibility(View.GONE);
                            tv_remind_time.setVisibility(View.GONE);
                            tv_status.setText("交易关闭");
                            iv_status.setImageResource(R.mipmap.pd_ic_close);

                            tv_customer_service.setVisibility(View.GONE);
                            break;
                    }
                    // These fills run after the switch for every status, including ones the switch
                    // does not recognize.
                    fillConsignee(object.optJSONObject("consignee"));
                    fillOrderInfo(object.optJSONObject("order_info"));
                    // The same order_items data is read twice: once as a raw JSON array to build
                    // the rows, and once as JSON text for the Gson beans used by the comment
                    // button.
                    fillGoodsList(object.optJSONArray("order_items"));
                    parseOrderItems(object.optString("order_items"));
                } catch (JSONException e) {
                    finish();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                finish();
            }
        });
    }

    /**
     * Opens the dialer with the service number when CALL_PHONE is granted. Otherwise it requests
     * the permission, and onRequestPermissionsResult calls this method again on a grant. Both
     * request branches send the same request.
     */
    private void callCustomerService() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
            }
        } else {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100")));
        }
    }

    /**
     * Converts the order_items JSON text into a list of item beans. The anonymous TypeToken
     * subclass keeps the generic List element type, which a plain class literal would lose.
     */
    private void parseOrderItems(String itemStr) {
        Type type = new TypeToken<List<OrderManagerBean.ResultBean.OrderDataBean.ItemBean>>() {
        }.getType();
        orderItems = JsonUtils.fromJsonType(itemStr, type);
    }

    /**
     * Rebuilds the goods list; clearing it first keeps a reload from adding a second copy of every
     * row. Prices are shown as ¥ plus two decimals, e.g. "12" becomes ¥12.00, and quantity as x
     * plus the raw value, e.g. x2.
     */
    private void fillGoodsList(JSONArray orderItems) {
        layout_info.removeAllViews();
        for (int i = 0; i < orderItems.length(); i++) {
            View itemView = View.inflate(this, R.layout.item_order_goods, null);
            JSONObject itemObject = orderItems.optJSONObject(i);
            JSONObject goodsPic = itemObject.optJSONObject("goods_pic");
            // When goods_pic is absent an empty string is loaded; the placeholder shows while
            // loading and the error image shows if the load fails.
            Glide.with(this).load(goodsPic == null ? "" : goodsPic.optString("s_url"))
                    .error(R.mipmap.pd_img_itme_nor).placeholder(R.mipmap
                    .pd_img_itme_nor).into((ImageView) itemView.findViewById(R.id.iv_icon));
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(itemObject.optString("goods_name"));
            ((TextView) itemView.findViewById(R.id.tv_describe)).setText(itemObject.optString("spec_info"));
            ((TextView) itemView.findViewById(R.id.tv_price)).setText("¥" +
                    new DecimalFormat("#0.00").format(Double.parseDouble(itemObject.optString("price"))));
            ((TextView) itemView.findViewById(R.id.tv_number)).setText("x" + itemObject.optString("quantity"));
            // The listener captures this row's itemObject, so each row opens the goods detail
            // screen for its own product_id and goods_id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodInfoActivity.start(OrderDetailActivity.this, itemObject.optString("product_id"),
                            itemObject.optString("goods_id"));
                }
            });
            layout_info.addView(itemView);
        }
    }

    /**
     * Writes the price and order rows. Amounts go through DecimalFormat #0.00 and get a ¥ prefix,
     * e.g. "25.5" becomes ¥25.50 and "3.456" becomes ¥3.46.
     */
    private void fillOrderInfo(JSONObject orderObject) {
        KeyValueViews.setKeyValue(layout_goods_total_price,
                getString(R.string.goods_total_price) + "：",
                "¥" + new DecimalFormat("#0.00").format(Double.parseDouble(orderObject.optString("total_goods_fee"))));

        KeyValueViews.setKeyValue(layout_freight,
                getString(R.string.freight) + "：",
                "¥" + new DecimalFormat("#0.00").format(Double.parseDouble(orderObject.optString("shipping_fee"))));

        //下面的有一个复制。
        KeyValueViews.setKeyValue(layout_order_number, getString(R.string.order_number), orderObject.optString("order_id"));
        // created and lastmodify are in seconds, so both are multiplied by 1000 before formatting;
        // the pay-time row shows lastmodify.
        KeyValueViews.setKeyValue(layout_submit_time, getString(R.string.submit_time),
                dateFormat.format(orderObject.optLong("created") * 1000));
        KeyValueViews.setKeyValue(layout_pay_way, getString(R.string.pay_way2), orderObject.optString("payment_type"));
        // The pay button depends on the ¥ prefix here, because it strips the first character of
        // this row's value before parsing the amount.
        KeyValueViews.setKeyValue(layout_actually_price, getString(R.string.actually_price),
                "¥" + new DecimalFormat("#0.00").format(Double.parseDouble(orderObject.optString("total_trade_fee"))));
        KeyValueViews.setKeyValue(layout_pay_time, getString(R.string.pay_time),
                dateFormat.format(orderObject.optLong("lastmodify") * 1000));

        // tv_price repeats the actual amount without the currency sign; it is visible only while
        // the order is unpaid.
        tv_price.setText(new DecimalFormat("#0.00").format(Double.parseDouble(orderObject.optString("total_trade_fee"))));
        // optString returns an empty string for a missing memo, and in that case the memo block
        // and its divider are hidden.
        if (TextUtils.isEmpty(orderObject.optString("buyer_memo"))) {
            layout_buyer_info.setVisibility(View.GONE);
            view_div.setVisibility(View.GONE);
        } else {
            layout_buyer_info.setVisibility(View.VISIBLE);
            view_div.setVisibility(View.VISIBLE);
            tv_content.setText(orderObject.optString("buyer_memo"));
        }
    }

    /**
     * Missing consignee keys show as empty text, because optString returns an empty string for
     * them.
     */
    private void fillConsignee(JSONObject consignee) {
        tv_name.setText(consignee.optString("receiver_name"));
        tv_phone.setText(consignee.optString("receiver_phone"));
        tv_position.setText(consignee.optString("receiver_address"));
    }

    /**
     * Created in a field initializer on the main thread, so its messages run there and may update
     * views. Every message sent to it is what 1, and onDestroy removes those.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            updateRemindTime();
        }
    };

    /**
     * Remaining seconds are (created + 7,200,000 ms - now) / 1000 using integer division. For
     * example, 3,725,400 ms left gives 3725. At 500 ms past the deadline the result is -500/1000 =
     * 0, so one more zero tick is shown before the next tick gets -1.
     */
    private void updateRemindTime() {
        long sec = (createdTime + 1000 * 60 * 60 * 2 - new Date().getTime()) / 1000;
        LogUtils.logInfo("--sec" + createdTime + "--------new" + new Date().getTime() + "----" + sec);
        if (sec >= 0) {
            tv_remind_time.setText(getString(R.string.remind_time, formatCountdown(sec)));
            // Each tick schedules the next one, so a single initial message keeps the countdown
            // going until the deadline passes or onDestroy runs.
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            // Once the window has passed, pending ticks are removed and the order is reloaded, so
            // the page shows the status the server now returns.
            timerHandler.removeMessages(1);
            onLoad();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds. Hours and minutes are padded to two digits
     * and seconds are not, so 3725 gives 01小时02分5秒.
     */
    private String formatCountdown(long sec) {
        String minutes = padTwoDigits(sec % 3600 / 60);
        String hours = padTwoDigits(sec / 3600);
        return hours + "小时" + minutes + "分" + sec % 60 + "秒";
    }

    /**
     * Adds a leading zero below 10: 7 becomes 07, and 12 stays 12.
     */
    private String padTwoDigits(long num) {
        return (num < 10 ? "0" : "") + num;
    }

    /**
     * Sets the title and routes every action view to onClick; tv_customer_service gets its click
     * through the span set in onLoad instead.
     */
    private void initListeners() {
        tv_title.setText(getString(R.string.order_detail));
        iv_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_check_logistics.setOnClickListener(this);
        tv_confirm_receipt.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        tv_buy_again.setOnClickListener(this);
        tv_delete_order.setOnClickListener(this);
        layout_logistics.setOnClickListener(this);
    }

    /**
     * Every branch except back and comment first sends an analytics event and a tracking click,
     * each with its own ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            // The order number is copied from the text of its key-value row, not from orderId.
            case R.id.tv_copy:
                AnalyticsUtils.onEvent(this, "104_003046", null);
                EventTracker.markClick(this, "003-20-01");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(KeyValueViews.getValue(layout_order_number));
                ToastUtils.showToast(getString(R.string.copy_order_number_suc));
                break;
            case R.id.tv_cancel:
                AnalyticsUtils.onEvent(this, "104_003047", null);
                EventTracker.markClick(this, "003-20-02");
                // The dialog and its cancel button are built only once. The message and
                // yes-listener are replaced on every tap, so the dialog always performs the action
                // of the button just tapped.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                }
                confirmDialog.setMessage(getString(R.string.make_sure_cancel_order));
                confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        cancelOrder();
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_pay:
                AnalyticsUtils.onEvent(this, "104_003048", null);
                EventTracker.markClick(this, "003-20-03");
                // The actual-price row holds text like ¥25.50; substring(1) drops the ¥, so 25.50
                // is parsed and passed as payMoney.
                LogUtils.logInfo("----------" + KeyValueViews.getValue(layout_actually_price).substring(1));
                startActivity(new Intent(this, PayOrderActivity.class)
                        .putExtra("fromOrder", true)
                        .putExtra("orderId", orderId)
                        .putExtra("payMoney",
                                Double.parseDouble(
                                        KeyValueViews.getValue(layout_actually_price).substring(1))
                        ));
                break;
            case R.id.tv_check_logistics:
            // Both the button and the logistics block open the logistics screen for this order.
            case R.id.layout_logistics:
                AnalyticsUtils.onEvent(this, "104_003049", null);
                EventTracker.markClick(this, "003-20-04");
                startActivity(new Intent(this, CheckLogisticsActivity.class)
                        .putExtra("order_id", orderId)
                );
                break;
            case R.id.tv_confirm_receipt:
                AnalyticsUtils.onEvent(this, "104_003050", null);
                EventTracker.markClick(this, "003-20-05");
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                }
                confirmDialog.setMessage("是否确认收货？");
                confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmReceipt();
                    }
                });
                confirmDialog.show();
                break;
            case R.id.tv_comment:
                // Builds a minimal order bean holding only the parsed items and the order id for
                // the comment screen; orderItems is null if the detail has not loaded.
                OrderManagerBean.ResultBean.OrderDataBean orderDataBean = new OrderManagerBean.ResultBean.OrderDataBean();
                orderDataBean.setItem(orderItems);
                orderDataBean.setOrder_id(orderId);
                OrderCommentActivity.launch(this, orderDataBean);
                break;
            case R.id.tv_buy_again:
                // The visible text tells the two flows apart: the re-buy text, set for closed
                // orders, and the buy-again text send different event ids.
                if (getString(R.string.re_buy).equals(tv_buy_again.getText().toString())) {
                    AnalyticsUtils.onEvent(this, "104_003053", null);
                    EventTracker.markClick(this, "003-20-08");
                } else {
                    AnalyticsUtils.onEvent(this, "104_003051", null);
                    EventTracker.markClick(this, "003-20-06");
                }
                buyAgain();
                break;
            case R.id.tv_delete_order:
                AnalyticsUtils.onEvent(this, "104_003052", null);
                EventTracker.markClick(this, "003-20-07");
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                }
                confirmDialog.setMessage(getString(R.string.make_sure_delete_order));
                // For delete, the dialog is dismissed right after the request starts, and
                // deleteOrder's callbacks dismiss it again.
                confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteOrder();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    /**
     * Deletes the order. Any response that parses as a JSON object counts as success, and the
     * screen then leaves through onBackPressed so the order list refreshes.
     */
    private void deleteOrder() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("order_id", orderId);
        HttpHelper.postSigned(AppConstants.ApiUrls.DELETE_ORDER, parmas, new TipsHttpCallback() {
            @Override
            public void onSuc(Object obj) {
                handleDeleteResult((String) obj);
            }

            public void handleDeleteResult(String result) {
                try {
                    new JSONObject(result);
                    ToastUtils.showSuccessToast("订单已删除");
                    confirmDialog.dismiss();
                    onBackPressed();
                } catch (JSONException e) {
                    // A body that is not JSON is handled the same way as a request failure.
                    onErr(null, false);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to put this order's goods back into the cart, sending the order id, the
     * member's mall id and source ts. A JSON response opens the shopping cart.
     */
    private void buyAgain() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("order_id", orderId);
        parmas.put("member_id", User.getInstance().getMemberMallId());
        parmas.put("source", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.BUY_AGAIN, parmas, new TipsHttpCallback() {
            @Override
            public void onSuc(Object obj) {
                handleBuyAgainResult((String) obj);
            }

            public void handleBuyAgainResult(String result) {
                try {
                    new JSONObject(result);
                    startActivity(new Intent(OrderDetailActivity.this, ShoppingCartActivity.class));
                } catch (JSONException e) {
                    onErr(null, false);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed so that updateRemindTime does not update views or
        // start a reload after the activity is gone.
        timerHandler.removeMessages(1);
        super.onDestroy();
    }

    //确认收货
    private void confirmReceipt() {
        // Confirms receipt. On a JSON response the dialog closes and the page reloads, so the
        // buttons follow the new status from the server.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("order_id", orderId);
        parmas.put("member_id", User.getInstance().getMemberMallId());
        HttpHelper.postSigned(AppConstants.ApiUrls.CONFIRM_RECEIPT, parmas, new TipsHttpCallback() {
            @Override
            public void onSuc(Object obj) {
                handleConfirmResult((String) obj);
            }

            public void handleConfirmResult(String result) {
                try {
                    new JSONObject(result);
                    ToastUtils.showSuccessToast("已确认收货");
                    confirmDialog.dismiss();
                    onLoad();
                } catch (JSONException e) {
                    onErr(null, false);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                confirmDialog.dismiss();
                dismissProgress();
            }
        });
    }

    /**
     * Cancels by setting the order status to dead, the value onLoad renders as a closed order. The
     * progress shown first is hidden either by the reload or by onErr.
     */
    private void cancelOrder() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("status", "dead");
        params.put("order_id", orderId);
        HttpHelper.postSigned(AppConstants.ApiUrls.UPDATE_ORDER_STATUS, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object obj) {
                handleCancelResult((String) obj);
            }

            public void handleCancelResult(String result) {
                try {
                    new JSONObject(result);
                    ToastUtils.showSuccessToast("订单已取消");
                    confirmDialog.dismiss();
                    // The reload's own dismissProgress closes the progress shown at the start of
                    // cancelOrder.
                    onLoad();
                } catch (JSONException e) {
                    onErr(null, false);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                confirmDialog.dismiss();
                dismissProgress();
            }
        });
    }

    /**
     * Only the first result is checked, since callCustomerService requests a single permission. On
     * a grant it calls callCustomerService again, which now takes the dial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callCustomerService();
            } else {
                Toast.makeText(this, "授权被取消", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Used by the back arrow, the system back key and a successful delete. It posts a
     * refresh_order_manager event to EventBus subscribers, opens the order list and closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new FirstEvent("refresh_order_manager"));
        startActivity(new Intent(this, OrderManagerActivity.class));
        finish();
    }
}
