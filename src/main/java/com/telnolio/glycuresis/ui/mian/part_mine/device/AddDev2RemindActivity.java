/*
 * Asks the user to check the device's Wi-Fi indicator light before continuing. It reads the
 * product ID that the list screen stored in static fields and shows that product's guide image, or
 * a default one. Each change of the checkbox sets the confirm button's enabled state to match.
 * Pressing the button moves on to Wi-Fi selection.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * desc：添加设备-提示页面
 */
public class AddDev2RemindActivity extends AppNotiBarActivityParent implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.iv_device_type)
    private ImageView deviceImage;
    @ViewInject(R.id.cb_arrow)
    private CheckBox arrowCheckBox;
    @ViewInject(R.id.btn_light_ok)
    private Button lightOkButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev2_remind);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.add_dev_title);

        arrowCheckBox.setOnCheckedChangeListener(this);

        /**
         * 根据产品ID选择指示灯
         */
        int imageResId = 0;
        // Falls back to the default image when the ID is null or empty, or is not a key of
        // deviceMap. For example, an ID left over after the map changed leaves imageResId at 0.
        if (!TextUtils.isEmpty(AppConstants.DeviceConstants.selectedProductId) && AppConstants.DeviceConstants.deviceMap.containsKey(AppConstants.DeviceConstants.selectedProductId)) {
            imageResId = AppConstants.DeviceConstants.deviceMap.get(AppConstants.DeviceConstants.selectedProductId).getDevGuideLinkWifiIcon();
        }
        // A bean whose guide icon is 0 also gets the default light image. So 0 means "no image"
        // whether it comes from the initial value or from the map.
        deviceImage.setImageResource(imageResId == 0 ? R.mipmap.add_dev2_wifi_light : imageResId);
    }


    @Event({R.id.btn_light_ok, R.id.iv_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_light_ok:
                startActivity(new Intent(AddDev2RemindActivity.this, AddDev3SelectWifiActivity.class));
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button always mirrors the checkbox, so unticking it disables the button again.
        lightOkButton.setEnabled(isChecked);
    }

}
