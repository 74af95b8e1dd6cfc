/*
 * Shows the failure screen of the add-device flow, with the icon of the product being added. The
 * icon comes from the DeviceBean stored in AppConstants.DeviceConstants.DEVICE_MAP under the
 * current PID. Both buttons go to AddDev2RemindActivity through the overridden back handling.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 添加失败
 */
public class AddFailActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.iv_device_type)
    private ImageView deviceIcon;
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fail);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.add_dev_title);

        // 0 means no icon. It stays 0 when PID is empty or has no map entry, and is also 0 when
        // the entry's icon is 0; in every one of these cases the rice-cooker mipmap is shown.
        int resId = 0;
        if (!TextUtils.isEmpty(AppConstants.DeviceConstants.PID)
                && AppConstants.DeviceConstants.DEVICE_MAP.containsKey(AppConstants.DeviceConstants.PID)) {
            DeviceBean bean = AppConstants.DeviceConstants.DEVICE_MAP.get(AppConstants.DeviceConstants.PID);
            resId = bean.getDevLocalIcon();
        }
        deviceIcon.setImageResource(resId == 0 ? R.mipmap.ic_s_hypoglycemic_rice_cooker : resId);
    }

    @Event({R.id.bt_light_ok, R.id.iv_left})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_light_ok:
                onBackPressed();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the default back action, so this activity is not finished; AddDev2RemindActivity is
     * started on top of it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AddDev2RemindActivity.class));
    }
}
