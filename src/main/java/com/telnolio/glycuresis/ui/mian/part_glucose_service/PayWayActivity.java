/*
 * Lets the user pay for an expert service with Alipay or WeChat. The amount, expert id, plan id
 * and plan type arrive as intent extras, and two mutually exclusive check boxes set
 * selectedPayType. Tapping pay posts an order request for the chosen channel, and the response
 * supplies the signed order data and the order number kept in orderSn. Alipay orders are paid on a
 * worker thread whose result comes back to the main thread through payHandler, which then asks the
 * server for the order status and opens the result screen on success. WeChat orders are handed to
 * the installed WeChat client through its SDK, and a zero amount only shows a confirmation dialog
 * without any order request.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.PayWayBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.dialog.ItemDialog;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.shopping_mall.ChooseCouponsActivity;
import com.telnolio.glycuresis.ui.test.PayResult;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayWayActivity extends AppNotiBarActivityParent implements Lifecycle {
    /**
     * Message code the Alipay worker thread uses to hand its result map to payHandler.
     */
    private static final int REQUEST_PAY_RESULT = 2;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView leftIcon;
    @ViewInject(R.id.tv_center)
    private TextView titleText;

    @ViewInject(R.id.tv_money)
    private TextView moneyText;
    @ViewInject(R.id.rbtn_wechat)
    private CheckBox wechatCheckBox;
    @ViewInject(R.id.rbtn_alipay)
    private CheckBox alipayCheckBox;
    @ViewInject(R.id.btn_buy_now)
    private Button buyNowButton;

    @ViewInject(R.id.layout_coupon)
    private LinearLayout couponLayout;
    @ViewInject(R.id.layout_integral_deduction)
    private LinearLayout integralDeductionLayout;
    @ViewInject(R.id.tv_coupon_count)
    private TextView couponCountText;
    @ViewInject(R.id.iv_integral_rule)
    private ImageView integralRuleIcon;
    @ViewInject(R.id.tv_integral_deduction_count)
    private TextView integralDeductionCountText;
    @ViewInject(R.id.switch_integral)
    private SwitchButton integralSwitch;
    @ViewInject(R.id.layout_integral)
    private LinearLayout integralLayout;
    @ViewInject(R.id.tv_integral_exchange_number)
    private TextView integralExchangeText;
    @ViewInject(R.id.tv_serves_price)
    private TextView servesPriceText;
    @ViewInject(R.id.tv_coupon)
    private TextView couponText;
    @ViewInject(R.id.tv_integral_deduction)
    private TextView integralDeductionText;
    /**
     * Order string from the Alipay order response, passed to PayTask as the order info.
     */
    private String payUri;
    private String paySign;
    /**
     * Order number from the latest successful order response. It stays null until one arrives, and
     * queryOrderStatus does nothing while it is null or empty.
     */
    private String orderSn;
    private String money;
    /**
     * Read from the "id" extra, 0 when absent, and sent as expert_id with every order request.
     */
    private int expertId;
    /**
     * One entry is appended per successful order response: the sign with the URI for Alipay, or
     * the sign with the order number for WeChat.
     */
    private ArrayList<PayWayBean.ResultBean> resultBeans = new ArrayList<>();
    /**
     * Plan type from the "planType" extra, default 1. It is sent as "type", and only the value 2
     * also adds plan_id to the request.
     */
    private int payType = 1;
    /**
     * The initial value is replaced in onCreate by the "plan_id" extra, whose default there is 0.
     */
    private int planId = 1;
    private int selectedPayType = 1;//1-支付宝  2-微信
    /**
     * Picker option texts, rebuilt each time the points picker opens.
     */
    private List<String> integralOptions= new ArrayList<>();
    /**
     * Created on the first zero-amount pay tap and reused for later taps.
     */
    private ConfirmDialog payConfirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        x.view().inject(this);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBar(this, statusView, true, Color.WHITE , false);

        money = getIntent().getStringExtra("money");
        expertId = getIntent().getIntExtra("id", 0);
        planId = getIntent().getIntExtra("plan_id", 0);
        payType = getIntent().getIntExtra("planType", 1);
        leftIcon.setVisibility(View.VISIBLE);
        titleText.setText(R.string.pay);
        // A null or empty amount shows "--" in both price fields instead of a formatted sum.
        if (money != null && !money.equals("")) {
            moneyText.setText(getString(R.string.x_money, money));
            servesPriceText.setText(getString(R.string.x_money, money));
        }else {
            moneyText.setText("--");
            servesPriceText.setText("--");
        }
        // The two listeners keep the boxes mutually exclusive: checking WeChat unchecks Alipay,
        // whose listener tries to re-check WeChat. That second call changes nothing, so
        // CompoundButton fires no further callback and the cascade stops. Both listeners end with
        // selectedPayType at 2 for WeChat or 1 for Alipay.
        wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             alipayCheckBox.setChecked(!isChecked);
                selectedPayType = isChecked ? 2 : 1;
            }
        });
        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wechatCheckBox.setChecked(!isChecked);
                selectedPayType = isChecked ? 1 : 2;
            }
        });
        // Resets a shared static counter each time this screen is created.
        AppConstants.lastSportCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        EventTracker.markAction(this, "006-04-02", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计
        EventTracker.markAction(this, "006-04-02", 2);
    }

    /**
     * 按钮统一点击处理
     */
    @Event({R.id.iv_left, R.id.btn_pay_now, R.id.layout_coupon, R.id.iv_integral_rule, R.id.layout_integral, R.id.switch_integral})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_pay_now:
                // The zero-amount case is recognised only when the displayed text is exactly
                // "¥0.00". It opens the confirmation dialog and sends no order request.
                if ("¥0.00".equals(moneyText.getText().toString())){
                    showPayConfirmDialog();
                }else {
                    // Alipay proceeds without a client check. WeChat needs an installed client
                    // that supports the API; otherwise a toast is shown and nothing is sent.
                    if (selectedPayType==1||isWechatAvailable()){
                        showProgress();
                        // Example: payType 2, planId 7, expertId 3 and WeChat chosen give
                        // plan_id=7, expert_id=3, type=2, pay_type=2. With payType 1, plan_id is
                        // left out.
                        Map<String, String> map = new HashMap<>();
                        if (payType == 2) {
                            map.put("plan_id", "" + planId);
                        }
                        map.put("expert_id", "" + expertId);
                        map.put("type", "" + payType);
                        map.put("pay_type", "" + selectedPayType);
                        LogUtils.logInfo("提交的ID: " + expertId);
                        if (selectedPayType == 1) {
                            AnalyticsUtils.onEvent(this, "501_001002", null);
                            EventTracker.markClick(this, "010-02");
                            //支付宝
                            HttpHelper.postBody("https://api.health-app.example/webapp/ali_pay/tradeOrder",
                                    map, new TipsHttpCallback(this) {
                                        @Override
                                        public void onSuc(Object result) {
                                            handleResponseStatus((String) result);
                                        }

                                        // Reads sign, uri and order_sn from the "result" object. A
                                        // missing key throws JSONException, which is logged and
                                        // skips the payment. The progress indicator is dismissed
                                        // after either outcome.
                                        public void handleResponseStatus(String result) {
                                            LogUtils.logInfo("成功获取数据：" + result);
                                            try {
                                                JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
                                                paySign = jsonObject.getString("sign");
                                                payUri = jsonObject.getString("uri");
                                                orderSn = jsonObject.getString("order_sn");
                                                // The order number is also copied into a shared
                                                // static so other screens can read it.
                                                AppConstants.lastGlucoseRecord = orderSn;
                                                PayWayBean.ResultBean resultBean = new PayWayBean.ResultBean(paySign, payUri);
                                                resultBeans.add(resultBean);
                                                // The returned URI is the order string handed to the
                                                // Alipay SDK.
                                                payWithAlipay(payUri);
                                            } catch (JSONException e) {
                                                LogUtils.logError(getString(R.string.error_format_json,
                                                        "http://api.health-app.example/webapp/service/focus"));
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                            dismissProgress();
                                        }


                                        @Override
                                        public void onErr(Throwable e, boolean isOnCallback) {
                                            // A failed Alipay order request only hides the
                                            // progress indicator; nothing is retried.
                                            dismissProgress();
                                        }


                                    });
                        } else {
                            AnalyticsUtils.onEvent(this, "501_001001", null);
                            EventTracker.markClick(this, "010-01");
                            //微信
                            HttpHelper.postBody("https://api.health-app.example/webapp/wx_app_pay/unifiedOrder",
                                    map, new TipsHttpCallback(this) {
                                        @Override
                                        public void onSuc(Object result) {
                                            handleResponseStatus((String) result);
                                        }

                                        // Reads the seven fields the WeChat PayReq needs, plus
                                        // order_sn. Any missing key throws JSONException before
                                        // payWithWechat runs, so no payment starts.
                                        public void handleResponseStatus(String result) {
                                            LogUtils.logInfo("成功获取数据：" + result);
                                            try {
                                                JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
                                                paySign = jsonObject.getString("sign");
                                                orderSn = jsonObject.getString("order_sn");
                                                AppConstants.lastGlucoseRecord = orderSn;

                                                PayWayBean.ResultBean resultBean = new PayWayBean.ResultBean(paySign, orderSn);
                                                resultBeans.add(resultBean);
                                                String appid = jsonObject.getString("appid");
                                                String partnerid = jsonObject.getString("partnerid");
                                                String prepayid = jsonObject.getString("prepayid");
                                                String aPackage = jsonObject.getString("package");
                                                String noncestr = jsonObject.getString("noncestr");
                                                String timestamp = jsonObject.getString("timestamp");
                                                String sign = jsonObject.getString("sign");
                                                payWithWechat(appid, partnerid, prepayid, aPackage, noncestr, timestamp, sign);
                                            } catch (JSONException e) {
                                                LogUtils.logError(getString(R.string.error_format_json,
                                                        "http://api.health-app.example/webapp/service/focus"));
                                                // A malformed WeChat order response is reported as
                                                // well as logged.
                                                report("http://api.health-app.example/webapp/wx_app_pay/unifiedOrder", null, null);
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                            dismissProgress();
                                        }



                                        @Override
                                        public void onErr(Throwable e, boolean isOnCallback) {
                                            // Every failure is reported. For an HttpException, the
                                            // error body is parsed as JSON, and its "message"
                                            // field, if present, is shown as a toast. A body that
                                            // is not JSON is caught and only printed.
                                            report("http://api.health-app.example/webapp/wx_app_pay/unifiedOrder", e,null);
                                            dismissProgress();
                                            if (e instanceof HttpException) {     //网络错误
                                                HttpException httpEx = (HttpException) e;
                                                String strMsg = null;
                                                try {
                                                    strMsg = httpEx.getResult();
                                                    JSONObject jsonObject = new JSONObject(strMsg);
                                                    if (jsonObject.has("message")) {
                                                        String message = jsonObject.getString("message");
                                                        ToastUtils.showToast(x.app(), message);
                                                    }
                                                } catch (JSONException e1) {
                                                    ThrowableExtension.printStackTrace(e1);
                                                }
                                            }
                                        }




                                    });
                        }
                    }else {
                        ToastUtils.showToast("未安装微信客户端");
                        // Returns straight out of the click handler, so no request starts without
                        // a WeChat client.
                        return;
                    }
                }
                break;
            case R.id.layout_coupon:
                // The coupon screen is opened without requesting a result, so nothing comes back
                // to this screen from it.
                startActivity(new Intent(PayWayActivity.this, ChooseCouponsActivity.class));
                break;
            case R.id.iv_integral_rule:
                // Declared final so the button listener can dismiss this same dialog.
                final ItemDialog itemDialog =new ItemDialog(this);
                itemDialog.setButton("知道了",new ItemDialog.ItemClickListener() {
                    @Override
                    public void onClick() {
                        itemDialog.dismiss();
                    }
                });
                itemDialog.show();
                break;
            case R.id.layout_integral:
                showIntegralPicker();
                break;
        }
    }

    /**当支付价格为0时，调用的弹出框**/
    private void showPayConfirmDialog() {
        // The dialog and its cancel button are set up only once; the message and confirm button
        // are reapplied on every show.
        if (payConfirmDialog==null){
            payConfirmDialog =new ConfirmDialog(this);
            payConfirmDialog.setTitle(getString(R.string.make_sure_to_pay));
            payConfirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    payConfirmDialog.dismiss();
                }
            });
        }
        // The message is chosen from the two deduction texts. If the coupon text shows the default
        // deduction, the points message is used. If only the points text shows it, the coupon
        // message is used. If neither does, the combined message is used.
        if (getString(R.string.default_deduction).equals(couponText.getText().toString())||getString(R.string.default_deduction).equals(integralDeductionText.getText().toString())){
            if (!getString(R.string.default_deduction).equals(couponText.getText().toString())){
                payConfirmDialog.setMessage("支付后优惠券将扣除");
            }else {
                payConfirmDialog.setMessage("支付后积分将扣除");
            }
        }else {
            payConfirmDialog.setMessage("支付后优惠券和积分将扣除");
        }
        // Confirming only dismisses the dialog; no request is made here.
        payConfirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                payConfirmDialog.dismiss();
            }
        });
        payConfirmDialog.show();

    }

    /**积分选择器**/
    private void showIntegralPicker() {
        // Cleared first so repeated openings don't duplicate the options, which come out as 0,
        // 500, 1000, 1500 and 2000.
        integralOptions.clear();
        for (int i = 0 ; i < 5; i++){
            integralOptions.add(""+i*500);
        }
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
               // The chosen option text becomes the displayed points value, which also drives the
               // preselection the next time the picker opens.
               integralExchangeText.setText(integralOptions.get(options1));
            }
        })
                .setTitleText("使用积分")
                .setSelectOptions(integralOptions.indexOf(integralExchangeText.getText().toString())!= -1?integralOptions.indexOf(integralExchangeText.getText().toString()):0)
                .setLabels(null, null, null)
                .build();
        pvNoLinkOptions.setPicker(integralOptions);
        pvNoLinkOptions.show();
    }
    /**用微信支付**/
    private void payWithWechat(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        // A new API instance is created and registered on every call. The server's fields are
        // copied unchanged into the PayReq, and sendReq only hands the request to the WeChat
        // client; no result is read here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        PayReq request = new PayReq();
        request.appId=appId;
        request.partnerId=partnerId;
        request.prepayId= prepayId;
        request.packageValue = packageValue;
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.sign=sign;
        api.sendReq(request);
    }
    // 判断微信客户端是否存在
    private boolean isWechatAvailable() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // True only when the WeChat client is installed and also supports the API.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /**用支付宝支付**/
    private void payWithAlipay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask is bound to this activity. payV2 blocks until the user leaves the
                // payment flow, which is why it runs on its own thread; its result map is then
                // posted to payHandler.
                PayTask alipay = new PayTask(PayWayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = PayWayActivity.REQUEST_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * the main thread. That lets handleMessage start requests and touch views.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_PAY_RESULT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Both branches query the server, so the SDK status 9000 alone never marks the
                    // order as paid; the server's order_status decides.
                    if (TextUtils.equals(resultStatus, "9000")) {    //确定完成支付
                        queryOrderStatus(orderSn);
                    } else {
                        queryOrderStatus(orderSn);
                    }

                    break;

            }
        }
    };

    private void queryOrderStatus(String sn) {
        // With no order number, nothing happens: no request, no progress indicator and no message.
        if (sn == null || sn.equals("")) {

        } else {
            showProgress();
            Map<String, String> map = new HashMap<>();
            map.put("order_sn", sn);
            HttpHelper.postParams("https://api.health-app.example/webapp/ali_pay/syncOrderStatus",
                    map, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object result) {
                            handleResponseStatus((String) result);
                        }
                        public void handleResponseStatus(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
                                int orderStatus = jsonObject.getInt("order_status");
                                // Only order_status 2 counts as paid. It shows a toast, opens
                                // PayResultActivity with result_status true and finishes this
                                // screen. Any other value shows a cancellation toast and keeps the
                                // user here.
                                if (orderStatus == 2) {
                                    Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PayWayActivity.this, PayResultActivity.class);
                                    intent.putExtra("result_status", true);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(PayWayActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                                // A malformed status response is reported, and the progress
                                // indicator is still dismissed afterwards.
                                report("http://api.health-app.example/webapp/ali_pay/syncOrderStatus", null, null);
                            }
                            dismissProgress();
                        }

                        @Override
                        public void onErr(Throwable e, boolean isOnCallback) {
                            // A failed status query only hides the progress indicator; the user
                            // gets no message.
                            dismissProgress();
                        }

                    });

        }
    }

    /**
     * Empty implementations of the Lifecycle callbacks; this screen does its setup in onCreate.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onLoad() {

    }
}
