/*
 * Shows the user's total integral, passed in through the "total" intent extra, above a paged,
 * pull-to-refresh list of task records loaded from the server 20 at a time. onCreate runs onLoad
 * to find views and set up the list, initData to build the adapter, its layouts and the first
 * request, and then initListeners; the order matters because the listeners use the adapter.
 * loadIntegralList is the one request path: a refresh resets pageNum to 1 and any other call moves
 * to the next page. Opening a row starts IntegralDetailsActivity with that record's task_sn.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.IntegralRecordAdapter;
import com.telnolio.glycuresis.bean.IntegralListBean;
import com.telnolio.glycuresis.holder.IntegralViewHolder;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class MyIntegralActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RecyclerArrayAdapter.d_2,RecyclerArrayAdapter.f {
    public static final String TAG = "MyIntegralActivity";

    /**
     * These four views are found with findViewById in onLoad rather than injected, so they stay
     * null until onLoad has run.
     */
    private ImageView backButton;
    private TextView titleText;
    private ImageView iconView;
    private TextView totalIntegralText;

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.recycler_view)
    private EasyRecyclerView recyclerView;

    private IntegralRecordAdapter dataBinding;
    private List<IntegralListBean.ResultBean> integralList = new ArrayList<>();
    private RecyclerArrayAdapter<IntegralListBean.ResultBean> adapter;
    private int pageNum = 1;
    /**
     * Number of rows requested per page, sent as page_size on every call.
     */
    private int pageSize = 20;
    private Context context = this;
    /**
     * Cleared after the first call to loadIntegralList, so the progress dialog appears only for
     * the very first load and not for pull-to-refresh or paging.
     */
    private boolean firstLoad=true;//是否第一次进入

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE,false);
        onLoad();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.markAction(this,"007-01-01",1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this,"007-01-01",2);
    }
    /**
     * Example: the first call (a refresh) shows progress and asks for page 1; later non-refresh
     * calls ask for 2, 3 and so on; a pull-to-refresh goes back to page 1 without showing progress
     * again.
     */
    public void loadIntegralList(final boolean refresh){
        if (firstLoad){
            showProgress();
        }
        firstLoad=false;

        if(refresh){
            pageNum = 1;
        }else{
            pageNum++;
        }
        Map<String , String> params = new HashMap<>();
        params.put("page_num",pageNum +"");
        params.put("page_size",pageSize +"");
        params.put("app_version",GlycuresisApplication.getInstance().getVersionName()+"");
        // unit_type and unit_system (the latter prefixed with "Android ") are added only when the
        // first required permission is granted; otherwise the request carries only the paging
        // fields and the app version.
        String type = SystemSettingsUtil.REQUIRED_PERMISSIONS[0];
        if (!SystemSettingsUtil.isPermissionMissing(type)){
            params.put("unit_type",DeviceInfoUtil.getPhoneInfo(this,24)+"");
            params.put("unit_system","Android "+ DeviceInfoUtil.getPhoneInfo(this, 23));
        }

        HttpHelper.postBody("http://api.service.example/webapp/task/lists", params,new TipsHttpCallback(MyIntegralActivity.this) {
            @Override
            public void onSuc(Object result) {
                String strResult = (String) result;
                handleResponseStatus(strResult);
            }

            public void handleResponseStatus(String strResult) {
                // Any failure while parsing, including a missing result list, is caught and
                // printed, so dismissProgress below still runs and the list keeps its current
                // rows.
                try {
                    List<IntegralListBean.ResultBean> integralList = new ArrayList<>();
                    LogUtils.logDebug(strResult);
                    //使用gson解析json
                    IntegralListBean integralListBean = (IntegralListBean) JsonUtils.fromJsonType(strResult,
                            new TypeToken<IntegralListBean>() {
                            }.getType());
                    integralList.addAll(integralListBean.getResult());
                    // A refresh drops the old rows before adding the new ones; otherwise the page
                    // is appended after what is already shown.
                    if (refresh) {
                        adapter.clear();
                    }
                    adapter.a(integralList);
                    recyclerView.setRefreshing(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean onCallback) {
                // On failure an empty page is added, which leaves the shown rows as they are, and
                // the progress dialog is closed.
                List<IntegralListBean.ResultBean> integralList = new ArrayList<>();
                adapter.a(integralList);
                dismissProgress();
            }
        });

    }

    private void onLoad(){
        backButton = (ImageView) findViewById(R.id.iv_left);
        titleText = (TextView) findViewById(R.id.tv_center);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        totalIntegralText = (TextView) findViewById(R.id.tv_total_integral);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshingColorResources(R.color.green_topbar, R.color.green_pie, R.color.blue_54E2C2,
                R.color.green_ring);
    }

    private void initData(){
        titleText.setText(R.string.my_integrals);
        // The total is shown exactly as the starting intent supplied it, and is null if that extra
        // is missing.
        String totalScore = getIntent().getStringExtra("total");
        totalIntegralText.setText(totalScore);
        // The anonymous adapter creates one IntegralViewHolder per row, using the activity as
        // context.
        recyclerView.setAdapterWithProgress(adapter = new RecyclerArrayAdapter<IntegralListBean.ResultBean>(MyIntegralActivity.this) {
            @Override
            public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent,int viewType) {
                return new IntegralViewHolder( parent ,context);
            }
        });
        recyclerView.setEmptyView(R.layout.no_history);
        // Passes this activity as the listener; its c() loads the next page.
        adapter.a(R.layout.view_more, this);
        adapter.d(R.layout.view_nomore_history);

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
        // Starts the first load at once; because firstLoad is still true, that load also shows the
        // progress dialog.
        onRefresh();

    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        adapter.a((RecyclerArrayAdapter.d_2) this);
        recyclerView.setRefreshListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        loadIntegralList(true);
    }

    /**
     * Loads the following page by calling loadIntegralList without refresh, which moves pageNum up
     * by one.
     */
    @Override
    public void c() {
        loadIntegralList(false);
    }

    /**
     * Records the click for tracking, reads the record at position through adapter.h and opens its
     * details by task_sn.
     */
    @Override
    public void a(int position) {
        EventTracker.markClick(this,"007-01-01");
        Intent intent = new Intent(this,IntegralDetailsActivity.class);
        intent.putExtra("taskSn",adapter.h(position).getTask_sn());
        startActivity(intent);
    }
}
