/*
 * Shows the user's coupons in four tabs, one CouponListFragment per status, and lets the user
 * claim a coupon by typed code or by id. Claim requests are posted signed with the member's mall
 * id. On success an UpdateCoupon event goes out on EventBus and the pager returns to the first
 * tab. The activity stays registered on EventBus from onCreate to onDestroy, so MessageBean events
 * can also trigger claims. showLoading and hideLoading wrap each request around the inherited
 * progress dialog.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.GoodListPagerAdapter2;
import com.telnolio.glycuresis.bean.MessageBean;
import com.telnolio.glycuresis.bean.UpdateCoupon;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.utils.TipDialogUtil;
import com.telnolio.glycuresis.zxing.activity.AddByTwoDimenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:优惠券
 */
public class MyCouponActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.coupon_viewpager)
    ViewPager couponViewPager;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.iv_left)
    ImageView backView;
    @ViewInject(R.id.et_input_code)
    EditText couponCodeEdit;
    @ViewInject(R.id.tv_take)
    TextView takeButton;
    @ViewInject(R.id.iv_scan)
    ImageView scanView;
    @ViewInject(R.id.tv_coupon)
    TextView couponText;

    /**
     * 未使用
     */
    public static final String STATUS_USABLE = "usable";
    public static final String STATUS_USED = "used";
    /**
     * 已过期
     */
    public static final String STATUS_EXPIRED = "expired";
    /**
     * 未领取
     */
    public static final String STATUS_UNRECEIVED = "unreceived";
    /**
     * Titles and fragments are parallel lists: index i of titles labels index i of fragments, so
     * they must be added in pairs.
     */
    private GoodListPagerAdapter2 pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    @ViewInject(R.id.status_view)
    private View statusView;
    /**
     * 优惠券可用类型
     */
    public static final String ORDER_COUPON_USABLE_TYPE = "useable_order_coupon";
    public static final String ORDER_COUPON_UNUSABLE_TYPE = "un_useable_order_coupon";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setupStatusView(this, statusView, true, -1, false);

        // Registered before any claim can start; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setupTabs();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        scanView.setOnClickListener(this);
        couponText.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.tv_coupon:
                TipDialogUtil.showTipDialog(this);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_scan:
                // This activity reads no activity result, so codes arrive only by typed input or
                // through a receive_code MessageBean.
                AddByTwoDimenActivity.start(this, "type_coupon_code");
                break;
            case R.id.tv_take:
                receiveCouponByCode(couponCodeEdit.getText().toString());
                break;
        }
    }

    private void setupTabs() {
        // The order of these additions sets the tab order. The first tab, STATUS_USABLE, is the
        // one a successful claim switches to.
        titles.add("未使用");
        fragments.add(CouponListFragment.newInstance(STATUS_USABLE));

        titles.add("已使用");
        fragments.add(CouponListFragment.newInstance(STATUS_USED));

        titles.add("已过期");
        fragments.add(CouponListFragment.newInstance(STATUS_EXPIRED));

        titles.add("未领取");
        fragments.add(CouponListFragment.newInstance(STATUS_UNRECEIVED));

        // The tab strip is hidden when there are fewer than two pages.
        if (fragments.size() == 0 || fragments.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new GoodListPagerAdapter2(getSupportFragmentManager(), titles, fragments);
        couponViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(couponViewPager);
    }

    private void receiveCouponByCode(final String couponCode) {
        // An empty or null code stops here with a toast before the loading dialog is shown, so
        // threadCount is not incremented.
        if (TextUtils.isEmpty(couponCode)) {
            ToastUtils.show("请输入优惠券码");
            return;
        }
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("member_id", User.getInstance().getMemberMallId());
        param.put("coupon", couponCode);
        // Signed POST with member_id and coupon; both callbacks call hideLoading, pairing it with
        // the showLoading above.
        HttpHelper.postSigned(AppConstants.ApiUrls.couponCodeUrl, param, new BaseHttpCallback() {

            @Override
            public void onSuc(final Object obj) {
                handleReceiveResult((String)obj);
            }

            @Override
            public void onErr(Throwable exp, boolean isOnCallback) {
                hideLoading();
                ToastUtils.show(getString(R.string.receive_coupon_fail));
            }

            public void handleReceiveResult(final String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when status is missing or not numeric, which counts as
                    // failure. The server's message is shown either way, and only status 1 posts
                    // UpdateCoupon and jumps the pager to the unused tab.
                    int status = jsonObject.optInt("status");
                    ToastUtils.show(jsonObject.optString("message"));
                    hideLoading();
                    if (status == 1) {
                        EventBus.getDefault().post(new UpdateCoupon());
                        couponViewPager.setCurrentItem(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Claims by coupon id instead of by code; the response is handled exactly as in
     * receiveCouponByCode.
     */
    private void receiveCoupon(final String cpnsId) {
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("member_id", User.getInstance().getMemberMallId());
        param.put("cpns_id", cpnsId);
        HttpHelper.postSigned(AppConstants.ApiUrls.receiveCouponUrl, param, new BaseHttpCallback() {

            @Override
            public void onSuc(final Object obj) {
                handleReceiveResult((String)obj);
            }

            @Override
            public void onErr(Throwable exp, boolean isOnCallback) {
                hideLoading();
                ToastUtils.show(getString(R.string.receive_coupon_fail));
            }

            public void handleReceiveResult(final String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    ToastUtils.show(jsonObject.optString("message"));
                    hideLoading();
                    if (status == 1) {
                        EventBus.getDefault().post(new UpdateCoupon());
                        couponViewPager.setCurrentItem(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing once the activity is destroyed. Otherwise it counts the request in the
     * inherited threadCount and shows the dialog only if it is not already showing, so overlapping
     * requests share one dialog.
     */
    public void showLoading() {
        if (isActivityInvalid()) {
            return;
        }
        threadCount++;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Decrements threadCount and dismisses the dialog without checking the count, then resets the
     * message to the loading string for the next show.
     */
    public void hideLoading() {
        threadCount--;
        progressDialog.dismiss();
        progressDialog.setMessage(getString(R.string.loading));
    }

    /**
     * 判断当前Activity是否performDestroy了
     */
    private boolean isActivityInvalid() {
        if (this == null) {
            return true;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices this check
        // always reports the activity as valid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * 接受优惠券
     */
    @Subscribe
    public void onMessageEvent(MessageBean event) {
        // Two independent checks: type "receive" claims by cpns id, while "receive_code" passes
        // that same cpns id field as a coupon code. Other types are ignored.
        String e = event.getType();
        if (e.equals("receive")) {
            receiveCoupon(event.getCpns_id());
        }
        if (e.equals("receive_code")) {
            receiveCouponByCode(event.getCpns_id());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts this screen from any activity with no extras.
     */
    public static void start(final Activity context) {
        Intent i = new Intent();
        i.setClass(context, MyCouponActivity.class);
        context.startActivity(i);

    }
}
