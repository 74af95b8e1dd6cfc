/*
 * Shows the payment page for one order and lets the user pay it through Alipay or WeChat. On
 * create it posts the orderId intent extra to the order-detail endpoint, which fills buyerMemo and
 * the static orderAmount, shows the amount and starts a countdown of the two-hour payment window.
 * The pay button calls pay(), which posts to the pay endpoint and hands the returned data to
 * startAliPay or startWechatPay. Alipay runs on a worker thread and reports back to payHandler on
 * the main thread; the WeChat request is only sent from here.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.test.PayResult;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayOrderActivity extends AppNotiBarActivityParent {


    @ViewInject(R.id.iv_left)
    ImageView backIcon;
    @ViewInject(R.id.tv_center)
    TextView titleView;
    @ViewInject(R.id.rbtn_wechat)
    RadioButton wechatRadio;
    @ViewInject(R.id.rbtn_alipay)
    RadioButton alipayRadio;
    @ViewInject(R.id.btn_save)
    Button saveButton;

    @ViewInject(R.id.tv_time_limit)
    TextView timeLimitView;
    @ViewInject(R.id.tv_pay_money)
    TextView payMoneyView;
    @ViewInject(R.id.tv_submit_success)
    TextView submitSuccessView;

    @ViewInject(R.id.iv_submit_success)
    ImageView submitSuccessIcon;

    /**
     * Stays null until the order-detail response arrives; pay() sends it as the memo parameter.
     */
    private String buyerMemo;

    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left in the payment window, computed once from the order's created time and
     * used as the countdown length.
     */
    private long remainingMillis;

    /**
     * These fields are static, so the last values set are shared with other classes;
     * PayWXSuccessActivity reads orderAmount.
     */
    public static String orderId;
    public static String orderAmount;

    /**
     * Set from the pay response of whichever channel was used.
     */
    public static String paymentId;
    @ViewInject(R.id.status_view)
    private View statusBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_order);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusBarView, true, Color.WHITE, false);


        // The fromOrder extra hides the submit-success banner; any other caller, or a missing
        // extra, shows it.
        if (getIntent().getBooleanExtra("fromOrder", false)) {
            submitSuccessView.setVisibility(View.GONE);
            submitSuccessIcon.setVisibility(View.GONE);
        } else {
            submitSuccessView.setVisibility(View.VISIBLE);
            submitSuccessIcon.setVisibility(View.VISIBLE);
        }
        onLoad();
        AppConstants.lastSportCount = 1;


    }

    private void onLoad() {
        backIcon.setVisibility(View.VISIBLE);
        titleView.setText(R.string.pay_order);

        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showToast("参数有误!");
            finish();
        }
        // The progress shown here is dismissed in onErr or at the end of the success handler.
        showProgress();
        Map<String, String> params = new HashMap<>();


        params.put("order_id", orderId);
        params.put("source", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_DETAIL, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {

                handleResponseStatus((String) result);
            }


            public void handleResponseStatus(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    // The order fields sit at result.orderData.order_info; a missing level throws
                    // JSONException, which the catch below only logs.
                    JSONObject orderData = result.getJSONObject("orderData").getJSONObject("order_info");

                    buyerMemo = orderData.getString("buyer_memo");

                    // Always two decimals; for example, a total_trade_fee of "12.5" becomes
                    // "12.50".
                    orderAmount = new DecimalFormat("#0.00").format(Double.parseDouble(orderData.optString("total_trade_fee")));
                    // The server's created value is in seconds, so it is scaled to milliseconds to
                    // compare with Date.getTime().
                    long orderCreated = orderData.getLong("created") * 1000L;

                    // the order stays payable for two hours after creation
                    remainingMillis = (orderCreated + 2 * 3600 * 1000) - (new Date()).getTime();
                    payMoneyView.setText(getString(R.string.pay_money) + "：" + getString(R.string.x_money, orderAmount));
                    SpanUtil.setTextAppearance(payMoneyView, getString(R.string.x_money, orderAmount), R.style.TextAppearancePayStep);

                    // Zero or negative means the window has passed: a toast is shown, the page
                    // closes and no timer starts.
                    if (remainingMillis <= 0) {
                        ToastUtils.showToast("该订单已失效");
                        finish();
                        return;
                    }
                    // The null check keeps a repeated response from starting a second timer on top
                    // of the first.
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTimer(remainingMillis, 1000L) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
                                // padded to "01", "02" and "05".
                                int totalSeconds = (int) (millisUntilFinished / 1000);
                                long hours = totalSeconds / 3600;
                                long minutes = totalSeconds / 60 % 60;
                                long seconds = totalSeconds % 60;
                                timeLimitView.setText(getString(R.string.x_hour_x_minute_x_second, HealthCalc.padZeros((int) hours, 2), HealthCalc.padZeros((int) minutes, 2), HealthCalc.padZeros((int) seconds, 2)));

                            }

                            @Override
                            public void onFinish() {
                                // When the window runs out, the pay button is disabled and
                                // relabelled, and the order list is opened.
                                saveButton.setEnabled(false);
                                saveButton.setText(R.string.alway_cancel);
                                startActivity(new Intent(PayOrderActivity.this, OrderManagerActivity.class));


                            }
                        };
                        countDownTimer.start();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }

        });


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Event({R.id.btn_save, R.id.iv_left, R.id.linear_ali_pay, R.id.linear_wechat_pay})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_save:

                // Alipay is used only when its radio is checked; in every other case the WeChat
                // path is taken, and only when the client is installed and supports the API.
                if (alipayRadio.isChecked()) {
                    // The analytics event and click mark are recorded before the payment request
                    // starts.
                    AnalyticsUtils.onEvent(this, "501_001003", null);
                    EventTracker.markClick(this, "010-03");
                    pay(1);
                } else {
                    AnalyticsUtils.onEvent(this, "501_001004", null);
                    EventTracker.markClick(this, "010-04");

                    if (isWechatAvailable()) pay(2);
                    else {
                        ToastUtils.showToast("未安装微信客户端");
                    }


                }

                break;
            // Tapping a row sets both radios explicitly, so exactly one stays checked.
            case R.id.linear_wechat_pay:
                alipayRadio.setChecked(false);
                wechatRadio.setChecked(true);
                break;
            case R.id.linear_ali_pay:
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                break;

            default:
                break;
        }

    }

    /**
     * payType 1 selects Alipay; any other value selects WeChat. Both send the same member, order
     * and memo parameters and differ only in pay_app_id and in how the response is used.
     */
    private void pay(final int payType) {


        showProgress();

        Map<String, String> params1 = new HashMap<String, String>();

        params1.put("member_id", User.getInstance().getMemberMallId());
        params1.put("order_id", orderId);
        params1.put("memo", buyerMemo);

        if (payType == 1) {
            params1.put("pay_app_id", "alipayTsApp");
            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_PAY, params1, new TipsHttpCallback(this) {
                @Override
                public void onSuc(Object result) {

                    handleResponseStatus((String) result);
                }


                public void handleResponseStatus(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject result = jsonObject.getJSONObject("result");

                        // The uri is passed unchanged to the Alipay SDK as its order string.
                        String uri = result.getString("uri");
                        paymentId = result.getString("payment_id");
                        startAliPay(uri);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgress();
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    dismissProgress();
                }

            });
        } else {


            params1.put("pay_app_id", "wxpayTsApp");

            HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_PAY, params1, new TipsHttpCallback() {
                @Override
                public void onSuc(Object result) {

                    handleResponseStatus((String) result);
                }


                public void handleResponseStatus(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject result = jsonObject.getJSONObject("result");
                        // Every field is read with getString, so if any one is missing a
                        // JSONException is thrown and no WeChat request is sent.
                        String appid = result.getString("appid");
                        String partnerid = result.getString("partnerid");
                        String prepayid = result.getString("prepayid");
                        String packageX = result.getString("package");
                        String noncestr = result.getString("noncestr");
                        String timestamp = result.getString("timestamp");
                        String sign = result.getString("sign");
                        paymentId = result.getString("payment_id");
                        startWechatPay(appid, partnerid, prepayid, packageX, noncestr, timestamp, sign);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissProgress();
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    dismissProgress();
                }

            });

        }
    }

    /**
     * Keeps the two radios exclusive when one is checked directly. Unchecking the other fires this
     * listener again with isChecked false, which is ignored, so it does not loop.
     */
    @Event(value = {R.id.rbtn_alipay, R.id.rbtn_wechat}, type = CompoundButton.OnCheckedChangeListener.class)
    private void onPayTypeChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.rbtn_alipay:
                if (isChecked) {
                    wechatRadio.setChecked(false);
                }
                break;
            case R.id.rbtn_wechat:
                if (isChecked) {
                    alipayRadio.setChecked(false);
                }

                break;
            default:
                break;
        }

    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
     * reaches the UI only through payHandler.
     */
    private void startAliPay(final String uri) {


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayOrderActivity.this);

                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(uri, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.obj = result;
                payHandler.sendMessage(msg);


            }
        };
        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs on the main looper, where toasts and startActivity are
     * allowed.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            // Only the status "9000" counts as success: it opens PayAliSuccesActivity with the
            // Alipay label and closes this page. Any other status shows a toast and leaves the
            // page open so the user can retry.
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PayOrderActivity.this, PayAliSuccesActivity.class).putExtra("payWay", getString(R.string.alipay_pay)));
                finish();
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Copies the server-provided fields one to one into a PayReq. registerApp is called before
     * sendReq on this new IWXAPI instance.
     */
    private void startWechatPay(String appid, String partnerid, String prepayid, String packageX, String noncestr, String timestamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageX;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;


        api.sendReq(req);
    }

    /**
     * Needs both an installed WeChat client and support for the API; either check failing makes
     * the caller show a toast instead of paying.
     */
    private boolean isWechatAvailable() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**
     * Built lazily on the first back press and reused on later presses.
     */
    private ConfirmDialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this);
            exitDialog.setTitle("确认要离开订单支付？");
            exitDialog.setMessage("超过支付时效时订单将被取消，请尽快完成支付。");
            // "Continue paying" only dismisses the dialog, so the countdown keeps running.
            exitDialog.setNoButton("继续支付", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    exitDialog.dismiss();

                }
            });
            exitDialog.setYesButton("确认离开", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {

                    // Opens the order list without finishing this activity or dismissing the
                    // dialog.
                    startActivity(new Intent(PayOrderActivity.this, OrderManagerActivity.class));

                }
            });
        }

        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to views after the activity is destroyed,
        // and clearing the field lets a new timer be created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
