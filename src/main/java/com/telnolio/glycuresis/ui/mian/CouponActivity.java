/*
 * Shows the member's unreceived coupons and lets the user claim one or redeem a typed or scanned
 * code. onCreate injects views, registers with EventBus, builds the list adapter and immediately
 * calls onRefresh, which posts a signed request and fills both the adapter and the coupons list.
 * Claim and redeem requests start from the take button or from MessageBean events, and a response
 * status of 1 reloads the list. All three requests share one progress dialog and the threadCount
 * counter through showLoading and hideLoading.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DividerItemDecoration;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.bean.MessageBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.holder.CouponHolder2;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.ImageUtils;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.zxing.activity.AddByTwoDimenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 优惠券
 */
public class CouponActivity extends AppNotiBarActivityParent  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener , RecyclerArrayAdapter.d_2{

    //初始化View
    //优惠券列表
    @ViewInject(R.id.rv_conpou)
    EasyRecyclerView recyclerView;

    /**
     * Set to this activity in initViews and used as the Context for the dialog, layout manager,
     * adapter and holders, including inside the anonymous classes.
     */
    private Activity activity;
    /**
     * Created in initViews; bindListeners and every network callback use it, so initViews must run
     * before them.
     */
    private RecyclerArrayAdapter<CouponInfo.Coupon> adapter;
    //退出键
    @ViewInject(R.id.iv_left)
    ImageView backButton;

    //用户昵称
    @ViewInject(R.id.tv_id)
    TextView userIdText;

    //点击进入我的优惠券页面
    @ViewInject(R.id.rl_my_coupons)
    RelativeLayout myCouponsLayout;

    //点击输入优惠码
    @ViewInject(R.id.et_input_code)
    EditText inputCodeEdit;

    //优惠券
    @ViewInject(R.id.tv_take)
    TextView takeButton;

    //优惠码
    @ViewInject(R.id.iv_scan)
    ImageView scanView;

    //获取头像
    @ViewInject(R.id.iv_icon)
    ImageView avatarImage;

