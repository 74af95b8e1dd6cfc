/*
 * Shows the details of one points-exchange order. The order id from the "order_id" extra is posted
 * to the order read endpoint, the response is parsed into an OrderDetialBean, and showOrder fills
 * the consignee, goods, order and delivery fields. The delivery status decides whether the
 * logistics rows or the tip text are visible. On an HTTP error, a "message" field in the JSON
 * error body is shown as a toast. The hotline row opens the phone dialer.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.OrderDetialBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class ExchangeDetialActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    public static final String TAG = "ExchangeDetialActivity";

    private ImageView backView;

    private TextView titleView;

    private TextView nameView;

    private TextView phoneView;

    private TextView addressView;

    private ImageView goodsImageView;

    private TextView goodsNameView;

    private TextView integralView;

    private TextView orderNumberView;

    private TextView exchangeTimeView;

    private TextView statusView;

    private TextView logisticsNameView;

    private LinearLayout nameLayout;

    private TextView logisticsNumberView;

    private LinearLayout numberLayout;

    private TextView tipsView;

    private TextView phoneCallView;

    /**
     * Read from the "order_id" extra; it is -1 when the extra is absent, and that value is still
     * sent to the server.
     */
    private int orderId;

    /**
     * Same object as this; it is used as the Glide context.
     */
    private Context context = ExchangeDetialActivity.this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detial);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        // onLoad fills the view fields before loadOrderDetail sets the title and starts the
        // request that writes into them.
        onLoad();
        loadOrderDetail();
        bindListeners();
    }

    private void onLoad() {
        backView = (ImageView) findViewById(R.id.iv_left);
        goodsImageView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_center);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        exchangeTimeView = (TextView) findViewById(R.id.tv_exchange_time);
        goodsNameView = (TextView) findViewById(R.id.tv_good_name);
        integralView = (TextView) findViewById(R.id.tv_integral);
        statusView = (TextView) findViewById(R.id.tv_status);
        logisticsNameView = (TextView) findViewById(R.id.tv_logistics_name);
        logisticsNumberView = (TextView) findViewById(R.id.tv_logistics_number);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        phoneCallView = (TextView) findViewById(R.id.tv_phone_number);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        numberLayout = (LinearLayout) findViewById(R.id.ll_number);
    }

    private void loadOrderDetail() {
        titleView.setText(R.string.exchange_detials);
        orderId = getIntent().getIntExtra("order_id", -1);
        // The spinner is dismissed in both the success and the error callback.
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", "" + orderId);
        HttpHelper.postBody("https://api.health-service.example/webapp/Orderindex/read", map, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object o) {
                handleResponseStatus((String) o);
            }

            public void handleResponseStatus(String response) {
                OrderDetialBean detialBean = (OrderDetialBean) JsonUtils.fromJsonType(response, new TypeToken<OrderDetialBean>() {
                }.getType());
                // The view is filled before the spinner closes, so the user sees the finished page
                // when it disappears.
                showOrder(detialBean);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // The progress is closed first. Only an HttpException whose body is JSON with a
                // "message" key produces a toast; other failures show nothing from this override.
                dismissProgress();
                if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    try {
                        String originResult = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(originResult);
                        if (jsonObject.has("message")) {
                            String errorMessage = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        phoneCallView.setOnClickListener(this);
    }

    private void showOrder(OrderDetialBean bean) {
        nameView.setText(bean.getResult().getConsignee_name());
        phoneView.setText(bean.getResult().getConsignee_phone());
        // Province, city, area and street are joined with two spaces between each part.
        addressView.setText(bean.getResult().getConsignee_pro() + "  " + bean.getResult().getConsignee_city() + "  " +
                bean.getResult().getConsignee_area() + "  " + bean.getResult().getConsignee_addr());
        // Glide shows the ic_img_loading_80 drawable when the goods image fails to load.
        Glide.with(context).load(bean.getResult().getGoods().getImage_url()).error(R.mipmap.ic_img_loading_80).into(goodsImageView);
        goodsNameView.setText(bean.getResult().getGoods().getGood_name());
        // Appending "" passes a String; a bare int would be taken as a string resource id.
        integralView.setText(bean.getResult().getGoods().getChange_points() + "");
        orderNumberView.setText(bean.getResult().getOrder_sn());
        exchangeTimeView.setText(bean.getResult().getChange_time());
        // A delivery_status of 0 hides both logistics rows and shows the tip. A status of 1 shows
        // the rows with carrier and tracking number and hides the tip. Any other value leaves the
        // status text and visibility as the layout set them.
        if (bean.getResult().getDelivery_status() == 0) {
            statusView.setText("未发货");
            nameLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        } else if (bean.getResult().getDelivery_status() == 1) {
            statusView.setText("已发货");
            nameLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            logisticsNameView.setText(bean.getResult().getLogistics_company());
            logisticsNumberView.setText(bean.getResult().getTracking_number());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_phone_number:
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }
}
