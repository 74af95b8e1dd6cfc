/*
 * Hosts two CouponListFragment tabs, usable and unusable order coupons, both built with the
 * isfastbuy flag from the launching intent. Coupons also come in here: a typed code goes through
 * exchangeCouponCode, and MessageBean events trigger either receiveCoupon by coupon id or the same
 * code exchange. Requests show the inherited progress dialog through onLoad and hide it through
 * hideLoading. A response with status 1 posts UpdateCoupon, which makes the fragments reload. The
 * activity stays registered with EventBus from onCreate until onDestroy.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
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
 * 选择优惠卷
 */

public class SelCouponActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.coupon_viewpager)
    ViewPager couponViewPager;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.status_view)
    private View statusView;
    private GoodListPagerAdapter2 pagerAdapter;

    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_scan)
    ImageView ivScan;
    @ViewInject(R.id.tv_take)
    TextView tvTake;
    @ViewInject(R.id.et_input_code)
    EditText etInputCode;
    @ViewInject(R.id.tv_coupon)
    TextView tvCoupon;
    /**
     * Read from the intent in initViews and passed to both fragments; false when the extra is
     * absent.
     */
    private boolean isFastBuy;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        // Must come after setContentView and before initViews and bindClickListeners, which use
        // the injected views.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Needed for onMessageEvent; matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        ivLeft.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        tvTake.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
    }

    /**
     * The boolean travels as the "isfastbuy" extra that initViews reads.
     */
    public static void launch(Activity act, boolean fastBuy) {
        Intent intent = new Intent();
        intent.setClass(act, SelCouponActivity.class);
        intent.putExtra("isfastbuy",fastBuy);
        act.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_scan:
                AddByTwoDimenActivity.start(SelCouponActivity.this, "type_coupon_code");
                break;
            case R.id.tv_coupon:
                TipDialogUtil.showTipDialog(this);
                break;
            case R.id.tv_take:
                // The text is sent without trimming. Only an empty field is rejected, so a code
                // made of spaces still reaches the server.
                String couponCode = etInputCode.getText().toString();
                exchangeCouponCode(couponCode);
                break;
        }
    }

    /**
     * Parallel lists: the title at index i labels the fragment at index i, and their order is the
     * tab order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();

    private void initViews() {
        isFastBuy = getIntent().getBooleanExtra("isfastbuy",false);
        titles.add("可用优惠券");
        fragments.add(CouponListFragment.newInstanceFastBuy("useable_order_coupon",isFastBuy));
        titles.add("不可用优惠券");
        fragments.add(CouponListFragment.newInstanceFastBuy("un_useable_order_coupon",isFastBuy));
        // The tab strip is hidden when there are fewer than two pages; with the two pages added
        // above, it stays visible.
        if (fragments.size() == 0 || fragments.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        pagerAdapter = new GoodListPagerAdapter2(getSupportFragmentManager(), titles, fragments);
        couponViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it must follow
        // setAdapter.
        tabLayout.setupWithViewPager(couponViewPager);
    }
    private void exchangeCouponCode(String code){
        // TextUtils.isEmpty is true for null or a zero-length string. In that case only a prompt
        // is shown, with no request and no dialog.
        if(TextUtils.isEmpty(code)){
            ToastUtils.showToast("请输入优惠券码");
            return;
        }else{
            // The dialog is raised before posting; onErr and handleResult each call hideLoading.
            onLoad();
            Map<String, String> params = new HashMap<>();
            params.put("member_id", User.getInstance().getMemberMallId());
            params.put("coupon", code);
            HttpHelper.postSigned(AppConstants.ApiUrls.EXCHANGE_COUPON, params, new TipsHttpCallback() {
                @Override
                public void onSuc(Object json) {
                    handleResult((String) json);
                }
                @Override
                public void onErr(Throwable ex, boolean isOnCallback) {
                    // Shows a fixed failure text; unlike CouponListFragment, this does not read
                    // the server error body.
                    hideLoading();
                    ToastUtils.showToast(getString(R.string.receive_coupon_fail));
                }
                public void handleResult(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt gives 0 when status is missing, so only an explicit 1 counts as
                        // success. The message is toasted either way, even when empty.
                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");
                        ToastUtils.showToast(message);
                        hideLoading();
                        if (status == 1) {
                            // Every registered CouponListFragment reloads on this event, so a
                            // redeemed coupon shows up in the tabs.
                            EventBus.getDefault().post(new UpdateCoupon());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Same flow as exchangeCouponCode, but keyed on cpns_id and sent to the receive endpoint, with
     * no empty check on the id.
     */
    private void receiveCoupon(String couponId) {
        onLoad();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("cpns_id", couponId);
        HttpHelper.postSigned(AppConstants.ApiUrls.RECEIVE_COUPON, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object json) {
                handleResult((String) json);
            }
            public void handleResult(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    ToastUtils.showToast(message);
                    hideLoading();

                    if (status == 1) {
                        EventBus.getDefault().post(new UpdateCoupon());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                ToastUtils.showToast(getString(R.string.receive_coupon_fail));
            }
        });
    }

    @Subscribe
    public void onMessageEvent(MessageBean bean) {
        // type must be non-null, since equals is called on it; any other type is ignored.
        String type =bean.getType();
        if(type.equals("receive")){
            receiveCoupon(bean.getCpns_id());
        }
        if(type.equals("receive_code")){
            // For "receive_code" the cpns_id field carries the code, which then passes the same
            // empty check as a typed code.
            exchangeCouponCode(bean.getCpns_id());
        }

    }
    /**
     * threadCount and progressDialog are inherited. Skipping when destroyed avoids showing a
     * dialog on a dead window.
     */
    public void onLoad() {
        if (isActivityDestroyed()) {
            return;
        }
        threadCount++;
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Dismisses unconditionally, regardless of threadCount. It then restores the default message
     * for the next show.
     */
    public void hideLoading() {
        threadCount--;
        progressDialog.dismiss();
        progressDialog.setMessage(getString(R.string.loading));
    }
    private boolean isActivityDestroyed() {
        if (this == null) {
            return true;
        }
        // Below API 17 isDestroyed is unavailable, so the check then always reports the activity
        // as alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops MessageBean delivery to a finished activity; pairs with the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }
}