    //imageBuild

    ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156)
            .setFadeIn(true)
            .setUseMemCache(true)
            .setCircular(true)
            .build();

    @ViewInject(R.id.status_view)
    private View statusBarView;

    /**
     * Mirrors the items handed to the adapter and is cleared together with it on each successful
     * load.
     */
    private List<CouponInfo.Coupon> coupons = new ArrayList<>();

    /**
     * True only until the first onLoad, so only that call opens the progress dialog from onLoad
     * itself.
     */
    private boolean isRefreshing = true;

    /**
     * Never reset in the shown code, so each successful list response clears the adapter and
     * coupons before adding, replacing the list rather than appending to it.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // The layout must be set before injection so the annotated fields resolve to views inside
        // it.
        setContentView(R.layout.activity_coupon);

        //依赖注入
        x.view().inject(this);

        //状态栏
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setStatusBarView(this, statusBarView, true, Color.WHITE, false);

        //注册eventBus
        EventBus.getDefault().register(this);

        //初始化view
        initViews();

        //绑定监听事件
        bindListeners();

    }

    /**
     * Fills the header from the User singleton, creates the progress dialog, then configures the
     * list, and ends by calling onRefresh, so progressDialog must exist before that last step.
     */
    private void initViews(){
        activity = this;

        //优惠券
        if (!User.getInstance().isLogout()){

            // A logged-in user sees nickname and photo, shown circular with the default head image
            // while loading or on failure.
            userIdText.setText(User.getInstance().getNickName());
            ImageUtils.displayImage(avatarImage, User.getInstance().getPhoto(), imageOptions);

        }else {
            // Logged out: a prompt text and the default head image instead of user data.
            userIdText.setText("注册登录");
            avatarImage.setImageResource(R.mipmap.ic_m_head_156);

        }

        // 加载等待
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.loading));

        //优惠券列表
        LinearLayoutManager li = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(li);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(8);
        recyclerView.a(itemDecoration);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green, R.color.red);
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<CouponInfo.Coupon>(activity) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a CouponHolder2 in "unreceived" mode, matching the status that
                // onLoad sends.
                return new CouponHolder2(parent, activity, "unreceived");
            }
        });

        // 空视图
        recyclerView.setEmptyView(R.layout.no_coupon);
        recyclerView.c();

        // 没更多数据
        adapter.d(R.layout.view_nomore_good);
        // 错误、加载更多
        adapter.a(R.layout.view_error, new RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                adapter.c();
            }

            @Override
            public void b() {
                adapter.c();
            }
        });

        // 一开始就刷新
        onRefresh();

    }

    /**
     * Runs after initViews because it attaches listeners to adapter, which is null before then.
     */
    private void bindListeners(){

        recyclerView.setRefreshListener(this);
        // The cast picks the overload taking this interface, since the activity implements several
        // listener types.
        adapter.a((RecyclerArrayAdapter.d_2) this);
        backButton.setOnClickListener(this);
        myCouponsLayout.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        scanView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.iv_left:
                finish();
                break;

            // Logged-out users are sent to registration instead of their own coupon list.
            case R.id.rl_my_coupons:
                if (User.getInstance().isLogout()) {

                    ActivityJumper.startRegisteredActivity(activity);
                } else {

                    MyCouponActivity.start(this);

                }
                break;

            case R.id.tv_take:
                // An empty field is rejected inside redeemCode with a toast, before any request is
                // sent.
                String code = inputCodeEdit.getText().toString();
                redeemCode(code);
                break;

            case R.id.iv_scan:
                AddByTwoDimenActivity.start(this, "type_coupon_code");
                break;

            default:
                break;

        }
    }

    /**
     * Requests the member's unreceived coupons with source ts through a signed POST; on success
     * the parsed result fills the list, on error an empty list goes to the adapter and the refresh
     * spinner stops.
     */
    public void onLoad() {

        // Only the first load shows the dialog; later refreshes show just the list's own spinner.
        if (isRefreshing) {
            showLoading();
            isRefreshing = false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("source", "ts");
        params.put("status", "unreceived");

        HttpHelper.postSigned(AppConstants.ApiUrls.couponList, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String result) {

                Log.d("", "good_list:  " + result);
                try {

                    if (firstLoad) {

                        adapter.clear();
                        coupons.clear();
                    }

                    recyclerView.setRefreshing(false);
                    // Parse errors are caught below, so a malformed body leaves the list empty
                    // after the clear above, while hideLoading still runs.
                    CouponInfo m_coupon = JsonUtils.fromJsonType(result, new TypeToken<CouponInfo>() {
                    }.getType());
                    adapter.a(m_coupon.getResult());
                    coupons.addAll(m_coupon.getResult());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideLoading();

            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {

                hideLoading();

                // Only an HttpException carries a response body; if that body is JSON with a
                // message field the text is toasted, otherwise nothing is shown.
                if (e instanceof HttpException) {
                    HttpException temp = (HttpException) e;

                    try {
                        String errorMsg = temp.getResult();
                        JSONObject json = new JSONObject(errorMsg);

                        if (json.has("message")) {

                            errorMsg = json.getString("message");

                            ToastUtils.showToast(x.app(), errorMsg);

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                    // Runs for every error type, giving the adapter an empty list and stopping the
                    // spinner.
                    adapter.a(new ArrayList<CouponInfo.Coupon>());
                    recyclerView.setRefreshing(false);

            }

        });

    }

    /**
     * Claims one coupon by its cpns_id for the current member; the response message is toasted and
     * status 1 reloads the list.
     */
    private void receiveCoupon(String cpnId) {

        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("cpns_id", cpnId);

        HttpHelper.postSigned(AppConstants.ApiUrls.receiveCoupon, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String result) {
                JSONObject json;
                try {

                    json = new JSONObject(result);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    ToastUtils.showToast(message);
                    hideLoading();
                    // Any other status leaves the list unchanged, with the server's message as the
                    // only feedback.
                    if (status == 1) {
                        onRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                hideLoading();
                ToastUtils.showToast(getString(R.string.receive_coupon_fail));
            }

        });

    }

    /**
     * Same flow as receiveCoupon, but sends the typed or event-supplied code as the coupon
     * parameter; both show the receive_coupon_fail text on a network error.
     */
    private void redeemCode(String code) {

        // Null or empty codes stop here before showLoading, so threadCount is not touched.
        if (TextUtils.isEmpty(code)){
            ToastUtils.showToast("请输入优惠券码");
            return;
        }

        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("coupon", code);

        HttpHelper.postSigned(AppConstants.ApiUrls.redeemCouponCode, params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {

                handleResult((String) result);
            }

            public void handleResult(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    ToastUtils.showToast(message);
                    hideLoading();
                    if (status == 1) {
                        onRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                hideLoading();
                ToastUtils.showToast(getString(R.string.receive_coupon_fail));
            }

        });

    }

    /**
     * 启动优惠券页面
     */
    public static void start(Activity activity) {

        // No extras are needed, since onLoad reads the member id from the User singleton.
        Intent intent = new Intent();
        intent.setClass(activity, CouponActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Pull-to-refresh, the first load and every successful claim or redeem come through here.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Each call that passes the destroyed check raises threadCount; the dialog is shown only once
     * even when requests overlap.
     */
    public void showLoading() {

        // Once the activity is destroyed no dialog is shown and threadCount is left unchanged.
        if (isActivityGone()) {
            return;
        }
        threadCount++;

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Lowers threadCount and dismisses the dialog at once, whatever the count, then restores the
     * default loading text.
     */
    public void hideLoading() {

        threadCount--;

        progressDialog.dismiss();
        progressDialog.setMessage(getString(R.string.loading));
    }

    private boolean isActivityGone() {

        if (this == null) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices never report the activity as gone
        // here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed()) {
            return true;
        }

        return false;
    }

    /**
     * eventBus监听事件
     *
     * @param messageBean
     */
    @org.greenrobot.eventbus.Subscribe
    public void onMessageEvent(MessageBean messageBean) {

        // A receive event claims the coupon whose id is in cpns_id, and a receive_code event
        // redeems that same field as a code; any other type is ignored.
        String key = messageBean.getType();

        if (key.equals("receive")) {
            receiveCoupon(messageBean.getCpns_id());
        }
        if (key.equals("receive_code")) {
            redeemCode(messageBean.getCpns_id());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Required by the interface registered in bindListeners; the body is empty, so a call has no
     * effect.
     */
    @Override
    public void a(int i) {

    }

}
