/*
 * Gates entry to the glucose meter search screen, BleGlucoseDeviceActivity, on location access. On
 * Android 6.0+ it requests coarse location at start; granting opens the search screen after 700
 * ms, and denying closes this screen. The enter button opens it at once unless location services
 * are off on 6.0+; in that case a dialog sends the user to system settings, and onActivityResult
 * checks the setting again before continuing.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class GlucoseDeviceActivity extends AppNotiBarActivityParent implements View
        .OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.btn_enter)
    private Button enterButton;
    /**
     * One code for the runtime permission dialog and one for the location settings screen; each is
     * checked in its own callback.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int REQUEST_GPS = 2;
    private LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glucose_device);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        TitleBarViews.setupIconTitleBar(topBar, this, null, getString(R.string.glucose_device));
        enterButton.setOnClickListener(this);
        // Runtime permissions exist only from API 23; older versions get the permission from the
        // manifest at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                    .PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission
                        .ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same tag is marked with 1 here and 2 in onPause, so the pair brackets each time the
        // screen is in the foreground.
        EventTracker.markAction(this, "004-05-03", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "004-05-03", 2);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_enter:
                // The location-service check is limited to 6.0+, like the permission request;
                // older versions go straight to the search screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SystemSettingsUtil.isGpsEnabled(this)) {
                    final ConfirmDialog dialog = new ConfirmDialog(this);
                    // The message asks the user to turn on the location service switch so the
                    // glucose meter can be found and connected.
                    dialog.setMessage("请打开定位服务开关，方便搜索与连接血糖仪服务");
                    dialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The outcome is handled in onActivityResult under REQUEST_GPS, not
                            // here.
                            SystemSettingsUtil.startLocationSettings(REQUEST_GPS,
                                    GlucoseDeviceActivity.this);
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
                } else {
                    // Only this direct path fires both calls; the permission-grant path marks the
                    // click but skips onEvent, and the settings-return path records neither.
                    AnalyticsUtils.onEvent(this, "101_002010", null);
                    EventTracker.markClick(this, "004-05-01");
                    startActivity(new Intent(GlucoseDeviceActivity.this,
                            BleGlucoseDeviceActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // an interrupted request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the search screen opens after 700 ms even if enter was never tapped,
                // and the location-service check is skipped on this path.
                enterButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventTracker.markClick(GlucoseDeviceActivity.this, "004-05-01");
                        startActivity(new Intent(GlucoseDeviceActivity.this,
                                BleGlucoseDeviceActivity.class));
                    }
                }, 700);
            } else {
                // Denial closes this screen, and so does an interrupted request with empty
                // results.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GPS) {
            // The settings screen's result code is ignored; only the current location-service
            // state decides whether to continue.
            if (SystemSettingsUtil.isGpsEnabled(this)) {
                startActivity(new Intent(GlucoseDeviceActivity.this, BleGlucoseDeviceActivity
                        .class));
            } else {
                // The toast says that GPS is not turned on.
                ToastUtils.showToast("GPS未开启");
            }
        }
    }
}
