package com.telnolio.glycuresis.ui.mian.part_home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DeviceWorkAdapter;
import com.telnolio.glycuresis.bean.DeviceMessageInfo;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DbManager;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class DeviceWorkMessageActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.lv)
    private ListView listView;
    @ViewInject(R.id.linear_empty)
    private LinearLayout emptyLayout;

    private List<DeviceMessageInfo> messageList = new ArrayList<>();
    private DeviceWorkAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_work_message);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusBarView(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.device_work);
        listView.setEmptyView(emptyLayout);
        adapter = new DeviceWorkAdapter(DeviceWorkMessageActivity.this, messageList);
        listView.setAdapter(adapter);
        List<DeviceMessageInfo> listData;
        int userId = AppPrefs.getInt("SKEY_APP_ID");
        try {
            listData = DbManager.select(DeviceMessageInfo.class)
                    .where("user_id", "=", userId)
                    .orderBy("gen_date", true).findAll();

            messageList.clear();
            if (listData != null) {
                for (int i = 0; i < listData.size(); i++) {
                    LogUtils.logInfo("messageInfo: " + listData.get(i));
                    if (listData.get(i).getStatus() != null) {
                        messageList.add(listData.get(i));
                    }
                }
            }

            adapter.notifyDataSetChanged();
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackPage(this, "004-01-06-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage(this, "004-01-06-01", 2);
    }

    @Event({R.id.iv_left})
    private void onBackClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

}
