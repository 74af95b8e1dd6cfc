/*
 * Shows the shipment of one order. onCreate reads the order id from the launching intent, binds
 * the views, builds the list adapter and then posts a signed request for the logistics record. The
 * success callback parses the JSON response into the goods header, courier details, one
 * highlighted delivery stage and the trace list. The trace list is the same ArrayList the adapter
 * was built on, refilled in place and followed by notifyDataSetChanged. So initViews must run
 * before loadLogistics, and the list must not be reassigned.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.LogisticsAdapter;
import com.telnolio.glycuresis.bean.LogisticsBean;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @function 查看物流
 */

public class CheckLogisticsActivity extends AppCompatActivity implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    TextView centerTitle;
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.tv_company)
    TextView company;
    @ViewInject(R.id.tv_phone)
    TextView phone;
    @ViewInject(R.id.tv_id)
    TextView trackingId;
    @ViewInject(R.id.tv_receipt_address)
    TextView receiptAddress;
    @ViewInject(R.id.lv_logistics)
    ListViewInScrollView logisticsList;
    @ViewInject(R.id.tv_goods_count)
    TextView goodsCountText;
    @ViewInject(R.id.iv_goods)
    ImageView goodsImage;
    @ViewInject(R.id.tv_no_send)
    TextView noSendText;
    @ViewInject(R.id.tv_tran)
    TextView transitText;
    @ViewInject(R.id.tv_had_receipt)
    TextView receivedText;
    @ViewInject(R.id.view_point1)
    View point1;
    @ViewInject(R.id.view_point2)
    View point2;
    @ViewInject(R.id.tv_send_add)
    TextView consignorText;
    @ViewInject(R.id.tv_receipt_add)
    TextView consigneeText;
    @ViewInject(R.id.view_line_1)
    View line1;
    @ViewInject(R.id.view_line_21)
    View line21;
    @ViewInject(R.id.view_line_22)
    View line22;
    @ViewInject(R.id.view_point3)
    View point3;
    @ViewInject(R.id.view_line_3)
    View line3;
    /**
     * Shared with LogisticsAdapter. parseLogisticsResponse clears and refills this instance rather
     * than replacing it.
     */
    private List<LogisticsBean> logisticsItems = new ArrayList<>();
    private LogisticsAdapter adapter;
    /**
     * Formats trace times as date and time to the second, in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_logistics);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Read from the extra order_id and passed unchanged as the order_id request parameter.
        orderId = getIntent().getStringExtra("order_id");
        initViews();
        loadLogistics();
    }

    private void loadLogistics() {
        final Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // The callback gets the response body as an Object and casts it to String before parsing.
        HttpHelper.postSigned(AppConstants.ApiUrls.CHECK_LOGISTICS, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseLogisticsResponse((String) result);
            }

            // Errors are ignored, so on failure the screen keeps whatever the views showed after
            // initViews, with an empty trace list.
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }

            // Expects result to hold goods and delivery objects; goods_pic and Traces may be missing
            // or empty. The opt calls return null when these are missing, and only
            // JSONException is caught below.
            public void parseLogisticsResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject res = jsonObject.optJSONObject("result");
                    JSONObject goods = res.optJSONObject("goods");
                    goodsCountText.setText(CheckLogisticsActivity.this.getString(R.string.goods_count, goods.optString("goods_num")));
                    JSONArray goodsImageArray = goods.optJSONArray("goods_pic");
                    // Only the first goods_pic entry is shown. url stays null when the array or
                    // its first object is missing, and the same drawable serves as placeholder and
                    // error image.
                    JSONObject goodsImageObject = goodsImageArray == null ? null : goodsImageArray.optJSONObject(0);
                    String url = goodsImageObject == null ? null : goodsImageObject.optString("m_url");
                    Glide.with(CheckLogisticsActivity.this).load(url).error(R.mipmap.pd_img_itme_nor).placeholder(R.mipmap.pd_img_itme_nor).into(goodsImage);
                    consignorText.setText(goods.optString("Consignor"));
                    consigneeText.setText(goods.optString("Consignee"));
                    JSONObject delivery = res.optJSONObject("delivery");
                    company.setText(delivery.optString("logi_name"));
                    phone.setText(delivery.optString("logi_tel"));
                    trackingId.setText(delivery.optString("LogisticCode"));
                    receiptAddress.setText(delivery.optString("ConsigneeAddr"));
                    // State "3" is tested first, so a received shipment shows as received whatever
                    // DeliveryState says. DeliveryState "1" selects in transit, and any other
                    // combination, missing fields included, highlights the not-shipped stage.
                    if ("3".equals(delivery.optString("State"))) {
                        showReceivedStatus();
                    } else if ("1".equals(delivery.optString("DeliveryState"))) {
                        showDeliveringStatus();
                    } else {
                        showNotShippedStatus();
                    }
                    JSONArray tracesArray = delivery.optJSONArray("Traces");
                    logisticsItems.clear();
                    // The null check sits in the loop condition, so a missing Traces array leaves
                    // the list empty after the clear.
                    for (int i = 0; tracesArray != null && i < tracesArray.length(); i++) {
                        JSONObject traceObj = tracesArray.optJSONObject(i);
                        LogisticsBean bean = new LogisticsBean();
                        bean.setInfo(traceObj.optString("AcceptStation"));
                        // AcceptTime is read as seconds and scaled to milliseconds for
                        // SimpleDateFormat: 1500000000 becomes 1500000000000. A missing value
                        // reads as 0 and formats as the epoch.
                        long time = traceObj.optLong("AcceptTime") * 1000;
                        bean.setTime(format.format(time));
                        logisticsItems.add(bean);
                    }
                    // Needed after the in-place refill so the ListView redraws with the new items.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each of the three show methods turns one stage label white on the green bar background and
     * fills that stage's dot. Only one of them runs per response.
     */
    private void showReceivedStatus() {
        receivedText.setTextColor(getResources().getColor(R.color.white));
        receivedText.setBackgroundResource(R.drawable.bg_round_green_top_bar);
        point3.setBackgroundResource(R.drawable.green_05d380_circle_bg1);
    }

    private void showDeliveringStatus() {
        transitText.setTextColor(getResources().getColor(R.color.white));
        transitText.setBackgroundResource(R.drawable.bg_round_green_top_bar);
        point2.setBackgroundResource(R.drawable.green_05d380_circle_bg1);
    }

    private void showNotShippedStatus() {
        noSendText.setTextColor(getResources().getColor(R.color.white));
        noSendText.setBackgroundResource(R.drawable.bg_round_green_top_bar);
        point1.setBackgroundResource(R.drawable.green_05d380_circle_bg1);
    }

    private void initViews() {
        centerTitle.setText(getString(R.string.check_logistics));
        ivLeft.setOnClickListener(this);
        // The adapter keeps the logisticsItems reference, so it must exist before any response
        // arrives.
        adapter = new LogisticsAdapter(this, logisticsItems);
        logisticsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered for clicks, and it leaves through onBackPressed.
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }
}
