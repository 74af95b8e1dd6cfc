/*
 * Shows the payment-success page, filling in the method named by the payWay extra and the amount
 * from PayOrderActivity.orderAmount. showResult posts PayOrderActivity.paymentId to the WeChat Pay
 * or Alipay URL, chosen by comparing payWay with the wechat_pay string, and closes with a failure
 * toast if the request errors. Its three links open the order list, the paid order's details or
 * the home screen.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayAliSuccesActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.tv_right)
    TextView rightText;
    @ViewInject(R.id.tv_center)
    TextView titleView;

    @ViewInject(R.id.pay_way)
    TextView payWayView;
    @ViewInject(R.id.tv_payway)
    TextView payWayText;
    @ViewInject(R.id.pay_money)
    TextView payMoneyView;
    @ViewInject(R.id.tv_money)
    TextView moneyText;
    @ViewInject(R.id.look_order)
    TextView lookOrderView;
    @ViewInject(R.id.tv_to_home)
    TextView toHomeView;

    @ViewInject(R.id.status_view)
    private View statusView;

    /**
     * Display text of the payment method; it is also what decides which endpoint showResult calls.
     */
    private String payWay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        payWay = getIntent().getStringExtra("payWay");
        // With a missing or empty payWay, no fields are filled in and no request is sent.
        if (!TextUtils.isEmpty(payWay)) {
            showResult(true, payWay, PayOrderActivity.orderAmount);
        }
    }

    /**
     * success false closes the screen at once; with true, the views are filled and the payment is
     * posted.
     */
    public void showResult(boolean success, String payWay, String money) {
        if (success) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.add_finishtext);
            titleView.setText(R.string.pay_order);
            payWayText.setText(payWay);
            // The amount text is formatted through the x_money string resource.
            moneyText.setText(getString(R.string.x_money, money));
            String url;
            Map<String, String> params = new HashMap<>();
            params.put("payment_id", PayOrderActivity.paymentId);
            // Any text other than the exact wechat_pay string, including a different wording, goes
            // to the Alipay URL.
            if (payWay.equals(getString(R.string.wechat_pay))) {
                url = AppConstants.ApiUrls.wechatPayUrl;
            } else {
                url = AppConstants.ApiUrls.alipayUrl;
            }
            // A confirmed payment keeps this screen. A failed request or a refusal (any status
            // other than 1) shows the failure and closes it.
            HttpHelper.postSigned(url, params, new TipsHttpCallback() {
                @Override
                public void onSuc(Object result) {
                    handleResponse((String) result);
                }

                public void handleResponse(String result) {

                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast("支付失败");
                    finish();
                }
            });

        } else {
            finish();
        }
    }

    /**
     * xUtils binds this handler to the three views during inject in onCreate. None of the branches
     * finishes this screen, so it stays on the back stack.
     */
    @Event({R.id.tv_right, R.id.look_order, R.id.tv_to_home})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                startActivity(new Intent(this, OrderManagerActivity.class));
                // The refresh event is posted right after the order list is started, so that
                // screen can reload its orders.
                EventBus.getDefault().post(new FirstEvent("refresh_order_manager"));
                break;
            case R.id.look_order:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // The order id comes from the static PayOrderActivity.orderId.
                intent.putExtra("id", PayOrderActivity.orderId);
                startActivity(intent);
                break;
            case R.id.tv_to_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
        }
    }
}
