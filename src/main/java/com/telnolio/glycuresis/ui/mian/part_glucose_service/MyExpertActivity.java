/*
 * Shows the current user's expert list. onCreate binds the views, registers with EventBus and
 * calls loadExperts, which posts one request and passes this activity as the DataLoader to an
 * ExpertResponseCallback. setupAdapter binds whatever list the experts field holds at that moment.
 * A FirstEvent whose message is "expert" runs the same reload. The EventBus registration made in
 * onCreate is dropped in onDestroy.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.MyExpertAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MyExpertBean;
import com.telnolio.glycuresis.callback.DataLoader;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyExpertActivity extends AppNotiBarActivityParent implements View.OnClickListener, DataLoader {
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.lv_expert)
    private ListView expertList;
    @ViewInject(R.id.iv_empty)
    TextView emptyView;

    MyExpertAdapter expertAdapter;
    ArrayList<MyExpertBean.ResultBean> experts;

    MyExpertBean.ResultBean selectedExpert;

    ProgressDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expert);
        // Injection must run before any annotated field is used, because topBar, expertList and
        // emptyView stay null until then.
        x.view().inject(this);
        EventBus.getDefault().register(this);
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.my_expert));

        new ArrayList<>();

        emptyView.setOnClickListener(this);

        loadExperts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the iv_left id closes the screen; every other id falls through to default and
            // does nothing.
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化adapter
     */
    @Override
    public void setupAdapter() {
        // The adapter keeps the list that experts refers to right now, so this has to run after
        // loadExperts has replaced the field, or it binds the earlier list.
        expertAdapter = new MyExpertAdapter(this, experts);
        expertList.setAdapter(expertAdapter);
        expertList.setOnItemClickListener(new ExpertItemClickListener(this));
        expertAdapter.setExpertCallback(new ExpertAdapterCallback(this));
        // iv_empty is the same view that is injected as emptyView, and the ListView shows it
        // whenever the adapter reports no items.
        expertList.setEmptyView(findViewById(R.id.iv_empty));
    }

    /**
     * 获取专家列表的网络请求
     */
    @Override
    public void loadExperts() {
        showProgress();
        // A fresh list on each call means every reload starts empty instead of adding to the
        // previous result.
        experts = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // Asking for page 1 with a page size of 10000 fetches all entries in one response instead
        // of paging.
        params.put("page_size", "10000");
        params.put("page_num", "1");
        params.put("AccessToken", "http://172.16.0.78//webapp/service/serviceDetail");

        HttpHelper.postParams("http://api.service.example/webapp/service/mineExpert", params, new ExpertResponseCallback(this, this));
    }

    /**
     * eventbus的订阅方法
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        // With no threadMode on @Subscribe this runs on the thread that posts the event, and any
        // message other than "expert" is ignored.
        switch (event.getMsg()) {
            case "expert":
                loadExperts();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate, so the bus stops delivering
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
