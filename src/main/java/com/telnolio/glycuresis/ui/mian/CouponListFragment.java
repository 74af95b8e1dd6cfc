/*
 * Shows one tab of coupons, chosen by the "status" argument set through newInstance or
 * newInstanceFastBuy. initViews reads the arguments, builds the recycler view and adapter,
 * registers with EventBus and calls onRefresh, which picks a loader. The two order-coupon statuses
 * go to loadFilteredCoupons, which fetches the order coupon list and splits it locally by
 * isUsed(). Any other status goes to loadCoupons, which sends the status to the server. Both
 * loaders replace the adapter contents and the coupons list with the parsed result. An
 * UpdateCoupon event reloads the tab, and tapping the use row posts a SelCouponBean carrying null
 * and closes the host activity.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DividerItemDecoration;
import com.telnolio.glycuresis.bean.CouponInfo;
import com.telnolio.glycuresis.bean.SelCouponBean;
import com.telnolio.glycuresis.bean.UpdateCoupon;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.telnolio.glycuresis.holder.CouponHolder2;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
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
import org.xutils.x;

/**
 * 优惠券列表
 */

public class CouponListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerArrayAdapter.d_2 {
    /**
     * Set from the arguments in readArguments. It must be non-null before onRefresh or initViews
     * run, since both call equals on it.
     */
    private String status;
    /**
     * Raised by showLoading and lowered by hideLoading; hideLoading dismisses the dialog without
     * checking this count.
     */
    public int loadingCount;
    public ProgressDialog progressDialog;
    /**
     * Mirrors what the adapter shows: each loader clears it together with the adapter and adds the
     * same items.
     */
    private List<CouponInfo.Coupon> coupons = new ArrayList<>();
    /**
     * Shared by both loaders, so only the first request of this fragment shows the progress
     * dialog; later loads show none.
     */
    private boolean firstLoad = true;
    /**
     * False when the fragment came from newInstance, which sets no "isfastbuy" argument; only
     * loadFilteredCoupons sends it.
     */
    private boolean fastBuy;


    @Override
    public void onRefresh() {
        // Example: status "useable_order_coupon" takes the filtered path, while any status outside
        // these two strings is sent as-is to the coupon list endpoint.
        if(status.equals("useable_order_coupon")||status.equals("un_useable_order_coupon")){
            loadFilteredCoupons();
        }else{
            loadCoupons();
        }
    }

    private void readArguments() {
        // getArguments() is null unless one of the factory methods was used, so a fragment built
        // with the plain constructor fails here.
        status = getArguments().getString("status");
        fastBuy = getArguments().getBoolean("isfastbuy",false);
    }

    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<CouponInfo.Coupon> adapter;
    private Activity hostActivity;
    private RelativeLayout useLayout;

