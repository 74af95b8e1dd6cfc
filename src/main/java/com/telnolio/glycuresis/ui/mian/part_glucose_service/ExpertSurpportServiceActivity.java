package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ExpertListAdapter;
import com.telnolio.glycuresis.bean.ExpertSurpportServiceBean;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专家服务介绍: 图文咨询或个性化服务(由 "which" 区分)的介绍图片和价格, 立即购买进入 PayWayActivity.
 * 图文咨询为 type 1, 个性化服务为 type 2 (带 plan_id).
 */
public class ExpertSurpportServiceActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.iv_icon)
    private ImageView expertIcon;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.lv_service)
    private ListView serviceListView;
    @ViewInject(R.id.tv_money)
    private TextView moneyText;
    @ViewInject(R.id.btn_buy_now)
    private Button buyNowButton;

    private ArrayList<ExpertSurpportServiceBean> services = new ArrayList<>();
    private ExpertListAdapter adapter;
    private int expertId;
    private int planId;
    private int planType;
    private String money;

    ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_ts).setFailureDrawableId(R.mipmap.ic_m_head_ts).setFadeIn(true).setUseMemCache(true).setCircular(false).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_surpport_service);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        String which = getIntent().getStringExtra("which");
        expertId = getIntent().getIntExtra("expert_id", 0);
        planId = getIntent().getIntExtra("plan_id", 0);
        planType = getString(R.string.wellness_plan).equals(which) ? 2 : 1;
        TitleBarViews.setupIconTitleBar(topBar, this, null, which);
        // 与 GraphicAdapter 的共享元素名一致, 头像和名字从列表动画过来
        ViewCompat.setTransitionName(expertIcon, "graphic_icon");
        ViewCompat.setTransitionName(nameText, "graphic_title");

        adapter = new ExpertListAdapter(this, services);
        serviceListView.setAdapter(adapter);
        buyNowButton.setOnClickListener(this);
        loadService();
    }

    /**
     * 获取服务介绍: 专家、价格(有优惠价时用优惠价)和介绍图片
     */
    private void loadService() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("expert_id", expertId + "");
        params.put("type", planType + "");
        if (planType == 2) {
            params.put("plan_id", planId + "");
        }
        HttpHelper.getParams("http://api.health-service.example/webapp/service/serviceInfo", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                handleResponse((String) object);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    nameText.setText(result.getString("name"));
                    titleText.setText(result.getString("positional_titles"));
                    x.image().bind(expertIcon, result.getString("head_portrait"), imageOptions);
                    double price = result.getDouble("price");
                    double preferentialPrice = result.optDouble("preferential_price", 0);
                    money = HealthCalc.formatTwoDecimals(preferentialPrice != 0 ? preferentialPrice : price);
                    moneyText.setText(getString(R.string.x_money, money));
                    JSONArray images = result.getJSONArray("images");
                    services.clear();
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject image = images.getJSONObject(i);
                        services.add(new ExpertSurpportServiceBean(image.getString("image_id"), image.getString("l_url")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    LogUtils.logError(getString(R.string.error_format_json, "http://api.health-service.example/webapp/service/serviceInfo"));
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                report("http://api.health-service.example/webapp/service/serviceInfo", ex, new HashMap<String, String>());
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_buy_now:
                // 价格未取到时不能购买
                if (money == null) {
                    return;
                }
                Intent intent = new Intent(this, PayWayActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("id", expertId);
                intent.putExtra("plan_id", planId);
                intent.putExtra("planType", planType);
                ActivityJumper.startActivityAfterLogin(this, intent);
                break;
        }
    }
}
