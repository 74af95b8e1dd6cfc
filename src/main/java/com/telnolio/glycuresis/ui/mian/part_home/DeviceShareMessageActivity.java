package com.telnolio.glycuresis.ui.mian.part_home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DeviceShareAdapter;
import com.telnolio.glycuresis.bean.JBShareDeviceBean;
import com.telnolio.glycuresis.customview.BottomListDialog;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class DeviceShareMessageActivity extends DeviceBaseActivity {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.lv)
    private ListView listView;
    @ViewInject(R.id.linear_empty)
    private LinearLayout emptyLayout;


    private DeviceShareAdapter adapter;
    private BottomListDialog optionsDialog;
    private List<JBShareDeviceBean> shareList = new ArrayList<>();
    private final int cancelCode = 1;
    private final int responseCode = 2;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final int position = msg.arg1;
            switch (msg.what) {
                case cancelCode:
                    final List<String> items2 = new ArrayList<>();
                    items2.add(getString(R.string.cancel_share));
                    items2.add(getString(R.string.cancel));
                    optionsDialog = new BottomListDialog(DeviceShareMessageActivity.this);
                    optionsDialog.setItems(items2, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int p, long id) {
                            String thisItem = items2.get(p);
                            LogUtils.logInfo("onclick -- " + thisItem);
                            if (thisItem.equals(getString(R.string.cancel_share))) {
                                cancelShare(shareList.get(position).invite_code);
                            }else{
                                if(thisItem.equals(getString(R.string.cancel))){
                                }
                            }
                        }
                    });
                    optionsDialog.show();
                    break;
                case responseCode:
                    final List<String> items = new ArrayList<>();
                    items.add(getString(R.string.accept_share));
                    items.add(getString(R.string.refuse_share));
                    items.add(getString(R.string.cancel));
                    optionsDialog = new BottomListDialog(DeviceShareMessageActivity.this);
                    optionsDialog.setItems(items, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view,
                                                int p, long id) {
                            String thisItem = items.get(p);
                            LogUtils.logInfo("onclick -- " + thisItem);
                            if (thisItem.equals(getString(R.string.accept_share))) {
                                acceptShare(shareList.get(position).invite_code);
                            } else {
                                if (thisItem.equals(getString(R.string.refuse_share))) {
                                    refuseShare(shareList.get(position).invite_code);
                                } else {
                                    if(thisItem.equals(getString(R.string.cancel))){
                                    }
                                }
                            }
                        }
                    });
                    optionsDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_work_message);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusBarView(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.device_share);
        ((TextView)(emptyLayout.getChildAt(0))).setText(getString(R.string.no_device_share_msg));
        listView.setEmptyView(emptyLayout);

        adapter = new DeviceShareAdapter(DeviceShareMessageActivity.this,shareList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JBShareDeviceBean bean = shareList.get(position);
                if (bean.state.equals("pending")) {
                    Message msg;
                    int userId = AppPrefs.getInt("SKEY_APP_ID");
                    if (bean.from_id == userId) {
                        msg = new Message();
                        msg.what = cancelCode;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    } else {
                        msg = new Message();
                        msg.what = responseCode;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackPage(this, "004-01-06-02", 1);
        onLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage(this, "004-01-06-02", 2);
    }

    @Event({R.id.iv_left})
    private void onBackClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void onLoad() {
        showProgressWithMessage("加载中...");
        ApiClient.getInstance().loadShareHistory(new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String resp = (String)result;
                handleSuccess(resp);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                dismissProgress();
                showTipDialog(null, "获取数据失败！", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
            }

            public void handleSuccess(String response) {
                LogUtils.logInfo("loadShareHistory--> " + response);
                dismissProgress();
                List<JBShareDeviceBean> listData = JsonUtils.parseList(response, JBShareDeviceBean.class);
                LogUtils.logInfo("listData.size--> " + shareList.size());
                shareList.clear();
                for (JBShareDeviceBean shareBean : listData) {
                    shareList.add(shareBean);
                }
                Collections.sort(shareList, new Comparator<JBShareDeviceBean>() {

                    @Override
                    public int compare(JBShareDeviceBean lhs, JBShareDeviceBean rhs) {
                       return compareBeans(lhs,rhs);
                    }

                    public int compareBeans(JBShareDeviceBean lhs, JBShareDeviceBean rhs) {
                        if (lhs.gen_date > rhs.gen_date) {
                            return -1;
                        } else {
                            if (lhs.gen_date == rhs.gen_date)
                                return 0;
                            else
                                return 1;
                        }
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void cancelShare(String inviteCode) {
        showProgress();
        ApiClient.getInstance().cancelShare(inviteCode,new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String resp = (String)result;
                handleSuccess(resp);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                dismissProgress();
                showTipDialog(null, "网络错误", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
            }

            public void handleSuccess(String response) {
                LogUtils.logInfo("cancle--> " + response);
                dismissProgress();
                onLoad();
            }
        });
    }

    /**
     * 接受分享
     */
    private void acceptShare(String inviteCode) {
        showProgress();
        ApiClient.getInstance().acceptShare(inviteCode,new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String resp = (String)result;
                handleSuccess(resp);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                dismissProgress();
            }

            public void handleSuccess(String response) {
                dismissProgress();
                LogUtils.logInfo("accept -- > " + response);
                showTipDialog(null,"已成功接受分享",null);
                onLoad();
            }
        });
    }

    private void refuseShare(String inviteCode) {
        showProgress();
        ApiClient.getInstance().refuseShare(inviteCode,new BaseHttpCallback() {

            @Override
            public void onSuc(Object result) {
                String resp = (String)result;
                handleSuccess(resp);
            }

            @Override
            public void onErr(Throwable e, boolean isOnCallback) {
                dismissProgress();
                ToastUtils.show("网络错误");
            }

            public void handleSuccess(String response) {
                dismissProgress();
                LogUtils.logInfo("denyShare -- > " + response);
                showTipDialog(null, "已成功拒绝分享", null);
                onLoad();
            }

        });
    }

}
