package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class DeviceMessageListActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_message_list);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusBarView(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.device_msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackPage(this, "004-01-06", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage(this, "004-01-06", 2);
    }

    @Event({R.id.iv_left,R.id.linear_device_work,R.id.linear_device_share,R.id.linear_message_error})
    private void onEntryClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.linear_device_work:
                AnalyticsUtils.onEvent(DeviceMessageListActivity.this,
                        "101_003024", null);
                EventTracker.trackClick(this, "004-01-06-01");

                Intent intentWorkMessage = new Intent(DeviceMessageListActivity.this,DeviceWorkMessageActivity.class);
                startActivity(intentWorkMessage);
                break;
            case R.id.linear_device_share:
                AnalyticsUtils.onEvent(DeviceMessageListActivity.this,
                        "101_003025", null);
                EventTracker.trackClick(this, "004-01-06-02");
                Intent intentShareMessage = new Intent(DeviceMessageListActivity.this,DeviceShareMessageActivity.class);
                startActivity(intentShareMessage);
                break;
            case R.id.linear_message_error:
                AnalyticsUtils.onEvent(DeviceMessageListActivity.this,
                        "101_003026", null);
                EventTracker.trackClick(this, "004-01-06-03");
                Intent intentWarnMessage = new Intent(DeviceMessageListActivity.this,DeviceWarnMessageActivity.class);
                startActivity(intentWarnMessage);
                break;

        }
    }
}
