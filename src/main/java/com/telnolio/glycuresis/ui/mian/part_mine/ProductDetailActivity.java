/*
 * Shows one redeemable product fetched by its good_id, lets a logged-in user set or edit a
 * delivery address, and places a points exchange order. onCreate binds the views, reads the intent
 * extras, starts the detail request and attaches the click listeners. The request's success
 * handler stores the parsed ProductBean and its image list. showProduct then fills the views,
 * decides whether the exchange button stays active and attaches the image adapter. Address edits
 * go to RecipientAddressActivity through startActivityForResult and come back in onActivityResult,
 * keyed by the shared KEY_ constants. Confirming the exchange dialog posts an order and, on
 * success, replaces this screen with SucceedExchangeActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.ProductBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * description：产品详情页面
 */

public class ProductDetailActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    public static final String TAG = "ProductDetailActivity";
    /**
     * Intent flag values that RecipientAddressActivity adds to its result: ADDRESS_RESULT_FLAG
     * marks a saved address and ADDRESS_BACK_FLAG a plain exit. onActivityResult applies only the
     * former.
     */
    public static final int ADDRESS_RESULT_FLAG = 10086;
    public static final int ADDRESS_BACK_FLAG = 10010;
    /**
     * Request and result codes for the address round trip; both must match in onActivityResult
     * before the returned data is read.
     */
    public static final int REQUEST_CODE_ADDRESS = 100;
    public static final int RESULT_CODE_ADDRESS = 101;
    /**
     * Extra keys shared with RecipientAddressActivity, used both for the prefilled address sent to
     * it and for the address it sends back.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_DISTRICT = "district";
    private ImageView backButton;
    private TextView titleView;
    private ImageView bannerView;
    private TextView nameView;
    private TextView integralView;
    private TextView restView;
    private TextView freightView;
    private ListViewInScrollView goodsList;
    private LinearLayout noAddressLayout;
    private RelativeLayout layoutAddress;
    private ImageView addressDetailIcon;
    private TextView addressInfoView;
    private TextView receiverNameView;
    private TextView phoneView;
    private TextView addressView;
    private LinearLayout picsLayout;
    private TextView endTimeView;
    private TextView exchangeView;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private String address = "xxxxxx路xxxxxx号xxxxxxx";
    private int goodId;
    private Context context = this;
    /**
     * Starts as the number parsed from the "total" extra and is replaced by the point value in the
     * loaded detail; showProduct compares it with the item's change_points.
     */
    private int userPoint;
    /**
     * Replaced by the parsed server response; showExchangeDialog reads its result for the point
     * cost and to check that a detail has arrived.
     */
    private ProductBean product;
    /**
     * Image list behind ProductAdapter; it is assigned from the response before showProduct
     * creates the adapter.
     */
    private List<ProductBean.ResultBean.ImagesBean> images;
    private ProductBean.ResultBean productResult;
    /**
     * Built on the first exchange tap and reused afterwards, so its message keeps the point cost
     * read at that time.
     */
    private ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        // Views must be bound before initData sets the title and before the listeners are
        // attached. The detail request returns asynchronously, so showProduct runs after
        // setClickListeners.
        onLoad();
        initData();
        loadGoodDetail();
        setClickListeners();
    }

    private void onLoad() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        bannerView = (ImageView) findViewById(R.id.banner);
        nameView = (TextView) findViewById(R.id.tv_product_name);
        integralView = (TextView) findViewById(R.id.tv_integral);
        restView = (TextView) findViewById(R.id.tv_rest);
        freightView = (TextView) findViewById(R.id.tv_freight);
        noAddressLayout = (LinearLayout) findViewById(R.id.layout_no_address);
        addressDetailIcon = (ImageView) findViewById(R.id.iv_address_detail);
        addressInfoView = (TextView) findViewById(R.id.address_info);
        receiverNameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        layoutAddress = (RelativeLayout) findViewById(R.id.layout_address);
        picsLayout = (LinearLayout) findViewById(R.id.layout_pics);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        exchangeView = (TextView) findViewById(R.id.tv_exchange);
        provinceView = (TextView) findViewById(R.id.tv_province);
        cityView = (TextView) findViewById(R.id.tv_city);
        districtView = (TextView) findViewById(R.id.tv_district);
        goodsList = (ListViewInScrollView) findViewById(R.id.lv_goods);
    }

    private void initData() {
        titleView.setText(getString(R.string.commodity_detail));
        Intent intent = getIntent();
        // -1 when the extra is absent; that value is still sent as the good_id parameter.
        goodId = intent.getIntExtra("good_id", -1);
        String total = intent.getStringExtra("total");
        // A missing or non-numeric total leaves userPoint at 0, and showProduct overwrites it with
        // the server value anyway.
        try {
            userPoint = Integer.parseInt(total);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //此处的ProductBean为接收商品详情的对象
        product = new ProductBean();
        productResult = new ProductBean.ResultBean();
        productResult.setChange_points(100);

    }

    /**
     * Posts good_id to the detail endpoint and keeps a progress indicator visible until either
     * callback runs.
     */
    private void loadGoodDetail() {// 商品详情
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", "" + goodId);
        HttpHelper.postBody("https://api.glucoshop.example/webapp/Goodsindex/read", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            private void handleResponseStatus(String result) {
                Log.d("", "good_read: " + result);
                dismissProgress();
                // Parses the whole body into ProductBean. images must be set here because
                // ProductAdapter reads that field once showProduct attaches it.
                product = (ProductBean) JsonUtils.fromJsonType(result, new TypeToken<ProductBean>() {
                }.getType());
                images = product.getResult().getImages();
                //受助商品详情后对各项数据的处理
                showProduct(product);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                // Only HttpException errors whose body has a "message" field show a toast. Any other failure
                // just hides the progress indicator.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject object = new JSONObject(result);
                        if (object.has("message")) {
                            String message = object.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        noAddressLayout.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
    }

    private void showProduct(ProductBean productBean) {
        // The server's point balance replaces the value taken from the intent, so the
        // affordability check below uses it.
        userPoint = productBean.getResult().getPoint();
        nameView.setText(productBean.getResult().getGood_name());
        integralView.setText(productBean.getResult().getChange_points() + "");

        restView.setText(productBean.getResult().getGood_num() + "");
        // The address counts as missing only when both province and city are empty strings. In
        // that case the prompt layout replaces the address card, which also makes
        // showExchangeDialog refuse to go on.
        if ("".equals(productBean.getResult().getConsignee().getConsignee_pro()) && "".equals(productBean.getResult().getConsignee().getConsignee_city())) {
            noAddressLayout.setVisibility(View.VISIBLE);
            layoutAddress.setVisibility(View.GONE);
        } else {
            phoneView.setText(productBean.getResult().getConsignee().getConsignee_phone());
            receiverNameView.setText(productBean.getResult().getConsignee().getConsignee_name());
            // provinceView holds the full joined line. For example, province P, city C, area D and
            // address A give "P C D A", and onClick later recovers "P" with split(" ")[0].
            provinceView.setText(productBean.getResult().getConsignee().getConsignee_pro() + " " + productBean.getResult().getConsignee().getConsignee_city() + " " + productBean.getResult().getConsignee().getConsignee_area() + " " + productBean.getResult().getConsignee().getConsignee_addr());
            cityView.setText(productBean.getResult().getConsignee().getConsignee_city());
            districtView.setText(productBean.getResult().getConsignee().getConsignee_area());
            addressView.setText(productBean.getResult().getConsignee().getConsignee_addr());
            noAddressLayout.setVisibility(View.GONE);
            layoutAddress.setVisibility(View.VISIBLE);
        }
        endTimeView.setText(productBean.getResult().getShelf_time());
        Log.d(TAG, "setData2View: " + productBean.getResult().getImage_cover_url());
        Glide.with(context).load(productBean.getResult().getImage_cover_url()).error(R.mipmap.ic_img_loading_80).into(bannerView);
        // Logged-out users keep the default button, so a tap leads to registration. For logged-in
        // users, status 3 shows the exchange_end text and status 2 shows exchange_complete.
        // Otherwise a balance below change_points (for example 50 against 100) shows
        // integral_no_enough. Each case greys the button and disables clicks; setClickable(false)
        // holds because it runs after setOnClickListener, which makes the view clickable.
        if (!User.getInstance().isLogout()) {
            if (productBean.getResult().getStatus() == 3) {
                exchangeView.setBackgroundResource(R.drawable.btn_unclick_bg_test_again);
                exchangeView.setText(getString(R.string.exchange_end));
                exchangeView.setClickable(false);
            } else if (productBean.getResult().getStatus() == 2) {
                exchangeView.setBackgroundResource(R.drawable.btn_unclick_bg_test_again);
                exchangeView.setText(getString(R.string.exchange_complete));
                exchangeView.setClickable(false);
            } else if (userPoint < productBean.getResult().getChange_points()) {
                exchangeView.setBackgroundResource(R.drawable.btn_unclick_bg_test_again);
                exchangeView.setText(getString(R.string.integral_no_enough));
                exchangeView.setClickable(false);
            }
        }
        // The adapter draws one row for each entry in images.
        ProductAdapter adapter = new ProductAdapter();
        goodsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both this button and the system back key post a FirstEvent("back"), so EventBus
            // subscribers learn the screen is closing.
            case R.id.iv_left:
                finish();
                EventBus.getDefault().post(new FirstEvent("back"));
                break;
            case R.id.layout_no_address:
                // Both address entries require login; an anonymous tap opens registration instead.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(context);
                } else {
                    AnalyticsUtils.onEvent(context, "104_003008",  null);

                    // No extras are sent here, so RecipientAddressActivity opens with an empty
                    // form.
                    intent = new Intent(this, RecipientAddressActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                }
                break;
            case R.id.layout_address:
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(context);
                } else {
                    AnalyticsUtils.onEvent(context, "104_003008",  null);

                    intent = new Intent(this, RecipientAddressActivity.class);
                    intent.putExtra(KEY_NAME, receiverNameView.getText().toString());
                    intent.putExtra(KEY_PHONE, phoneView.getText().toString());
                    // Only the first space-separated token of the joined line is the province; the
                    // other parts come from their own views.
                    intent.putExtra(KEY_PROVINCE, provinceView.getText().toString().split(" ")[0]);
                    intent.putExtra(KEY_CITY, cityView.getText().toString());
                    intent.putExtra(KEY_DISTRICT, districtView.getText().toString());
                    intent.putExtra(KEY_ADDRESS, addressView.getText().toString());
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                }
                break;
            case R.id.tv_exchange:
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(context);
                } else {
                    AnalyticsUtils.onEvent(context, "104_003009",  null);

                    showExchangeDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new FirstEvent("back"));
    }

    private void showExchangeDialog() {
        // isShown is true while the no-address prompt is displayed, so an exchange needs an
        // address first.
        if (noAddressLayout.isShown()) {
            ToastUtils.showToast(getString(R.string.please_input_recepted_info));
            return;
        }
        // Returns without a dialog when the product holds no result.
        if (product.getResult() == null) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(getString(R.string.confirm_use_integral_to_exchange, product.getResult().getChange_points()));
            confirmDialog.setYesButton("确认", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    exchangeGood(confirmDialog);
                }
            });
            confirmDialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Posts the order for goodId, with a TipsHttpCallback built on this activity.
     */
    private void exchangeGood(final ConfirmDialog dialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("good_id", "" + goodId);
        HttpHelper.postBody("https://api.glucoshop.example/webapp/Orderindex/add", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            // On success the confirm dialog is closed and this screen is finished after starting
            // SucceedExchangeActivity, so it is no longer on the back stack.
            private void handleResponseStatus(String result) {
                Log.d(TAG, "order: " + result);
                dialog.dismiss();
                Intent intent = new Intent(context, SucceedExchangeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // A failure leaves the dialog open; only an HttpException whose body has a message
                // field produces a toast.
                dismissProgress();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject object = new JSONObject(result);
                        if (object.has("message")) {
                            String message = object.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data is applied only when the request code, the result code and the
        // ADDRESS_RESULT_FLAG flags value all match. A back press in RecipientAddressActivity
        // returns ADDRESS_BACK_FLAG and leaves the current address untouched. getFlags is compared
        // for equality, which holds because the returning intent is created fresh with that single
        // addFlags call.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_CODE_ADDRESS) {
            if (data.getFlags() == ADDRESS_RESULT_FLAG) {
                phoneView.setText(data.getStringExtra(KEY_PHONE));
                receiverNameView.setText(data.getStringExtra(KEY_NAME));
                // Rebuilds the same joined line as showProduct so that a later edit can split the
                // province out again.
                provinceView.setText(data.getStringExtra(KEY_PROVINCE) + " " + data.getStringExtra(KEY_CITY) + " " + data.getStringExtra(KEY_DISTRICT) + " " + data.getStringExtra(KEY_ADDRESS));
                cityView.setText(data.getStringExtra(KEY_CITY));
                districtView.setText(data.getStringExtra(KEY_DISTRICT));
                address = data.getStringExtra(KEY_ADDRESS);
                addressView.setText(address);
                // Switching layouts also lets showExchangeDialog pass its address check.
                noAddressLayout.setVisibility(View.GONE);
                layoutAddress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists the product images from the images field, using a view holder so that recycled rows
     * skip findViewById.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_imgs, parent, false);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            // Glide loads into the recycled row's ImageView and replaces whatever image it held.
            Glide.with(context).load(images.get(position).getImage_url()).into(holder.icon);

            return convertView;
        }

        class ImageViewHolder {

            private ImageView icon;

            public ImageViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_icon);
            }
        }
    }
}
