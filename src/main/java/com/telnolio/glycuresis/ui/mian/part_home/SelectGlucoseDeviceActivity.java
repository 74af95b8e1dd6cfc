/*
 * Offers three ways into glucose devices: the GPRS device screen, the Bluetooth device screen, or
 * the device list. At startup on API 23 and above, coarse location permission is requested if it
 * is missing. Granting it opens the Bluetooth screen after a short delay, and denying it closes
 * this screen. Tapping Bluetooth requires login and, from API 23, an enabled location service.
 * Otherwise a dialog sends the user to system settings, and onActivityResult resumes the Bluetooth
 * path on return.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.BleGlucoseDeviceActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DevicesListActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 选择血糖仪设备的连接方式：GPRS、蓝牙，或进入设备列表
 */

public class SelectGlucoseDeviceActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.iv_left)
    private ImageView backIcon;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.layout_gprs_glucose_device)
    private LinearLayout gprsLayout;
    @ViewInject(R.id.layout_bluetooth_glucose_device)
    private LinearLayout bluetoothLayout;
    @ViewInject(R.id.layout_hypoglycemic_glucose_device)
    private LinearLayout hypoglycemicLayout;
    @ViewInject(R.id.status_view)
    private View statusView;
    /**
     * Request codes that route the permission answer and the return from location settings to
     * their two callbacks below.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int REQUEST_LOCATION_SETTINGS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_glucose_device);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        setupClickListeners();
        onLoad();
    }

    private void onLoad() {
        // Runtime permissions exist only from API 23. If the permission is already granted nothing
        // happens, and the user picks a device type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        }

    }

    private void setupClickListeners() {
        titleView.setText(getString(R.string.glucose_device));
        backIcon.setOnClickListener(this);
        bluetoothLayout.setOnClickListener(this);
        gprsLayout.setOnClickListener(this);
        hypoglycemicLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gprs_glucose_device:
                AnalyticsUtils.onEvent(this, "101_002028", null);
                EventTracker.markClick(this,"004-19-01");
                // Opened through ActivityJumper.startActivityAfterLogin rather than started
                // directly.
                ActivityJumper.startActivityAfterLogin(this, new Intent(this, GPRSGlucoseActivity.class));
                break;
            case R.id.layout_bluetooth_glucose_device:
                // Logged-out users are sent to the registration flow before any tracking is
                // recorded for this option.
                if (User.getInstance().isLogout()) {
                    ActivityJumper.startRegisteredActivity(this);
                    return;
                }
                EventTracker.markClick(this,"004-19-02");
                AnalyticsUtils.onEvent(this, "101_002029", null);
                // From API 23 a disabled location service blocks the Bluetooth screen. The dialog
                // offers to open settings, and this click ends here whichever button is chosen.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!SystemSettingsUtil.isGpsEnabled(this)){
                    final ConfirmDialog dialog=new ConfirmDialog(this);
                    dialog.setMessage("请打开定位服务开关，方便搜索与连接血糖仪服务");
                    dialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Uses REQUEST_LOCATION_SETTINGS so that returning from settings lands
                            // in onActivityResult, which continues toward the Bluetooth screen.
                            SystemSettingsUtil.startLocationSettings(REQUEST_LOCATION_SETTINGS,SelectGlucoseDeviceActivity.this);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNoButton("取消", new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                startActivity(new Intent(this, BleGlucoseDeviceActivity.class));
                break;
            case R.id.layout_hypoglycemic_glucose_device:
                AnalyticsUtils.onEvent(this, "104_001011", null);
                EventTracker.markClick(this,"003-15");
                // Also routed through startActivityAfterLogin, like the GPRS option.
                ActivityJumper.startActivityAfterLogin(this, new Intent(this, DevicesListActivity.class));
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only one permission was requested, so only the first result is read. An empty array,
            // as when the request is interrupted, counts as a denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the Bluetooth screen opens by itself after 700 ms, posted on the
                    // layout's message queue.
                    bluetoothLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.markClick(SelectGlucoseDeviceActivity.this,"004-05");
                            startActivity(new Intent(SelectGlucoseDeviceActivity.this, BleGlucoseDeviceActivity.class));
                        }
                    },700);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            // The resultCode from settings is not used; the service state is checked again
            // instead. If it is now on, the Bluetooth screen opens; otherwise a toast says GPS is
            // not enabled.
            if (SystemSettingsUtil.isGpsEnabled(this)) {
                startActivity(new Intent(this,BleGlucoseDeviceActivity.class));
            } else {
                ToastUtils.showToast("GPS未开启");
            }
        }
    }
}
