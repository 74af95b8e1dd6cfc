/*
 * Shows the list of known device products to add and starts the add-device flow from the chosen
 * one. The constructor copies every DeviceBean from the shared deviceMap into deviceList before
 * onCreate. The same list backs the adapter and the click lookup, so a row position maps straight
 * to its product. Tapping a row records analytics, stores that product's ID in static fields and
 * opens the reminder screen; the header button opens the QR-code scanner instead.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DeviceAdapter2;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.customview.ListViewInScrollView;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.zxing.activity.AddByTwoDimenActivity;

import java.util.ArrayList;
import java.util.List;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * desc：添加设备-选择页面
 */
public class AddDev1ListActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.lv_dev)
    private ListViewInScrollView deviceListView;
    private DeviceAdapter2 deviceAdapter;
    private List<DeviceBean> deviceList = new ArrayList<>();

    /**
     * Runs at construction, before any view exists. The row order is whatever order the map's
     * values() iterates in, so the displayed order depends on the map implementation. Later
     * changes to deviceMap do not reach an activity that is already built.
     */
    public AddDev1ListActivity() {
        for (DeviceBean deviceBean : AppConstants.DeviceConstants.deviceMap.values()) {
            deviceList.add(deviceBean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev1_list);
        // Injection must come after setContentView, because it looks up the @ViewInject views in
        // the layout just set. The status-bar and title calls below depend on those injected
        // fields.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.add_dev_title);

        deviceAdapter = new DeviceAdapter2(this, deviceList);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtils.onEvent(AddDev1ListActivity.this, "104_003020", null);
                EventTracker.markClick(AddDev1ListActivity.this, "003-15-01-02");
                // The chosen product ID is passed through these static fields; AddDev2RemindActivity
                // reads it to pick its guide image, AddDev4ConnectActivity to scan for the product.
                AppConstants.DeviceConstants.selectedProductId = AppConstants.DeviceConstants.PID = deviceList.get(position).getProductID();
                startActivity(new Intent(AddDev1ListActivity.this, AddDev2RemindActivity.class));
            }
        });
    }

    @Event({R.id.bt_two_dimen_code, R.id.iv_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_two_dimen_code:
                AnalyticsUtils.onEvent(this, "104_003019", null);
                EventTracker.markClick(this, "003-15-01-01");
                // 二维码扫描
                startActivity(new Intent(this, AddByTwoDimenActivity.class));
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks page 003-15-01 with 1 on resume, and onPause marks the same page with 2. Each
        // visible period is therefore bracketed by a matching pair of calls.
        EventTracker.markAction(this, "003-15-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-15-01", 2);
    }
}