    private ImageView useImage;
    @Override
    protected void initViews(View rootView) {
        EventBus.getDefault().register(this);
        readArguments();
        hostActivity = getActivity();
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage(getString(R.string.loading));
        useLayout=(RelativeLayout)rootView.findViewById(R.id.rl_use_coupon);

        // The use-coupon row appears only on the usable order-coupon tab.
        if(status.equals("useable_order_coupon")){
            useLayout.setVisibility(View.VISIBLE);
        }else{
            useLayout.setVisibility(View.GONE);
        }
        useImage=(ImageView)rootView.findViewById(R.id.iv_use);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.rv_coupon);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration divider = new DividerItemDecoration(8);
        recyclerView.a(divider);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green, R.color.red);
        adapter = new RecyclerArrayAdapter<CouponInfo.Coupon>(hostActivity) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Every row holder is built with the tab's status along with the host activity.
                return new CouponHolder2(parent, hostActivity,status);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setEmptyView(R.layout.no_coupon);
        recyclerView.c();
        adapter.d(R.layout.view_nomore_good);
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
        bindListeners();
        // The first load runs right away, once the arguments, views and listeners are ready; this
        // is the load that shows the progress dialog.
        onRefresh();
    }

    private void bindListeners() {
        recyclerView.setRefreshListener(this);
        adapter.a(this);
        useLayout.setOnClickListener(this);
    }

    public void showLoading() {
        // A call after the activity is gone changes neither the counter nor the dialog, so no
        // window is shown on a dead activity.
        if (isActivityDestroyed()) {
            return;
        }
        loadingCount++;
        // Overlapping calls only bump the counter; the dialog is shown once.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        loadingCount--;
        // Restores the default text for the next show. It uses hostActivity captured in initViews
        // rather than getActivity(), which can be null after detach.
        progressDialog.dismiss();
        progressDialog.setMessage(hostActivity.getString(R.string.loading));
    }

    private boolean isActivityDestroyed() {
        if (getActivity() == null) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so on older devices a non-null activity
        // counts as alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getActivity().isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Posts member_id, the fixed source "ts" and the tab status to the coupon list endpoint; the
     * response string is parsed in handleResult.
     */
    public void loadCoupons() {
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("source", "ts");
        params.put("status",status);
        HttpHelper.postSigned(AppConstants.ApiUrls.COUPON_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object json) {
                handleResult((String) json);
            }

            public void handleResult(String json) {
                Log.d("", "good_list:  " + json);
                try {
                    // Clearing first makes each response replace the list instead of appending to
                    // it. Stopping the refresh spinner before parsing keeps it from spinning on
                    // when parsing throws.
                    adapter.clear();
                    coupons.clear();
                    recyclerView.setRefreshing(false);
                    // If parsing throws, the exception is printed and the list stays cleared;
                    // hideLoading still runs after the catch.
                    CouponInfo couponInfo = JsonUtils.fromJsonType(json, new TypeToken<CouponInfo>() {
                    }.getType());
                    adapter.a(couponInfo.getResult());
                    coupons.addAll(couponInfo.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // The dialog is hidden first, whatever kind of error arrived.
                hideLoading();
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    String body;
                    try {
                        //获取webservice返回的错误消息
                        body = httpException.getResult();
                        // Only an HttpException carries a server body. When that body is JSON with
                        // a "message" key, the text is toasted; a non-JSON body is just printed.
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // On any error the adapter is given an empty list and the spinner stops; earlier
                // items are not cleared on this path.
                adapter.a(new ArrayList<CouponInfo.Coupon>());
                recyclerView.setRefreshing(false);
            }
        });
    }
    /**
     * Unlike loadCoupons, this sends no status. It adds platform "ts" and is_fastbuy as "1" or "0"
     * from fastBuy, so both order-coupon tabs fetch the same list and filter it locally.
     */
    public void loadFilteredCoupons() {
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }

        Map<String, String> params = new HashMap<>();
        params.put("member_id", User.getInstance().getMemberMallId());
        params.put("source", "ts");
        params.put("platform", "ts");
        params.put("is_fastbuy",fastBuy?"1":"0");
        HttpHelper.postSigned(AppConstants.ApiUrls.ORDER_COUPON_LIST, params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object json) {
                handleResult((String) json);
            }

            public void handleResult(String json) {
                Log.d("", "good_list:  " + json);
                try {
                    adapter.clear();
                    coupons.clear();
                    recyclerView.setRefreshing(false);
                    CouponInfo couponInfo = JsonUtils.fromJsonType(json, new TypeToken<CouponInfo>() {
                    }.getType());
                    List<CouponInfo.Coupon> couponList=new ArrayList<>();
                    // The null check sits in the loop condition, so a missing result yields an
                    // empty list rather than an exception.
                    for (int i = 0; couponInfo.getResult() != null && i < couponInfo.getResult().size(); i++) {
                        // Example: results [A isUsed()=true, B isUsed()=false] give [A] on the
                        // useable_order_coupon tab and [B] on the un_useable_order_coupon tab. Any
                        // other status keeps nothing, though onRefresh never routes one here.
                        if(status.equals("useable_order_coupon")&&couponInfo.getResult().get(i).isUsed()){
                            couponList.add(couponInfo.getResult().get(i));
                        }else if(status.equals("un_useable_order_coupon")&&!couponInfo.getResult().get(i).isUsed()){
                            couponList.add(couponInfo.getResult().get(i));
                        }
                    }
                    adapter.a(couponList);
                    coupons.addAll(couponList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                hideLoading();
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    String body;
                    try {
                        //获取webservice返回的错误消息
                        body = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.a(new ArrayList<CouponInfo.Coupon>());
                recyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // initViews looks up rl_use_coupon, iv_use and rv_coupon in this layout.
        return R.layout.fragment_my_coupon;
    }

    @Subscribe
    public void onMessageEvent(UpdateCoupon bean) {
        // SelCouponActivity posts UpdateCoupon after a status 1 response. Going through onRefresh
        // keeps the endpoint matched to the tab, and since firstLoad is already false no dialog is
        // shown.
        onRefresh();
    }

    @Override
    protected void onHidden() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the start of initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates a tab with only a status, so fastBuy reads as false.
     */
    public static CouponListFragment newInstance(String content) {
        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString("status", content);
        couponListFragment.setArguments(args);
        return couponListFragment;
    }
    /**
     * SelCouponActivity uses this for both order-coupon tabs, passing on its own isfastbuy extra.
     */
    public static CouponListFragment newInstanceFastBuy(String content,boolean fastBuy) {
        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString("status", content);
        args.putBoolean("isfastbuy",fastBuy);
        couponListFragment.setArguments(args);
        return couponListFragment;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_use_coupon:
                useImage.setImageResource(R.mipmap.check_s);
                // Subscribers receive a SelCouponBean holding null, and then the host activity
                // finishes.
                EventBus.getDefault().post(new SelCouponBean(null));
                getActivity().finish();
                break;
        }
    }

    @Override
    public void a(int i) {

    }
}
