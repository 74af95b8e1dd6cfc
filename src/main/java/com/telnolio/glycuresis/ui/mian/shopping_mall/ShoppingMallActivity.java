/*
 * Builds the mall screen: a ViewPager with one GoodsListFragment per category fetched from the
 * server, tabs linked to it, and a cart icon with a count badge. onCreate injects views, styles
 * the status bar, registers with EventBus, reads the "position" and optional "cate_id" extras, and
 * then requests the categories. When the categories arrive, the titles and fragments lists are
 * filled in server order and the pager adapter is attached. The cart badge is refreshed on every
 * onResume and on each "add_cart" event, but only for a logged-in user.
 */
package com.telnolio.glycuresis.ui.mian.shopping_mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GoodListPagerAdapter;
import com.telnolio.glycuresis.bean.CateBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingMallActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_cart)
    ImageView cartIcon;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.red_rot_cart_num)
    TextView cartNumText;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.mall_vp)
    ViewPager mallPager;
    @ViewInject(R.id.ll_tab)
    LinearLayout tabContainer;
    private GoodListPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Context context = this;
    /**
     * Tab to select once the categories load. It holds the "position" extra, replaced by the index
     * of the category whose id equals cateId when one matches, and defaults to 0.
     */
    private int position = 0;
    /**
     * Last total_num read from the cart endpoint.
     */
    private int cartCount;
    private String cateId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Registered in onCreate and unregistered in onDestroy, matching the activity's lifetime.
        EventBus.getDefault().register(this);
        onLoad();
        bindClicks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        switch (event.getMsg()) {
            case "add_cart":
                refreshCartCount();
                break;
        }
    }

    private void onLoad() {
        position = getIntent().getIntExtra("position", 0);
        cateId = getIntent().getStringExtra("cate_id");
        loadCategories();
    }

    private void loadCategories() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("platform", "ts");
        HttpHelper.postSigned(AppConstants.ApiUrls.MALL_CATEGORY_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            public void handleResponseStatus(String result) {
                List<CateBean.Cate> cateList = new ArrayList<>();
                CateBean cateBean = JsonUtils.fromJsonType(result, new TypeToken<CateBean>() {
                }.getType());
                // A missing or unparsable response leaves cateList empty, which gives an adapter
                // with no pages.
                if (cateBean != null && cateBean.getResult() != null) {
                    cateList.addAll(cateBean.getResult());
                }
                // Example: categories with ids "10", "20" and "30" and a cateId of "20" give
                // titles and fragments in that order and set position to 1. If no id matches,
                // position keeps its extra value.
                for (int i = 0; cateList != null && i < cateList.size(); i++) {
                    CateBean.Cate c = cateList.get(i);
                    titles.add(c.getCat_name());
                    fragments.add(GoodsListFragment.newInstance(c.getCat_id()));
                    if (!TextUtils.isEmpty(cateId) && c.getCat_id().equals(cateId)) {
                        position = i;
                    }

                }
                // With fewer than two categories there is nothing to switch between, so the tab
                // row is hidden.
                if (fragments.size() == 0 || fragments.size() == 1) {
                    tabLayout.setVisibility(View.GONE);
                }
                adapter = new GoodListPagerAdapter(getSupportFragmentManager(), titles, fragments);
                mallPager.setAdapter(adapter);
                // setupWithViewPager creates the tabs from the adapter, so the tab lookup must
                // come after it. getTabAt returns null for a position beyond the tab count, and in
                // that case no tab is selected.
                tabLayout.setupWithViewPager(mallPager);
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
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
        // Refreshes the badge each time the activity returns to the foreground, for example after
        // a visit to the cart.
        refreshCartCount();
    }

    private void bindClicks() {
        ivLeft.setOnClickListener(this);
        cartIcon.setOnClickListener(this);
    }

    private void refreshCartCount() {
        // For a logged-out user no request is made, so the badge keeps whatever state it had.
        if (!User.getInstance().isLogout()) {
            Map<String, String> params = new HashMap<>();
            params.put("member_id", User.getInstance().getMemberMallId());
            params.put("source", "ts");
            HttpHelper.postSigned(AppConstants.ApiUrls.CART_NUM, params, new BaseHttpCallback() {
                @Override
                public void onSuc(Object result) {
                    handleResponse((String) result);
                }

                public void handleResponse(String result) {
                    Log.d("", "order_num_123:  " + result);
                    try {
                        JSONObject response = new JSONObject(result);
                        JSONObject resultObj = response.getJSONObject("result");
                        // optInt gives 0 when total_num is missing, which hides the badge.
                        cartCount = resultObj.optInt("total_num");
                        if (cartCount == 0) {
                            cartNumText.setVisibility(View.INVISIBLE);
                        } else {
                            // Counts above 99 are capped: 150 shows "99+" and 42 shows "42".
                            cartNumText.setText(cartCount > 99 ? "99+" : cartCount + "");
                            cartNumText.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A response that is not JSON or has no "result" object also hides the
                        // badge.
                        e.printStackTrace();
                        cartNumText.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    cartNumText.setVisibility(View.INVISIBLE);
                    // For an HttpException, the string from getResult() is parsed as JSON and any "message"
                    // field is toasted. Other errors only hide the badge.
                    if (ex instanceof HttpException) {

                        HttpException ex1 = (HttpException) ex;
                        String s_result = ex1.getResult();
                        try {
                            JSONObject j = new JSONObject(s_result);
                            if (j.has("message")) {
                                s_result = j.getString("message");

                                ToastUtils.showToast(x.app(), s_result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_cart:
                AnalyticsUtils.onEvent(this, "101_002031", null);
                EventTracker.markClick(this, "009-01-01");
                Intent intent = new Intent(this, ShoppingCartActivity.class);
                // The cart is opened through startActivityAfterLogin with the activity stored in
                // the context field.
                ActivityJumper.startActivityAfterLogin(context, intent);
                break;
        }
    }

    /**
     * Records a click mark, then launches the activity with cate as "cate_id". No "position" extra
     * is set, so position starts at 0 unless cate matches a category id.
     */
    public static void start(Context context, String cate) {
        EventTracker.markClick(context, "009-01");
        Intent intent = new Intent(context, ShoppingMallActivity.class);
        intent.putExtra("cate_id", cate);
        context.startActivity(intent);
    }
}
