package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务详情: 按订单号(order_sn)显示一个已购服务的方案、专家、服务时间、金额和状态.
 */
public class ServiceDetailsActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.iv_expert_img)
    private ImageView expertImage;
    @ViewInject(R.id.tv_name_service)
    private TextView schemeText;
    @ViewInject(R.id.tv_expert_name)
    private TextView expertNameText;
    @ViewInject(R.id.tv_expert_title)
    private TextView expertTitleText;
    @ViewInject(R.id.tv_service_time)
    private TextView timeText;
    @ViewInject(R.id.tv_price)
    private TextView priceText;
    @ViewInject(R.id.tv_order_sn)
    private TextView orderSnText;
    @ViewInject(R.id.tv_service)
    private TextView statusText;

    private String orderSn;

    ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head2x).setFailureDrawableId(R.mipmap.ic_m_head2x).setFadeIn(true).setUseMemCache(true).setCircular(false).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.service_details));

        orderSn = getIntent().getStringExtra("order_sn");
        // 1 服务中, 其他为已结束, 与服务列表一致
        showStatus(getIntent().getIntExtra("service_status", 0));
        orderSnText.setText(orderSn);
        loadDetail();
    }

    private void showStatus(int serviceStatus) {
        statusText.setText(serviceStatus == 1 ? "服务中" : "已结束");
    }

    private void loadDetail() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);
        HttpHelper.getParams("http://api.health-service.example/webapp/service/serviceDetail", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    schemeText.setText(result.getString("scheme_name"));
                    expertNameText.setText(result.getString("expert_name"));
                    expertTitleText.setText(result.getString("positional_titles"));
                    priceText.setText("￥" + result.getString("pay_money"));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String start = format.format(new Date(GlucoseTimeUtil.secondsToMillis(result.getString("start_time"))));
                    String end = format.format(new Date(GlucoseTimeUtil.secondsToMillis(result.getString("end_time"))));
                    timeText.setText(start + " 至 " + end);
                    showStatus(result.getInt("service_status"));
                    x.image().bind(expertImage, result.getString("head_portrait"), imageOptions);
                } catch (JSONException e) {
                    LogUtils.logError(getString(R.string.error_format_json, "http://api.health-service.example/webapp/service/serviceDetail"));
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                report("http://api.health-service.example/webapp/service/serviceDetail", ex, new HashMap<String, String>());
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
