/*
 * Shows the live state of one cooker, identified by the MAC passed as INTENT_MAC, and lets the
 * user send timing and start commands. onCreate resolves the device through refreshUi, onStart
 * registers this activity as a device callback, onResume sends a query packet, and each
 * onRecvPipeData call re-reads the device from DeviceManager and redraws the screen. The first
 * status byte chooses the mode layout, and a final block picks between warming, reservation and
 * normal time display. A time picker and the cancel button send commands built by the device's
 * command factory.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DevicesListActivity;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.a.a_2;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 降糖电饭煲2
 */
public class HypoglycemcRiceCooker2Activity extends DeviceBaseActivity implements DeviceCallback {
    /**
     * These views are bound by x.view().inject in onCreate and are null until that call.
     */
    @ViewInject(R.id.tv_center)
    private TextView centerText;
    @ViewInject(R.id.tv_value1_describe)
    private TextView value1Describe;
    @ViewInject(R.id.tv_value2_describe)
    private TextView value2Describe;
    @ViewInject(R.id.tv_value1)
    private TextView value1Text;
    @ViewInject(R.id.tv_value2)
    private TextView value2Text;
    @ViewInject(R.id.iv_icon)
    private ImageView iconView;
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.tv_describe)
    private TextView describeText;
    @ViewInject(R.id.tv_status)
    private TextView statusText;
    @ViewInject(R.id.status_view)
    private View statusView;

    /**
     * Assigned in refreshUi. onStart, onResume and onStop dereference it, so onCreate must have
     * set it before they run.
     */
    private HypoglyCookerDevice device;
    /**
     * Key for the DeviceManager lookup and prefix of the stored rice name key.
     */
    private String mac;
    /**
     * Index 0 holds the picked hour and index 1 the picked minute; each picker selection
     * overwrites both.
     */
    private byte[] selectedTime = new byte[2];
    /**
     * Values 0 to 7, each at the index equal to its value.
     */
    private final List<Byte> hourOptions = new ArrayList<>();
    /**
     * Holds a single inner list because linkage is off, so the minute wheel always reads index 0.
     */
    private final List<List<Byte>> minuteOptions = new ArrayList<>();

    {
        // Instance initialisers run before the constructor body, so both lists are filled before
        // any click can reach the picker.
        for (byte i = 0; i < 8; i++) {
            hourOptions.add(i);
        }
        List<Byte> minutes = new ArrayList<>();
        for (byte i = 0; i < 60; i++) {
            minutes.add(i);
        }
        minuteOptions.add(minutes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, which finds the annotated views by id in it.
        setContentView(R.layout.activity_hypoglycemc_rice_cooker2);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        centerText.setText(R.string.default_value);
        // With no MAC there is no device to look up; return skips refreshUi so the screen is
        // closed without touching the views.
        mac = getIntent().getStringExtra("INTENT_MAC");
        if (TextUtils.isEmpty(mac)) {
            finish();
            return;
        }
        // Besides drawing, this call assigns device.
        refreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume so the screen reflects current state; the reply arrives
        // through onRecvPipeData and redraws.
        sendData(device, device.getCmdFactory().buildQueryCmd());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeCallBack in onStop, so redraws only happen while the screen is
        // visible.
        device.addCallBack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        device.removeCallBack(this);
    }

    /**
     * Re-reads the device on each call instead of caching its values, then draws the mode layout
     * and finally the time display.
     */
    private void refreshUi() {
        // The cast requires the MAC to map to a HypoglyCookerDevice; any other bean type throws
        // ClassCastException here.
        device = (HypoglyCookerDevice) DeviceManager.getInstance().getDeviceByMac(mac);
        LogUtils.logInfo("refreshUI----" + Arrays.toString(device.getDeviceStatus()));
        // Byte 0 of the status array selects the mode; the remaining bytes are only logged.
        switch (device.getDeviceStatus()[0]) {
            // Closes the progress dialog shown by the cancel button, then leaves the screen.
            case (byte) 0x01:
                dismissProgress();
                finish();
                break;
            // Both statuses show placeholder values and the generic cooking icon.
            case (byte) 0x02:
            case (byte) 0x03:
                value1Text.setText(R.string.default_value);
                value2Text.setText(R.string.default_value);
                iconView.setImageResource(R.mipmap.ic_fun_cook2);
                break;
            case (byte) 0x04:
                // Fixed labels and icon are rewritten only when the centre title differs, so
                // repeated refreshes in the same mode update just the live values.
                if (!centerText.getText().equals(getString(R.string.hypoglycemic_rice))) {
                    centerText.setText(R.string.hypoglycemic_rice);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_cook_rice2);
                }
                String riceName = device.getRiceName();
                titleText.setText(riceName);
                // Stored under the MAC followed by "riceT", so each device keeps its own last rice
                // name.
                AppPrefs.putString(mac + "riceT", riceName);
                // The level is cast to int and a percent sign appended before formatting, e.g. 30
                // becomes "30%".
                describeText.setText(getString(R.string.cut_x_sugger, (int) device.getCookLevel() + "%"));
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                // The int value gets the temp_single unit text appended, e.g. 65 followed by that
                // unit.
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            // Same as 0x04, except the title comes from the cloud menu name and nothing is stored
            // in preferences.
            case (byte) 0x05:
                if (!centerText.getText().equals(getString(R.string.hypoglycemic_cooking))) {
                    centerText.setText(R.string.hypoglycemic_cooking);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_hy_cook2);
                }
                titleText.setText(device.getCloudMenuNameStr());
                describeText.setText(getString(R.string.cut_x_sugger, (int) device.getCookLevel() + "%"));
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            // This and the other single-mode cases hide the title and description, so only stage,
            // time and value are refreshed.
            case (byte) 0x06:
                if (!centerText.getText().equals(getString(R.string.cook))) {
                    centerText.setText(R.string.cook);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_cook2);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            case (byte) 0x07:
                if (!centerText.getText().equals(getString(R.string.cook_porridge))) {
                    centerText.setText(R.string.cook_porridge);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_cook_porridge2);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            case (byte) 0x08:
                if (!centerText.getText().equals(getString(R.string.coarse_cereals_porridge))) {
                    centerText.setText(R.string.coarse_cereals_porridge);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_coarse_cereals_porridge2);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            case (byte) 0x09:
                if (!centerText.getText().equals(getString(R.string.cook_rice))) {
                    centerText.setText(R.string.cook_rice);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_cook_rice2);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            case (byte) 0x0a:
                if (!centerText.getText().equals(getString(R.string.stew_soup))) {
                    centerText.setText(R.string.stew_soup);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_stew_soup2);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            // The description shows the countdown, cast to int, inside the calrise_about_x_qianka
            // text.
            case (byte) 0x0b:
                if (!centerText.getText().equals(getString(R.string.yun_cloud_menu))) {
                    centerText.setText(R.string.yun_cloud_menu);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_yun_cloud_menu2);
                }
                titleText.setText(device.getCloudMenuNameStr());
                describeText.setText(getString(R.string.calrise_about_x_qianka, "" + (int) device.getCountdown()));
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            case (byte) 0x0c:
                if (!centerText.getText().equals(getString(R.string.warm_rice))) {
                    centerText.setText(R.string.warm_rice);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_warm_rice2);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            case (byte) 0x0d:
                if (!centerText.getText().equals(getString(R.string.keep_warm))) {
                    centerText.setText(R.string.keep_warm);
                    titleText.setVisibility(View.INVISIBLE);
                    describeText.setVisibility(View.INVISIBLE);
                    value1Describe.setText(R.string.reservation_cook_time);
                    value2Describe.setText(R.string.container_temp);
                    iconView.setImageResource(R.mipmap.ic_fun_keep_warm2);
                }
                statusText.setText(device.getStageName());
                value1Text.setText(device.getCurrentTimeStr());
                value2Text.setText((int) device.getRemainMinutes() + getString(R.string.temp_single));
                break;
            // An unlisted status leaves the views unchanged, but the time-display block below
            // still runs.
            default:
                break;
        }
        // Order matters: warming wins first, then a reservation, then the normal layout. Example:
        // stage not warming and target time {1, 30} takes the second branch, hides the value pair
        // and replaces value1Text with the target time.
        if (device.getStageName().equals(getString(R.string.warm_ing))) {
            value2Text.setVisibility(View.VISIBLE);
            value2Describe.setVisibility(View.VISIBLE);
            value1Describe.setText(R.string.warm_use_time);
            SpanUtil.setRelativeSize(value2Text, getString(R.string.temp_single), 0.5f);
        } else if (device.getTargetTime()[0] != 0 || device.getTargetTime()[1] != 0) {
            value2Text.setVisibility(View.INVISIBLE);
            value2Describe.setVisibility(View.INVISIBLE);
            value1Describe.setText(R.string.reservation_remind_time);
            value1Text.setText(device.getTargetTimeStr());
        } else {
            value2Text.setVisibility(View.VISIBLE);
            value2Describe.setVisibility(View.VISIBLE);
            value1Describe.setText(R.string.reservation_cook_time);
            SpanUtil.setRelativeSize(value2Text, getString(R.string.temp_single), 0.5f);
        }

    }

    /**
     * One handler serves the back arrow, the editor icon and the cancel button.
     */
    @Event({R.id.btn_cancel, R.id.iv_left, R.id.iv_editor})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // Goes through the override below rather than the default back behaviour.
                onBackPressed();
                break;
            case R.id.iv_editor:
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes hourOptions and option2 indexes the single minute list,
                        // e.g. options1 = 2 and option2 = 15 give {2, 15}.
                        selectedTime[0] = hourOptions.get(options1);
                        selectedTime[1] = minuteOptions.get(0).get(option2);
                        // The command is chosen from the mode at selection time; in other modes
                        // selectedTime is updated but nothing is sent.
                        switch (device.getDeviceStatus()[0]) {
                            case (byte) 0x06:
                                // Hour and minute go in the third and fourth arguments, with zeros
                                // elsewhere; the 0x0a builder takes one argument fewer.
                                sendData(device, device.getCmdFactory().buildCommand6((byte) 0, (byte) 0, selectedTime[0], selectedTime[1], (byte) 0));
                                break;
                            case (byte) 0x07:
                                sendData(device, device.getCmdFactory().buildCommand7((byte) 0, (byte) 0, selectedTime[0], selectedTime[1], (byte) 0));
                                break;
                            case (byte) 0x08:
                                sendData(device, device.getCmdFactory().buildCommand8((byte) 0, (byte) 0, selectedTime[0], selectedTime[1], (byte) 0));
                                break;
                            case (byte) 0x0a:
                                sendData(device, device.getCmdFactory().buildCommand10((byte) 0, (byte) 0, selectedTime[0], selectedTime[1]));
                                break;
                        }
                    }
                })
                        .setTitleText("选择时间")
                        .setLinkage(false)
                        .setLabels(getString(R.string.hour_single), getString(R.string.minute_single), null)//设置选择的三级单位
                        .setCyclic(false, false, false)//循环与否
                        .setSelectOptions(device.getCurrentTime()[0], device.getCurrentTime()[1])  //设置默认选中项
                        .setOutSideCancelable(false)//点击外部不dismiss
                        .build();
                // No list is passed for the third wheel, so only hour and minute wheels appear.
                pvOptions.setPicker(hourOptions, minuteOptions, null);
                pvOptions.show();
                break;
            case R.id.btn_cancel:
                // Within this class, the only call that closes this dialog is in refreshUi's 0x01
                // case.
                showProgressWithMessage(getString(R.string.sending_cmd));
                // Sends the 9-byte start packet ending in 0x01, whatever the current mode.
                sendData(device, device.getCmdFactory().buildStartCmd());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; it opens DevicesListActivity
        // on top of it.
        startActivity(new Intent(this, DevicesListActivity.class));
    }

    /**
     * Empty; in this class only pipe data triggers a redraw.
     */
    @Override
    public void onDeviceStateChanged(c_2 device, int i) {

    }

    @Override
    public void onDeviceDataReceived(c_2 device, List<a_2> list, int i) {

    }

    @Override
    public void onCommandReceived(short cmdSn, c_2 device, byte[] data) {

    }

    @Override
    public void onRecvPipeData(short serial, c_2 sdkDevice, byte[] rawData, DeviceBean deviceBean) {
        LogUtils.logInfo("onRecvPipeData().deviceBean is " + deviceBean);
        // Each pipe message redraws from the device object fetched again by MAC.
        refreshUi();
    }
}
