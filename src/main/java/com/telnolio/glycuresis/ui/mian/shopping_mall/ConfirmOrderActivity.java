/*
 * Runs checkout for cart goods passed in by intent: it totals their prices locally, asks the
 * checkout endpoint for current shipping terms, optionally refreshes the chosen coupon, then loads
 * the member's addresses and picks one. The shared fields goodsPrice, shippingFee and
 * couponDiscount are filled by refreshGoodsPrice and refreshShippingFee and combined by
 * refreshPayPrice, so refreshPayPrice must run after the other two. Submitting redeems the
 * selected coupon first, if there is one, and creates the order only when that succeeds. Coupon
 * choices arrive as EventBus events and address choices arrive as an activity result.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CartAdapter;
import com.telnolio.glycuresis.bean.AddressBean;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.bean.SelCouponBean;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.SelCouponActivity;
import com.telnolio.glycuresis.ui.mian.part_home.SelectAddressActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AreaLimitChecker;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单页面
 */
public class ConfirmOrderActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.layout_tip)
    private LinearLayout tipLayout;
    @ViewInject(R.id.tv_center)
    private TextView centerText;
    @ViewInject(R.id.iv_address_icon)
    private ImageView addressIcon;// 地址图标
    @ViewInject(R.id.tv_addr_rec_name)
    private TextView receiverNameText; // 收件人姓名
    @ViewInject(R.id.tv_addr_rank)
    private TextView addressRankText; // 默认地址标记
    @ViewInject(R.id.tv_address)
    private TextView addressText; // 地址
    @ViewInject(R.id.list_goods)
    private ListView goodsListView; // 商品列表
    @ViewInject(R.id.tv_payway)
    private TextView paywayText;
    @ViewInject(R.id.tv_goods_total_price)
    private TextView goodsTotalPriceText;// 商品总价
    @ViewInject(R.id.tv_money_of_send)
    private TextView shippingFeeText; // 运费
    @ViewInject(R.id.et_leave_message)
    private EditText leaveMessageEdit; // 留言
    @ViewInject(R.id.tv_result_price)
    private TextView resultPriceText; // 总计价格
    @ViewInject(R.id.btn_submit)
    private Button submitButton; // 提交订单按钮

    @ViewInject(R.id.ll_coupons)
    LinearLayout llCoupons;
    @ViewInject(R.id.tv_sel_coupon)
    TextView selCouponText;

    /**
     * Request and result codes are both 1; onActivityResult acts only when both match, so the
     * address picker must finish with result 1, not Activity.RESULT_OK (-1).
     */
    public final static int REQUEST_SELECT_ADDRESS = 1;
    public final static int RESULT_ADDRESS_SELECTED = 1;
    /**
     * Read in initData as a Serializable list of cart GoodsBean; it must be present because
     * refreshGoodsPrice and updateAreaLimit iterate it directly.
     */
    public final static String EXTRA_GOODS = "goods"; // 要购买的商品
    public final static String EXTRA_SHIPPING = "shipping"; // 运费条款

    /**
     * Sum of each unit price, rounded half-up to two places, times its quantity; written only by
     * refreshGoodsPrice.
     */
    private double goodsPrice = 0; // 商品总价
    /**
     * Goods total minus coupon discount plus shipping fee, floored at 0; a value of exactly 0
     * makes createOrder skip the payment screen.
     */
    private double payPrice = 0; // 实付价格

    /**
     * Taken from the first cart item in category 6, 7, 9 or 11 and checked by AreaLimitChecker in
     * applyAddress; stays null if no item matches.
     */
    private List<String> areaLimit;
    /**
     * From the "isfastbuy" extra; sent as "1"/"0" to the checkout and coupon-list endpoints and as
     * "isfastbuy" to order creation, and passed to the adapter and coupon picker.
     */
    private boolean isFastBuy;
    private AddressBean.ResultBean.AddrListBean selectedAddress; // 选择的收件地址
    private CartAdapter goodsAdapter;
    /**
     * Built on the first back press and reused on later ones.
     */
    private ConfirmDialog dialog;
    /**
     * Non-null means submitOrder redeems this coupon before creating the order, and onLoad reloads
     * it through loadCouponList.
     */
    private CouponInfo.Coupon selectedCoupon;
    /**
     * Discount as a string; refreshPayPrice treats null or empty as 0.
     */
    private String couponDiscount;
    private List<ShoppingCartBean.ResultBean.GoodsBean> cartGoods;
    /**
     * Starts from the EXTRA_SHIPPING extra and is replaced by the checkout response in onLoad.
     */
    private ShoppingCartBean.ResultBean.Shipping shipping;
    /**
     * Fee string chosen by refreshShippingFee; empty when there is no address or no shipping
     * terms.
     */
    private String shippingFee; // 运费

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Injection must come before initTitleBar and initData, because they use the @ViewInject
        // fields.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Needed to receive SelCouponBean events in onSelCouponEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initTitleBar();
        initData();
    }

    /**
     * Puts the address area in its "no receiver" state; the submit check in handleClick relies on
     * receiverNameText staying hidden until an address is shown.
     */
    private void initTitleBar() {
        centerText.setText(R.string.confirm_order);
        addressIcon.setImageResource(R.mipmap.pd_ic_write);
        receiverNameText.setVisibility(View.GONE);
        addressRankText.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // goodsPrice still holds its initial 0 here, so the total label starts at zero until
        // refreshGoodsPrice and refreshPayPrice overwrite it.
        goodsPrice = HealthCalc.roundDouble(goodsPrice, 2);

        resultPriceText.setText(getString(
                R.string.x_money, HealthCalc.formatDecimals(goodsPrice, 2)));
        cartGoods = (List<ShoppingCartBean.ResultBean.GoodsBean>) getIntent().getSerializableExtra(EXTRA_GOODS);
        isFastBuy = getIntent().getBooleanExtra("isfastbuy", false);
        shipping = (ShoppingCartBean.ResultBean.Shipping) getIntent().getSerializableExtra(EXTRA_SHIPPING);
        LogUtils.logInfo(new Gson().toJson(cartGoods));

        goodsAdapter = new CartAdapter(this, cartGoods, isFastBuy);

        goodsListView.setAdapter(goodsAdapter);

        // Totals are computed from the intent goods before any network call, so the goods total
        // appears at once.
        refreshGoodsPrice();
        onLoad();
    }

    /**
     * Sends a signed GET to the checkout endpoint with the member id and fast-buy flag. A response
     * with goods and shipping updates the shipping terms and then chains to loadCouponList (when a
     * coupon is already chosen) or to loadDefaultAddress. Both paths end with loadDefaultAddress
     * on success, and that call computes the shipping fee and the pay total.
     */
    public void onLoad() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("is_fastbuy", isFastBuy ? "1" : "0");
        params.put("source", "ts");
        HttpHelper.getSigned(AppConstants.ApiUrls.CART_CHECKOUT,
                params, new TipsHttpCallback() {
                    @Override
                    public void onSuc(Object msg) {
                        handleResponseStatus((String) msg);
                    }

                    public void handleResponseStatus(String msg) {
                        dismissProgress();
                        ShoppingCartBean bean = JsonUtils.fromJson(msg, ShoppingCartBean.class);
                        // If any of these parts is missing, the chain stops after dismissing
                        // progress: no address is loaded and the fee and pay total are not
                        // computed.
                        if (null != bean && bean.getResult() != null
                                && bean.getResult().getGoods() != null
                                && bean.getResult().getShipping() != null) {
                            shipping = bean.getResult().getShipping();
                            // The response goods are only checked for presence; totals still come
                            // from cartGoods in the intent.
                            refreshGoodsPrice();
                            // Must run before loadDefaultAddress, because applyAddress checks the
                            // address against areaLimit.
                            updateAreaLimit();
                            if (selectedCoupon != null) {
                                loadCouponList();
                            } else {
                                loadDefaultAddress();
                            }
                        }
                    }

                    @Override
                    public void onErr(Throwable e, boolean isOnCallback) {
                        dismissProgress();
                    }
                });
    }

    /**
     * xUtils binds this method as the click listener for all listed view ids.
     */
    @Event(value = {R.id.iv_left, R.id.linear_address, R.id.btn_submit, R.id.ll_coupons, R.id.iv_tip_close},
            type = View.OnClickListener.class)
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_submit:
                AnalyticsUtils.onEvent(com.umeng.socialize.utils.b_2.c, "101_004003",
                        null);
                EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-04-03");
                // Both conditions are required: the receiver name becomes visible only when an
                // address is shown, and createOrder reads selectedAddress's id.
                if (receiverNameText.getVisibility() != View.VISIBLE || selectedAddress == null) {
                    ToastUtils.showToast("请先填写收货人信息");
                    return;
                }
                // Rejects the memo when HttpHelper.containsInvalidChar flags it, before any
                // request is sent.
                if (HttpHelper.containsInvalidChar(leaveMessageEdit.getText().toString())) {
                    ToastUtils.showToast("提交失败，备注信息不能含有表情");
                    return;
                }
                submitOrder();
                break;
            case R.id.linear_address:
                AnalyticsUtils.onEvent(com.umeng.socialize.utils.b_2.c, "101_004001",
                        null);
                EventTracker.markClick(com.umeng.socialize.utils.b_2.c, "009-04-01");
                Intent intent = new Intent(this,
                        SelectAddressActivity.class);
                // "0" is sent when no address has been chosen yet.
                intent.putExtra("addressId", selectedAddress != null ? selectedAddress.getShip_id() : "0");
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
                break;
            case R.id.iv_tip_close:
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_coupons:
                // The chosen coupon comes back as a SelCouponBean event, not as an activity
                // result.
                SelCouponActivity.launch(this, isFastBuy);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
            dialog.setMessage("确定要放弃该订单吗？");
            dialog.setNoButton("我再想想", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.setYesButton("去意已决", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == RESULT_ADDRESS_SELECTED) {
            try {
                // A null data intent throws here and ends in the catch below, which leaves the
                // screen unchanged.
                selectedAddress = (AddressBean.ResultBean.AddrListBean) data.getSerializableExtra("address");
                // A picker result without an address returns the screen to its empty state; the
                // shipping fee, pay total and submit button state are not recomputed on this path.
                if (selectedAddress == null) {
                    selectedAddress = null;
                    addressIcon.setImageResource(R.mipmap.pd_ic_write);
                    receiverNameText.setVisibility(View.GONE);
                    addressRankText.setVisibility(View.GONE);
                    addressText.setText(R.string.please_input_receiver_info);
                    return;
                }
                receiverNameText.setText(selectedAddress.getShip_name() + "    " + selectedAddress.getShip_mobile());
                receiverNameText.setVisibility(View.VISIBLE);
                addressIcon.setImageResource(R.mipmap.ic_m_address);
                // The default flag is a string compared with "true", so any other value hides the
                // default marker.
                addressRankText.setVisibility(selectedAddress.getIs_default().equals("true") ? View.VISIBLE : View.GONE);
                addressText.setText(selectedAddress.getAddressAreaString()
                        + selectedAddress.getShip_addr());
                // Order matters: the range check uses areaLimit, and refreshPayPrice reads the
                // shippingFee that refreshShippingFee has just set.
                applyAddress(selectedAddress, true);
                refreshShippingFee();
                refreshPayPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Progress shown here is dismissed by createOrder's callbacks or by useCoupon's error path.
     */
    public void submitOrder() {
        showProgress();
        if (selectedCoupon != null) {
            useCoupon(selectedCoupon.getCoupon());
        } else {
            createOrder();
        }
    }

    /**
     * Posts the memo, address id and fast-buy flag; it relies on selectedAddress being non-null,
     * which handleClick checks. The activity stays open after it navigates away.
     */
    public void createOrder() {
        final Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("memo", "" + leaveMessageEdit.getText().toString());
        params.put("addr_id", selectedAddress.getShip_id());
        params.put("isfastbuy", isFastBuy ? "1" : "0");
        params.put("source", "ts");
        params.put("splites", "");
        HttpHelper.postSigned(AppConstants.ApiUrls.CREATE_ORDER, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object msg) {
                handleResponseStatus((String) msg);
            }

            public void handleResponseStatus(String msg) {
                try {
                    JSONObject object = new JSONObject(msg);
                    // A response without result.order_id throws JSONException, so no screen opens,
                    // but progress is still dismissed below.
                    String orderId = object.getJSONObject("result").getString("order_id");
                    // Exact comparison works because refreshPayPrice clamps negatives to 0, e.g.
                    // goods 50.00 - coupon 60 + shipping 0 = -10, stored as 0.
                    if (payPrice == 0) { // 付款金额为0,直接完成订单
                        startActivity(new Intent(ConfirmOrderActivity.this, OrderManagerActivity.class));
                    } else {
                        Intent intent = new Intent(ConfirmOrderActivity.this,
                                PayOrderActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }

    @SuppressWarnings("unused")
    private void completeOrder(String orderId) {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("source", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.COMPLETE_ORDER,
                params, new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object msg) {
                        handleResponse((String) msg);
                    }

                    public void handleResponse(String msg) {
                        dismissProgress();
                        startActivity(new Intent(ConfirmOrderActivity.this, OrderManagerActivity.class));
                    }

                    @Override
                    public void onErr(Throwable e, boolean isOnCallback) {
                        dismissProgress();
                    }
                });
    }

    /**
     * Clears coupon state and its label but does not recompute the pay total.
     */
    public void clearCoupon() {
        selectedCoupon = null;
        couponDiscount = null;
        selCouponText.setText("");
    }

    /**
     * Redeems the coupon code; only on success does it go on to createOrder, and on error it only
     * dismisses progress, so no order is created.
     */
    public void useCoupon(String coupon) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("coupon", coupon);
        params.put("source", "ts");

        HttpHelper.postSigned(
                AppConstants.ApiUrls.USE_COUPON,
                params, new TipsHttpCallback() {
                    @Override
                    public void onSuc(Object msg) {
                        handleResponseStatus((String) msg);
                    }

                    public void handleResponseStatus(String msg) {
                        createOrder();
                    }

                    @Override
                    public void onErr(Throwable e, boolean isOnCallback) {
                        dismissProgress();
                    }
                });
    }

    /**
     * Takes the fee of every special whose area-code string contains the address ship code; the
     * loop does not break, so the last match wins. If nothing matches it falls back to the default
     * fee. Example: specials "110000,120000"→"10" and "120000"→"12" with ship code "120000" give
     * "12". The match is a substring test, not an exact one.
     */
    public void refreshShippingFee() {
        shippingFee = "";
        if (shipping == null || selectedAddress == null) {
            shippingFeeText.setText("--");
            return;
        }
        for (ShoppingCartBean.ResultBean.Shipping.Special special : shipping.getSpecials()) {
            if (special.getAreaCode() != null
                    && special.getAreaCode().contains(selectedAddress.getShip_code())) {
                shippingFee = special.getShipping();
            }
        }
        if (TextUtils.isEmpty(shippingFee)) {
            shippingFee = shipping.getDefaultField();
        }
        // An empty fee is shown as 0.00, while the field itself stays empty; refreshPayPrice also
        // reads empty as 0.
        double ff = Double.valueOf(!TextUtils.isEmpty(shippingFee) ? shippingFee : "0");
        shippingFeeText.setText(getString(R.string.x_money, String.format("%.2f", ff)));
    }

    /**
     * Each price string is parsed, rounded half-up to two places, and multiplied by its integer
     * quantity; the sum is not rounded again, only formatted. Example: price "12.5" × quantity "3"
     * plus "4.00" × "1" gives 41.50. A non-integer quantity string makes Integer.parseInt throw.
     */
    public void refreshGoodsPrice() {
        double totalPrice = 0;
        for (ShoppingCartBean.ResultBean.GoodsBean bean : cartGoods) {
            int quantity = Integer.parseInt(bean.getQuantity());
            BigDecimal decimal = new BigDecimal(Double.parseDouble(bean.getPrice()));
            double price = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            totalPrice += price * quantity;
        }

        goodsPrice = totalPrice;
        goodsTotalPriceText.setText(getString(R.string.x_money,
                String.format("%.2f", totalPrice)));
        // Enlarges the amount text inside the total label by 1.5× through SpanUtil.
        SpanUtil.setRelativeSize(resultPriceText,
                String.format("%.2f", totalPrice), 1.5f);
    }

    /**
     * Only the first item in category 6, 7, 9 or 11 supplies the limit. If none matches, areaLimit
     * keeps its previous value.
     */
    private void updateAreaLimit() {
        for (ShoppingCartBean.ResultBean.GoodsBean bean : cartGoods) {
            if ("6".equals(bean.getCat_id())
                    || "7".equals(bean.getCat_id())
                    || "9".equals(bean.getCat_id())
                    || "11".equals(bean.getCat_id())) {
                areaLimit = bean.getArea_limit();
                break;
            }
        }
    }

    /**
     * The adapter receives the selectedAddress field, while the range check uses the parameter;
     * every caller passes selectedAddress, so the two agree. The submit button is enabled only
     * when the check passes. showTip is false for the empty address list, so no toast appears
     * there.
     */
    private void applyAddress(AddressBean.ResultBean.AddrListBean address, boolean showTip) {
        goodsAdapter.setAddress(selectedAddress);
        boolean valid = AreaLimitChecker.isShipCodeAllowed(address, areaLimit);
        submitButton.setEnabled(valid);
        if (!valid && showTip) {
            ToastUtils.showToast(this, "您所选择的配送地址超出配送范围，请重新选择");
        }
    }

    /**
     * Example: goods 100.00, coupon "20", shipping "8" gives 88.00; goods 10, coupon "15",
     * shipping "" gives -5, which is floored to 0.
     */
    public void refreshPayPrice() {
        double couponDis = Double.valueOf(!TextUtils.isEmpty(couponDiscount) ? couponDiscount : "0");
        double ship = Double.valueOf(!TextUtils.isEmpty(shippingFee) ? shippingFee : "0");
        payPrice = goodsPrice - couponDis + ship;
        payPrice = payPrice >= 0 ? payPrice : 0;
        resultPriceText.setText(getString(R.string.x_money, String.format("%.2f", payPrice)));
        SpanUtil.setRelativeSize(resultPriceText, String.format("%.2f", payPrice),
                1.5f);
    }

    /**
     * Loads the member's addresses and picks the first one whose default flag is "true", or else
     * the first in the list. It then shows that address, checks its delivery range, and recomputes
     * the fee and total. This is the final step of the onLoad chain.
     */
    public void loadDefaultAddress() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", "" + User.getInstance().getMemberMallId());
        HttpHelper.postSigned(AppConstants.ApiUrls.ADDRESS_LIST,
                params, new TipsHttpCallback() {
                    @Override
                    public void onSuc(Object msg) {
                        handleResponseStatus((String) msg);
                    }

                    public void handleResponseStatus(String msg) {
                        AddressBean addressBean = JsonUtils.fromJsonType(msg, new TypeToken<AddressBean>() {
                        }.getType());
                        // Assumes getResult() is non-null whenever the bean parsed.
                        if (null != addressBean && addressBean.getResult().getAddrList().size() > 0) {
                            List<AddressBean.ResultBean.AddrListBean> addrList = addressBean.getResult().getAddrList();

                            selectedAddress = null;
                            for (AddressBean.ResultBean.AddrListBean bean : addrList) {
                                if (bean.getIs_default().equals("true")) {
                                    selectedAddress = bean;
                                    break;
                                }
                            }
                            if (addressBean.getResult().getAddrList().size() > 0 && selectedAddress == null) {
                                selectedAddress = addressBean.getResult().getAddrList().get(0);
                            }

                            receiverNameText.setText(selectedAddress.getShip_name() + "    "
                                    + selectedAddress.getShip_mobile());
                            receiverNameText.setVisibility(View.VISIBLE);
                            addressIcon.setImageResource(R.mipmap.ic_m_address);
                            addressRankText.setVisibility(selectedAddress.getIs_default().equals("true") ? View.VISIBLE : View.GONE);
                            addressText.setText(selectedAddress.getAddressAreaString()
                                    + selectedAddress.getShip_addr());
                            // A default address outside the delivery range shows a toast and
                            // disables submit.
                            applyAddress(selectedAddress, true);
                        } else {
                            selectedAddress = null;
                            addressIcon.setImageResource(R.mipmap.pd_ic_write);
                            receiverNameText.setVisibility(View.GONE);
                            addressRankText.setVisibility(View.GONE);
                            addressText.setText(R.string.please_input_receiver_info);
                            applyAddress(selectedAddress, false);
                        }

                        // Runs in both branches; with no address the fee shows "--" and counts as
                        // 0 in the total.
                        refreshShippingFee();
                        refreshPayPrice();

                        dismissProgress();
                    }

                    @Override
                    public void onErr(Throwable e, boolean isOnCallback) {
                        dismissProgress();
                    }
                });
    }

    @Subscribe
    public void onSelCouponEvent(SelCouponBean bean) {
        selectedCoupon = bean.getCoupon();
        if (selectedCoupon != null) {
            couponDiscount = selectedCoupon.getDiscount();
            selCouponText.setText(selectedCoupon.getName());
        } else {
            selCouponText.setText("");
            couponDiscount = "";
        }
        refreshPayPrice();
    }


    /**
     * Sorts items into buckets in a fixed order (7 or 16, 6, 9, 10, 11, all others), keeps input
     * order inside each bucket, and drops empty buckets. Example: cat ids [6, 16, 3, 7] give [[16,
     * 7], [6], [3]].
     */
    private List<List<ShoppingCartBean.ResultBean.GoodsBean>> groupGoodsByCategory(List<ShoppingCartBean.ResultBean.GoodsBean> cartEntityList) {
        List<List<ShoppingCartBean.ResultBean.GoodsBean>> listAllShoppingGroup = new ArrayList<>();

        List<ShoppingCartBean.ResultBean.GoodsBean> commodityList0 = new ArrayList<>(); // cat_id = 7 or 16
        List<ShoppingCartBean.ResultBean.GoodsBean> commodityList1 = new ArrayList<>(); // cat_id = 6
        List<ShoppingCartBean.ResultBean.GoodsBean> commodityList2 = new ArrayList<>(); // cat_id = 9
        List<ShoppingCartBean.ResultBean.GoodsBean> commodityList3 = new ArrayList<>(); // cat_id = 10
        List<ShoppingCartBean.ResultBean.GoodsBean> commodityList4 = new ArrayList<>(); // cat_id = 11
        List<ShoppingCartBean.ResultBean.GoodsBean> commodityList5 = new ArrayList<>(); //其他

        for (ShoppingCartBean.ResultBean.GoodsBean cartEntity : cartEntityList) {
            if ("7".equals(cartEntity.getCat_id()) || "16".equals(cartEntity.getCat_id())) {
                commodityList0.add(cartEntity);
            } else if ("6".equals(cartEntity.getCat_id())) {
                commodityList1.add(cartEntity);
            } else if ("9".equals(cartEntity.getCat_id())) {
                commodityList2.add(cartEntity);
            } else if ("10".equals(cartEntity.getCat_id())) {
                commodityList3.add(cartEntity);
            } else if ("11".equals(cartEntity.getCat_id())) {
                commodityList4.add(cartEntity);
            } else {
                commodityList5.add(cartEntity);
            }
        }

        if (commodityList0.size() != 0) {
            listAllShoppingGroup.add(commodityList0);
        }
        if (commodityList1.size() != 0) {
            listAllShoppingGroup.add(commodityList1);
        }
        if (commodityList2.size() != 0) {
            listAllShoppingGroup.add(commodityList2);
        }
        if (commodityList3.size() != 0) {
            listAllShoppingGroup.add(commodityList3);
        }
        if (commodityList4.size() != 0) {
            listAllShoppingGroup.add(commodityList4);
        }
        if (commodityList5.size() != 0) {
            listAllShoppingGroup.add(commodityList5);
        }
        return listAllShoppingGroup;
    }

    /**
     * Fetches the member's coupons and, among those whose isUsed() is true, looks for one whose
     * code equals selectedCoupon's code; a match refreshes selectedCoupon and couponDiscount. It
     * requires selectedCoupon to be non-null, which onLoad ensures. If nothing matches, the
     * previous coupon and discount stay.
     */
    public void loadCouponList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("source", "ts");
        params.put("platform", "ts");
        params.put("is_fastbuy", isFastBuy ? "1" : "0");


        HttpHelper.postSigned(AppConstants.ApiUrls.COUPON_LIST,
                params, new BaseHttpCallback() {
                    @Override
                    public void onSuc(Object msg) {
                        handleResponse((String) msg);
                    }

                    public void handleResponse(String msg) {
                        Log.d("", "good_list:  " + msg);
                        try {
                            CouponInfo couponEntity = JsonUtils.fromJsonType(msg, new TypeToken<CouponInfo>() {
                            }.getType());
                            List<CouponInfo.Coupon> useLists = new ArrayList<>();
                            for (int i = 0; couponEntity.getResult() != null && i < couponEntity.getResult().size(); i++) {
                                if (couponEntity.getResult().get(i).isUsed()) {
                                    useLists.add(couponEntity.getResult().get(i));
                                    if (selectedCoupon.getCoupon().equals(couponEntity.getResult().get(i).getCoupon())) {
                                        selectedCoupon = couponEntity.getResult().get(i);
                                        couponDiscount = selectedCoupon.getDiscount();
                                        break;
                                    }
                                }
                            }
                            loadDefaultAddress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErr(Throwable e, boolean isOnCallback) {
                        dismissProgress();
                        // On an HTTP error it shows the "message" field of the error body as a
                        // toast, if the body is JSON and has that field.
                        if (e instanceof HttpException) { // 网络错误
                            HttpException httpEx = (HttpException) e;
                            try {
                                String msg = httpEx.getResult();
                                JSONObject json = new JSONObject(msg);
                                if (json.has("message")) {
                                    String str = json.getString("message");
                                    ToastUtils.showToast(x.app(), str);
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
