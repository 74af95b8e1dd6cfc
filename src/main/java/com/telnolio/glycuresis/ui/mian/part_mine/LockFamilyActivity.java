/*
 * Shows the user's family entries from the getFamilyList endpoint in a ListView with
 * pull-to-refresh, and opens AddFamilyActivity to add or edit one. onCreate builds the views,
 * subscribes to EventBus and starts the first load. Two request paths, onLoad and
 * refreshFamilyList, refill the shared familyList in place and notify the adapter that wraps it.
 * On a failed request the list is emptied and any server "message" is shown as a toast. The
 * addLockFamily, editLockFamily and deleteLockFamily events trigger a fresh onLoad.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.LockFamilyAdapter;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.LockFamilyBean;
import com.telnolio.glycuresis.customviewgroup.RefreshLayout;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class LockFamilyActivity extends AppNotiBarActivityParent implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context = this;
    private ImageView rightIcon;
    private TextView titleView;
    private ImageView leftIcon;
    private RefreshLayout refreshLayout;
    private TextView emptyView;
    private ListView listView;
    private LockFamilyAdapter adapter;
    /**
     * The adapter receives this same list instance in initViews, and both request callbacks clear
     * and refill it before calling notifyDataSetChanged, so the field must not be reassigned to a
     * new list.
     */
    private List<LockFamilyBean.ResultBean> familyList = new ArrayList<LockFamilyBean.ResultBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_family);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, -1, false);
        // Registration here is matched by the unregister in onDestroy, so events reach this
        // activity only between those two calls.
        EventBus.getDefault().register(this);
        // initViews must run before onLoad, because the request callbacks use adapter and
        // refreshLayout, and initTitle needs titleView.
        initViews();
        initTitle();
        onLoad();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action key is marked with 1 when the screen resumes and with 2 when it pauses.
        EventTracker.markAction(this, "003-06-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-06-01", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event, whatever
     * the method is named.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event){
        // Each of the three messages triggers the same reload, and any other message is ignored.
        switch (event.getMsg()){
            case "addLockFamily":
                onLoad();
                break;
            case "editLockFamily":
                onLoad();
                break;
            case "deleteLockFamily":
                onLoad();
                break;
        }
    }

    private void onLoad(){
        // A progress dialog is shown first, and the success and error callbacks below both dismiss
        // it.
        showProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        // The params map is empty, so this code adds no query parameters to the request.
        HttpHelper.getParams("https://api.family-health.example/webapp/User/getFamilyList", params,  new TipsHttpCallback(LockFamilyActivity.this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                // Clearing the list on error lets the ListView show emptyView instead of rows from
                // an earlier load.
                familyList.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                // Only for an HttpException is the body from getResult() parsed, and a toast appears only when it has
                // a "message" field. A body that is not JSON is just printed.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Gson parses the body into LockFamilyBean, and the list is cleared before addAll, so
            // the rows on screen match the latest result exactly.
            public void handleResponseStatus(String result) {
                familyList.clear();
                Gson gson = new Gson();
                LockFamilyBean familyBean = gson.fromJson(result, new TypeToken<LockFamilyBean>() {}.getType());
                familyList.addAll(familyBean.getResult());
                adapter.notifyDataSetChanged();
                Log.d("", "lockFamily: " + result);
                dismissProgress();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The adapter is bound to familyList, and setEmptyView makes emptyView visible whenever the
     * adapter has zero rows.
     */
    private void initViews(){
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        titleView = (TextView) findViewById(R.id.tv_center);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        emptyView = (TextView) findViewById(R.id.tv_empty_view);
        listView = (ListView) findViewById(R.id.lv_lock_family);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        rightIcon.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setColorSchemeResources(R.color.green_topbar);
        adapter = new LockFamilyAdapter(context, familyList);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        rightIcon.setImageResource(R.mipmap.ic_top_add_gray);
    }

    private void initTitle(){
        titleView.setText(R.string.lock_family);
    }

    private void setListeners(){
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            // A type of 0 asks AddFamilyActivity to add an entry, while onItemClick passes 1
            // together with the row's fields for editing.
            case R.id.iv_right:
                Intent intent = new Intent(context, AddFamilyActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into familyList, since this code adds no
        // header views that would shift it.
        LockFamilyBean.ResultBean bean = familyList.get(position);
        Intent intent = new Intent(LockFamilyActivity.this.context, AddFamilyActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("call", bean.getCall());
        intent.putExtra("phone", bean.getFamily_mobile());
        intent.putExtra("familyId", bean.getFamily_id());
        intent.putExtra("isStart", bean.getIs_start());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        refreshFamilyList();
    }

    /**
     * Sends the same request as onLoad but shows no progress dialog, because the swipe spinner
     * shows progress instead. Its success path stops only the spinner, while its error path also
     * calls dismissProgress.
     */
    private void refreshFamilyList() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpHelper.getParams("https://api.family-health.example/webapp/User/getFamilyList", params,  new TipsHttpCallback(LockFamilyActivity.this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                familyList.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleResponseStatus(String result) {
                familyList.clear();
                Gson gson = new Gson();
                LockFamilyBean familyBean = gson.fromJson(result, new TypeToken<LockFamilyBean>() {
                }.getType());
                familyList.addAll(familyBean.getResult());
                adapter.notifyDataSetChanged();
                Log.d("", "lockFamily: " + result);
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
