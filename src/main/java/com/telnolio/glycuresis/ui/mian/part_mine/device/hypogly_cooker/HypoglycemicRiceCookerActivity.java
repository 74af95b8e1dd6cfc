/*
 * Drives a rice cooker from its control screen: a four-column grid of functions, plus two separate
 * entries for the hypoglycemic functions, opens an OperationDialog where the user picks a
 * duration, a rice type or a preference, then starts now or at a reserved time. Every start button
 * posts an empty message whose what is the function's string resource id, and commandHandler turns
 * the shared fields selectedTime, reserveDuration, riceCmdByte and hypoglycemicLevel into a device
 * command sent through sendData. handleFunction resets those fields before each dialog, so a
 * choice made in one dialog does not carry into the next. Pipe data reaches this screen only while
 * its callback is registered, from onStart to onStop. That data either fills in the preference
 * image or, when status byte 0 lies between 2 and 13, hands off to HypoglycemcRiceCooker2Activity.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.FunctionAdapter;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.DeviceFunctionBean;
import com.telnolio.glycuresis.customview.BottomListDialog;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.InputDialog;
import com.telnolio.glycuresis.customview.OperationDialog;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.listener.ItemSelectionListener;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.CookPreferActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.DeviceCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.ShareDeviceManagerActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.UpgradeDeviceActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.adapter.DividerItemDecoration;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import io.xlink.wifi.sdk.a.a_2;
import io.xlink.wifi.sdk.c_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements DeviceCallback so the device can report packets and connection changes back. The
 * callback is registered in onStart and removed in onStop.
 */
public class HypoglycemicRiceCookerActivity extends DeviceBaseActivity implements DeviceCallback {

    /**
     * These views are bound by x.view().inject in onCreate and stay null until that call runs, so
     * nothing may touch them earlier.
     */
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView centerTextView;
    @ViewInject(R.id.iv_right)
    private ImageView rightIcon;
    @ViewInject(R.id.cb_online_state)
    private CheckBox onlineCheckBox;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Device address from the launching intent. It is also the prefix of the saved rice type key
     * and is passed on to every follow-up screen.
     */
    private String mac;
    /**
     * Looked up by address in initDevice and cast to HypoglyCookerDevice; every command and every
     * status read goes through it.
     */
    private HypoglyCookerDevice device;
    /**
     * Built once in initDevice and shared by the adapter and the click listener, so an adapter
     * position maps straight to a function.
     */
    private List<DeviceFunctionBean> functionList;

    private ConfirmDialog offlineDialog;
    /**
     * Recreated on every handleFunction call that passes the online check. onActivityResult, the
     * picker callbacks and commandHandler all act on whichever instance was created last.
     */
    private OperationDialog loadingDialog;

    // 更多弹框
    private BottomListDialog moreMenuDialog;
    /**
     * Starts as the placeholder label, is replaced by the saved value when the rice dialog opens,
     * and is replaced again by the result of the rice selection screen.
     */
    private String riceTypeName;
    /**
     * Filled together with hypoglycemicLevel from AppConstants.RICE_TYPES in commandHandler. If no
     * entry matches, both fields keep their previous values.
     */
    private byte riceCmdByte;
    /**
     * Set just before the cooking dialog opens, so the next pipe packet of type 0x11 loads the
     * preference image once instead of navigating away.
     */
    private boolean awaitingPreferQuery;
    private byte[] selectedTime; // 选择烹饪所需时长
    private byte[] reserveDuration; // 预约多久后执行此指令
    private byte hypoglycemicLevel; // 降糖指数选择

    {
        // In both arrays index 0 holds hours and index 1 holds minutes. A reserve of 0:00 is what
        // the start-now buttons send after resetSelection.
        selectedTime = new byte[]{1, 0};
        reserveDuration = new byte[]{0, 0};
        hypoglycemicLevel = 0;
    }

    public static final int MODE_PRESET = 2;
    /**
     * Each run sends a status query and reposts itself 5000 ms later on commandHandler, so once
     * posted it repeats every five seconds until it is removed from the handler.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            DeviceBaseActivity.sendData(device, device.getCmdFactory().buildQueryCmd());
            commandHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hypoglycemic_rice_cooker);
        // Binds the @ViewInject fields and the @Event click handler. It must run right after
        // setContentView and before any view is used.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, -1, false);
        // Without an address there is no device to control, so the screen closes; the return keeps
        // the rest of onCreate from using a null device.
        mac = getIntent().getStringExtra("INTENT_MAC");
        if (TextUtils.isEmpty(mac)) {
            finish();
            return;
        }
        // Must run before the title line below, which reads device.
        initDevice(mac);
        // The title comes from the stored device name; navigateOnStatus and the rename dialog
        // refresh it later.
        centerTextView.setText(device.getDeviceName());
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_top_more_gray);

        // The listener is set before setChecked, so the initial state also updates the label text.
        // Later status callbacks only need to toggle the check state.
        onlineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOnline) {
                onlineCheckBox.setText(isOnline ? R.string.online : R.string.offline);
            }
        });
        onlineCheckBox.setChecked(device.isOnline());

        // Grid order follows the insertion order in initDevice, four per row, so its eight entries
        // give two full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        FunctionAdapter functionAdapter = new FunctionAdapter(this, functionList);
        functionAdapter.setOnItemClickListener(new ItemSelectionListener() {
            @Override
            public void onItemSelected(View view, int position) {
                DeviceFunctionBean bean = functionList.get(position);
                handleFunction(bean);
            }

            @Override
            public void onItemDeselected(View view, int position) {
            }
        });
        recyclerView.setAdapter(functionAdapter);

        // Built once and reused by every offline check. Its buttons are hidden except the confirm
        // button, which only dismisses it.
        offlineDialog = new ConfirmDialog(this);
        offlineDialog.setHideButtons(true);
        offlineDialog.setTitle(getString(R.string.device_offline));
        offlineDialog.setMessageLayout(getString(R.string.tips_device_offline), Gravity.CENTER_VERTICAL, DensityUtils.dip2px(this, 30.0F));
        offlineDialog.setYesButton(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                offlineDialog.dismiss();
            }
        });
    }

    /**
     * Opens the settings dialog for one function, keyed on its string resource id, or the offline
     * notice when the device is not online. Each case wires the start-now and reserve buttons to
     * post function.nameId to commandHandler, so this switch and the handler must list the same
     * ids. Timed functions pass a start and end duration to showTimeSetting; stew soup, for
     * example, opens with 2:00 selected inside a 1:30 to 8:00 range.
     */
    private void handleFunction(final DeviceFunctionBean function) {
        if (!device.isOnline()) {
            offlineDialog.show();
        } else {
            // Clears any duration and reserve left over from a previous dialog; the cases below
            // then set their own default duration.
            resetSelection();
            LogUtils.logInfo("onclick item = " + getString(function.nameId));
            loadingDialog = new OperationDialog(HypoglycemicRiceCookerActivity.this);
            switch (function.nameId) {
                case R.string.coarse_cereals_porridge: // 粗粮粥，时长从 01:30 起
                    // The default duration must be one of the hour and minute values generated for
                    // the range on the next line, because the picker finds its initial position
                    // with indexOf.
                    selectedTime[0] = 2;
                    selectedTime[1] = 0;
                    showTimeSetting(function, onLoad(), new byte[]{1, 30}, new byte[]{8, 0});
                    break;
                case R.string.cook: // 时长从 00:15 起
                    selectedTime[0] = 1;
                    selectedTime[1] = 0;
                    showTimeSetting(function, onLoad(), new byte[]{0, 15}, new byte[]{8, 0});
                    break;
                case R.string.cook_porridge: // 煮粥，时长从 00:50 起
                    selectedTime[0] = 1;
                    selectedTime[1] = 30;
                    showTimeSetting(function, onLoad(), new byte[]{0, 50}, new byte[]{8, 0});
                    break;
                // These three have no duration to choose, so the setting row is hidden and only
                // the two start buttons are wired.
                case R.string.cook_rice:
                case R.string.keep_warm:
                case R.string.warm_rice:
                    loadingDialog.setSettingVisible(false);
                    loadingDialog.setStartNowButton(getString(R.string.now_begin), new View.OnClickListener() {//马上开始
                        @Override
                        public void onClick(View v) {
                            showStartTip(function.nameId, true);
                            // Posting the id instead of calling sendData here keeps all command
                            // building inside commandHandler.
                            commandHandler.sendEmptyMessage(function.nameId);
                        }
                    });
                    loadingDialog.setReserveButton(getString(R.string.yy_begin), new View.OnClickListener() {//预约开始
                        @Override
                        public void onClick(View v) {
                            showStartTip(function.nameId, false);
                            // The picker defaults to one hour from now. Adding 1 to HOUR_OF_DAY on
                            // a lenient Calendar rolls past midnight, so 23:10 becomes 00:10 of
                            // the next day.
                            final Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                            TimePickerView timePickerView = new TimePickerView.Builder(HypoglycemicRiceCookerActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    Calendar now = Calendar.getInstance();
                                    Calendar reserve = Calendar.getInstance();
                                    reserve.setTime(date);
                                    // Element 0 is read as hours and element 1 as minutes,
                                    // matching the log line below.
                                    reserveDuration = GlucoseTimeUtil.hourMinuteDiff(now, reserve);
                                    LogUtils.logInfo("hour,minute: " + Arrays.toString(reserveDuration));
                                    // The accepted window is 1:00 to 8:00 inclusive: 0:45 fails
                                    // the first test, 8:05 fails the second, and 2:30 or exactly
                                    // 8:00 is sent. A rejected value stays in reserveDuration
                                    // until the next resetSelection.
                                    if (reserveDuration[0] < 1) {
                                        ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e1\u5c0f\u65f6");
                                    } else if (reserveDuration[0] > 8 || (reserveDuration[0] == 8 && reserveDuration[1] > 0)) {
                                        ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e8\u5c0f\u65f6");
                                    } else {
                                        commandHandler.sendEmptyMessage(function.nameId);
                                    }
                                }
                            }).setTitleText(getString(R.string.select_beijing_time)).setTitleSize(14).setSubCalSize(12).setOutSideCancelable(true).setDate(calendar.getTime())
                                    .setType(TimePickerView.Type.HOURS_MINS).setLabel("", "", "", ":", "", "").build();
                            timePickerView.show();
                            // Appends a hint line under the picker by reaching into its layout.
                            // This relies on the view with id timepicker sitting directly inside a
                            // LinearLayout; otherwise the cast throws.
                            View timeview = timePickerView.findViewById(R.id.timepicker);
                            LinearLayout timeviewParent = (LinearLayout) timeview.getParent();
                            TextView textView = new TextView(HypoglycemicRiceCookerActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(layoutParams);
                            textView.setText(getString(R.string.yy_rank));
                            textView.setTextSize(12);
                            textView.setGravity(Gravity.CENTER);
                            textView.setPadding(8, 8, 8, 8);
                            textView.setBackgroundColor(0xFFFFFFFF);
                            timeviewParent.addView(textView);
                            // The settings dialog closes once the picker is up, and the picker's
                            // own callback posts the command.
                            loadingDialog.dismiss();
                        }
                    });
                    loadingDialog.show();
                    break;
                // Cooking by preference needs awaitingPreferQuery to have been set by the caller,
                // so the next 0x11 packet replaces the loading image shown below.
                case R.string.hypoglycemic_cooking:
                    // The stop command is sent directly rather than through commandHandler, and
                    // before the dialog is shown.
                    sendData(device, device.getCmdFactory().buildStopCmd());
                    loadingDialog.setSettingVisible(false);
                    // Changing the preference leaves this screen for CookPreferActivity, with the
                    // same device address and equipment code that the cloud menu entry uses.
                    loadingDialog.setChangePreferListener(true, new View.OnClickListener() {//切换喜好
                        @Override
                        public void onClick(View v) {
                            loadingDialog.dismiss();
                            Intent intent = new Intent(HypoglycemicRiceCookerActivity.this, CookPreferActivity.class);
                            intent.putExtra("INTENT_MAC", device.getMac());
                            intent.putExtra("INTENT_EQUIPMENT", "11");
                            startActivity(intent);
                        }
                    });
                    loadingDialog.showPreferLoading(true, R.mipmap.ic_img_loading_80, getString(R.string.loading_device_prefer), getString(R.string.current_device_prefer), getString(R.string.change_prefer));
                    loadingDialog.setStartNowButton(getString(R.string.now_begin), new View.OnClickListener() {//马上开始
                        @Override
                        public void onClick(View v) {
                            AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                            commandHandler.sendEmptyMessage(function.nameId);
                        }
                    });
                    loadingDialog.setPreferVisible(true);
                    loadingDialog.setReserveButton(getString(R.string.yy_begin), new View.OnClickListener() {//预约开始
                        @Override
                        public void onClick(View v) {
                            AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                            // Uses the same one-hour-ahead default and the same 1:00 to 8:00
                            // window as the other reserve buttons.
                            final Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                            TimePickerView timePickerView = new TimePickerView.Builder(HypoglycemicRiceCookerActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    Calendar now = Calendar.getInstance();
                                    Calendar reserve = Calendar.getInstance();
                                    reserve.setTime(date);
                                    reserveDuration = GlucoseTimeUtil.hourMinuteDiff(now, reserve);
                                    LogUtils.logInfo("hour,minute: " + Arrays.toString(reserveDuration));
                                    if (reserveDuration[0] < 1) {
                                        ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e1\u5c0f\u65f6");
                                    } else if (reserveDuration[0] > 8 || (reserveDuration[0] == 8 && reserveDuration[1] > 0)) {
                                        ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e8\u5c0f\u65f6");
                                    } else {
                                        commandHandler.sendEmptyMessage(function.nameId);
                                    }
                                }
                            }).setTitleText(getString(R.string.select_beijing_time)).setTitleSize(14).setSubCalSize(12).setOutSideCancelable(true).setDate(calendar.getTime())
                                    .setType(TimePickerView.Type.HOURS_MINS).setLabel("", "", "", ":", "", "").build();
                            timePickerView.show();
                            View timeview = timePickerView.findViewById(R.id.timepicker);
                            LinearLayout timeviewParent = (LinearLayout) timeview.getParent();
                            TextView textView = new TextView(HypoglycemicRiceCookerActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(layoutParams);
                            textView.setText(getString(R.string.yy_rank));
                            textView.setTextSize(12);
                            textView.setGravity(Gravity.CENTER);
                            textView.setPadding(8, 8, 8, 8);
                            textView.setBackgroundColor(0xFFFFFFFF);
                            timeviewParent.addView(textView);
                            loadingDialog.dismiss();
                        }
                    });
                    loadingDialog.show();
                    break;
                case R.string.hypoglycemic_rice: // 降糖饭，需先选择米种
                    // The saved choice is read per device under mac + "riceT", the same key
                    // commandHandler writes. TextUtils.isEmpty covers both a null and an empty
                    // stored value, and the placeholder label is shown in either case.
                    riceTypeName = AppPrefs.getString(mac + "riceT");
                    loadingDialog.setSettingTitle(getString(R.string.select_rice_type), null);
                    loadingDialog.setSettingValue(TextUtils.isEmpty(riceTypeName) ? getString(R.string.rice_type_name) : riceTypeName, new View.OnClickListener() {//选择米种
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HypoglycemicRiceCookerActivity.this, SelectRiceTypeActivity.class);
                            intent.putExtra("targetName", riceTypeName);
                            // Uses request code 1, but onActivityResult checks only for result
                            // code 2 and writes the chosen name back into riceTypeName and this
                            // dialog.
                            startActivityForResult(intent, 1);
                        }
                    });
                    loadingDialog.setStartNowButton(getString(R.string.now_begin), new View.OnClickListener() {//马上开始
                        @Override
                        public void onClick(View v) {
                            AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                            // The rice type is not checked here. commandHandler rejects a missing
                            // choice with a toast, so this dialog can be started before a type is
                            // picked.
                            commandHandler.sendEmptyMessage(function.nameId);
                        }
                    });
                    loadingDialog.setReserveButton(getString(R.string.yy_begin), new View.OnClickListener() {//预约开始
                        @Override
                        public void onClick(View v) {
                            AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                            final Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                            TimePickerView timePickerView = new TimePickerView.Builder(HypoglycemicRiceCookerActivity.this, new TimePickerView.OnTimeSelectListener() {
                                @Override
                                public void onTimeSelect(Date date, View v) {
                                    Calendar now = Calendar.getInstance();
                                    Calendar reserve = Calendar.getInstance();
                                    reserve.setTime(date);
                                    reserveDuration = GlucoseTimeUtil.hourMinuteDiff(now, reserve);
                                    LogUtils.logInfo("hour,minute: " + Arrays.toString(reserveDuration));
                                    if (reserveDuration[0] < 1) {
                                        ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e1\u5c0f\u65f6");
                                    } else if (reserveDuration[0] > 8 || (reserveDuration[0] == 8 && reserveDuration[1] > 0)) {
                                        ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e8\u5c0f\u65f6");
                                    } else {
                                        commandHandler.sendEmptyMessage(function.nameId);
                                    }
                                }
                            }).setTitleText(getString(R.string.select_beijing_time)).setTitleSize(14).setSubCalSize(12).setOutSideCancelable(true).setDate(calendar.getTime())
                                    .setType(TimePickerView.Type.HOURS_MINS).setLabel("", "", "", ":", "", "").build();
                            timePickerView.show();
                            View timeview = timePickerView.findViewById(R.id.timepicker);
                            LinearLayout timeviewParent = (LinearLayout) timeview.getParent();
                            TextView textView = new TextView(HypoglycemicRiceCookerActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setLayoutParams(layoutParams);
                            textView.setText(R.string.yy_rank);
                            textView.setTextSize(12);
                            textView.setGravity(Gravity.CENTER);
                            textView.setPadding(8, 8, 8, 8);
                            textView.setBackgroundColor(0xFFFFFFFF);
                            timeviewParent.addView(textView);
                            loadingDialog.dismiss();
                        }
                    });
                    loadingDialog.show();
                    break;
                case R.string.stew_soup: // 煲汤，时长从 01:30 起
                    selectedTime[0] = 2;
                    selectedTime[1] = 0;
                    showTimeSetting(function, onLoad(), new byte[]{1, 30}, new byte[]{8, 0});
                    break;
                // This is the only grid entry that opens no dialog; it goes straight to the recipe
                // screen.
                case R.string.yun_cloud_menu: // 云菜谱
                    AnalyticsUtils.onEvent(this, "", null);
                    Intent intent = new Intent(this, CookPreferActivity.class);
                    intent.putExtra("INTENT_MAC", mac);
                    intent.putExtra("INTENT_EQUIPMENT", "11");
                    startActivity(intent);
                    break;
            }
        }
    }

    // 时长选择器的小时与分钟选项
    List<Byte> hourOptions = new ArrayList<>();
    /**
     * Option lists for the linked picker: minuteOptions.get(h) holds the minutes allowed for
     * hourOptions.get(h). showTimeSetting rebuilds both lists so they have the same length.
     */
    List<List<Byte>> minuteOptions = new ArrayList<>();

    {
        //时
        for (byte i = 1; i <= 8; i++) {
            // These initial contents are cleared and rebuilt by every showTimeSetting call before
            // a picker is built from them.
            hourOptions.add(i);
        }
        //分
        List<Byte> cMinuteOptions = new ArrayList<>();
        for (byte j = 0; j < 60; j++) {
            cMinuteOptions.add(j);
        }
        minuteOptions.add(cMinuteOptions);
    }

    // 时长设置对话框：按起止时长生成选项后显示
    private void showTimeSetting(final DeviceFunctionBean function, String selectedText, byte[] start, byte[] end) {
        // Rebuilds the options for the range from start to end inclusive, then wires the setting
        // row and both start buttons. The first hour gets minutes start[1] to 59, the last hour
        // gets 0 to end[1], and hours in between get 0 to 59. With start {1,30} and end {8,0},
        // hours run 1 to 8, hour 1 offers 30 to 59 and hour 8 offers only 0. When start and end
        // share an hour, only the first branch applies.
        hourOptions.clear();
        minuteOptions.clear();

        for (byte i = start[0]; i <= end[0]; i++) {
            hourOptions.add(i);
            List<Byte> cMinuteOptions = new ArrayList<>();
            if (i == start[0]) {
                for (byte j = start[1]; j <= 59; j++) {
                    cMinuteOptions.add(j);
                }
            } else if (i == end[0]) {
                for (byte j = 0; j <= end[1]; j++) {
                    cMinuteOptions.add(j);
                }
            } else {
                for (byte j = 0; j <= 59; j++) {
                    cMinuteOptions.add(j);
                }
            }
            minuteOptions.add(cMinuteOptions);
        }
        loadingDialog.setSettingTitle(getString(function.nameId) + "", null);
        loadingDialog.setSettingValue(selectedText, new View.OnClickListener() {//时间
            @Override
            public void onClick(View v) {
                LogUtils.logInfo("setValue1.onClick");
                // The initial position comes from indexOf on lists of Byte; selectedTime elements
                // autobox to Byte, so they match by value. For porridge, 1:30 inside 0:50 to 8:00
                // gives hour index 1 and minute index 30. After a pick, the row text is refreshed
                // through onLoad and the dialog is shown again, since it was dismissed while the
                // picker was open.
                OptionsPickerView pickerView = new OptionsPickerView.Builder(HypoglycemicRiceCookerActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int plId, int liId, int poId, View v) {
                        // plId indexes hourOptions and liId indexes that hour's minute list;
                        // selectedTime stores the actual hour and minute values, not the indexes.
                        selectedTime[0] = hourOptions.get(plId);
                        selectedTime[1] = minuteOptions.get(plId).get(liId);
                        final String text = onLoad();
                        loadingDialog.setSettingValue(text, null);
                        loadingDialog.show();
                    }
                }).setTitleText("").setLinkage(true).setLabels(getString(R.string.hour), getString(R.string.minute), null).
                        setCyclic(false, false, false).setSelectOptions(hourOptions.indexOf(selectedTime[0]), minuteOptions.get(hourOptions.indexOf(selectedTime[0])).indexOf(selectedTime[1])).setOutSideCancelable(false).build();
                pickerView.setPicker(hourOptions, minuteOptions, null);
                pickerView.show();
                loadingDialog.dismiss();
            }
        });
        // Start now sends the current selectedTime together with the reserve of 0:00 left by
        // resetSelection.
        loadingDialog.setStartNowButton(getString(R.string.now_begin), new View.OnClickListener() {//马上开始
            @Override
            public void onClick(View v) {
                showStartTip(function.nameId, true);
                commandHandler.sendEmptyMessage(function.nameId);
            }
        });
        loadingDialog.setReserveButton(getString(R.string.yy_begin), new View.OnClickListener() {//预约开始
            @Override
            public void onClick(View v) {
                showStartTip(function.nameId, false);
                final Calendar calendar = Calendar.getInstance();
                // Uses the same one-hour-ahead default and the same 1:00 to 8:00 window as the
                // reserve buttons in handleFunction.
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                TimePickerView timePickerView = new TimePickerView.Builder(HypoglycemicRiceCookerActivity.this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar now = Calendar.getInstance();
                        Calendar reserve = Calendar.getInstance();
                        reserve.setTime(date);
                        reserveDuration = GlucoseTimeUtil.hourMinuteDiff(now, reserve);
                        LogUtils.logInfo("hour,minute: " + Arrays.toString(reserveDuration));
                        if (reserveDuration[0] < 1) {
                            ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e1\u5c0f\u65f6");
                        } else if (reserveDuration[0] > 8 || (reserveDuration[0] == 8 && reserveDuration[1] > 0)) {
                            ToastUtils.showToast("\u9884\u7ea6\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e8\u5c0f\u65f6");
                        } else {
                            commandHandler.sendEmptyMessage(function.nameId);
                        }
                    }
                }).setTitleText(getString(R.string.select_beijing_time)).setTitleSize(14).setSubCalSize(12).setOutSideCancelable(true).setDate(calendar.getTime())
                        .setType(TimePickerView.Type.HOURS_MINS).setLabel("", "", "", ":", "", "").build();
                timePickerView.show();
                View timeview = timePickerView.findViewById(R.id.timepicker);
                LinearLayout timeviewParent = (LinearLayout) timeview.getParent();
                TextView textView = new TextView(HypoglycemicRiceCookerActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setText(R.string.yy_rank);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(8, 8, 8, 8);
                textView.setBackgroundColor(0xFFFFFFFF);
                timeviewParent.addView(textView);
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
    }

    /**
     * Records one analytics event per function and start mode. Ids not listed here, such as the
     * two hypoglycemic functions, record nothing in this method; their button handlers log their
     * own events.
     */
    private void showStartTip(int function, boolean isImmediate) {
        switch (function) {
            case R.string.warm_rice:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
            case R.string.keep_warm:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
            case R.string.cook_rice:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
            case R.string.coarse_cereals_porridge:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
            case R.string.cook_porridge:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
            case R.string.cook:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
            case R.string.stew_soup:
                if (isImmediate) {
                    AnalyticsUtils.onEvent(this, "", null);
                } else {
                    AnalyticsUtils.onEvent(this, "", null);
                }
                break;
        }
    }

    /**
     * Builds the setting row text from selectedTime, adding the hour part only when hours are
     * non-zero and the minute part only when minutes are non-zero. A 0:00 selection yields an
     * empty string.
     */
    @NonNull
    private String onLoad() {
        String text = "";
        if (selectedTime[0] != 0) {
            text = String.format("", selectedTime[0]) + getString(R.string.hour);
        }
        if (selectedTime[1] != 0) {
            text += String.format("", selectedTime[1]) + getString(R.string.minute);
        }
        return text;
    }

    /**
     * Returns to a 1:00 duration and no reservation. It is called at the start of every
     * handleFunction call that passes the online check.
     */
    private void resetSelection() {
        selectedTime[0] = 1;
        selectedTime[1] = 0;
        reserveDuration[0] = 0;
        reserveDuration[1] = 0;
    }

    /**
     * Resolves the device and builds the grid list. The cast assumes the address belongs to a
     * HypoglyCookerDevice. The two hypoglycemic functions are left out of this list because
     * onViewClick opens them from their own entries.
     */
    private void initDevice(String mac) {
        riceTypeName = getString(R.string.rice_type_name);
        device = (HypoglyCookerDevice) DeviceManager.getInstance().getDeviceByMac(mac);
        functionList = new ArrayList<>();
        functionList.add(new DeviceFunctionBean(R.string.cook, R.mipmap.ic_fun_cook));
        functionList.add(new DeviceFunctionBean(R.string.cook_porridge, R.mipmap.ic_fun_cook_porridge));
        functionList.add(new DeviceFunctionBean(R.string.coarse_cereals_porridge, R.mipmap.ic_fun_coarse_cereals_porridge));
        functionList.add(new DeviceFunctionBean(R.string.cook_rice, R.mipmap.ic_fun_cook_rice));
        functionList.add(new DeviceFunctionBean(R.string.stew_soup, R.mipmap.ic_fun_stew_soup));
        functionList.add(new DeviceFunctionBean(R.string.warm_rice, R.mipmap.ic_fun_warm_rice));
        functionList.add(new DeviceFunctionBean(R.string.keep_warm, R.mipmap.ic_fun_keep_warm));
        functionList.add(new DeviceFunctionBean(R.string.yun_cloud_menu, R.mipmap.ic_fun_yun_cloud_menu));
    }

    @Override
    protected void onStart() {
        super.onStart();
        device.addCallBack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because the callback is removed here, pipe data that arrives while another screen is in
        // front is not handled by this activity.
        device.removeCallBack(this);
    }

    /**
     * Click handlers bound through x.view().inject; the two linear entries open the hypoglycemic
     * functions that are not in the grid.
     */
    @Event({R.id.iv_left,
            R.id.iv_right,
            R.id.linear_do_hy_rice,
            R.id.linear_do_hy_cook,
    })
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                // The menu is built on the first tap and then reused, so the admin check below
                // reflects the device as it was at that first tap.
                if (moreMenuDialog == null) {
                    final List<String> menuItems = new ArrayList<>();
                    menuItems.add(getString(R.string.rename));
                    menuItems.add(getString(R.string.share_device));
                    menuItems.add(getString(R.string.hardware_upgrade));
                    menuItems.add(getString(R.string.delete));
                    // Non-admins get only rename and delete.
                    if (!device.isAdmin()) {
                        menuItems.remove(getString(R.string.share_device));
                        menuItems.remove(getString(R.string.hardware_upgrade));
                    }
                    moreMenuDialog = new BottomListDialog(this);
                    moreMenuDialog.setItems(menuItems, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long vId) {
                            // Items are matched by their text rather than their position, so
                            // removing entries for non-admins does not shift the dispatch.
                            final String itemName = menuItems.get(position);
                            LogUtils.logInfo("onclick -- " + itemName);
                            if (itemName.equals(getString(R.string.rename))) {
                                AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                                if (device.isOnline()) {
                                    showRenameDialog();
                                } else {
                                    offlineDialog.show();
                                }
                            } else if (itemName.equals(getString(R.string.share_device))) {
                                AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                                Intent intent = new Intent(HypoglycemicRiceCookerActivity.this, ShareDeviceManagerActivity.class);
                                intent.putExtra("INTENT_MAC", device.getMac());
                                startActivity(intent);
                            } else if (itemName.equals(getString(R.string.hardware_upgrade))) {
                                AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                                if (device.isOnline()) {
                                    Intent upIntent = new Intent(HypoglycemicRiceCookerActivity.this, UpgradeDeviceActivity.class);
                                    upIntent.putExtra("INTENT_MAC", device.getMac());
                                    startActivity(upIntent);
                                } else {
                                    offlineDialog.show();
                                }
                            } else if (itemName.equals(getString(R.string.delete))) {
                                AnalyticsUtils.onEvent(HypoglycemicRiceCookerActivity.this, "", null);
                                final ConfirmDialog deleteDialog = new ConfirmDialog(HypoglycemicRiceCookerActivity.this);
                                deleteDialog.setTitle(getString(R.string.tip_title));
                                deleteDialog.setMessage(getString(R.string.tips_delete_device));
                                deleteDialog.setYesButton(getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        deleteDialog.dismiss();
                                        deleteDevice(device);
                                    }
                                });
                                deleteDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        deleteDialog.dismiss();
                                    }
                                });
                                deleteDialog.show();
                            } else if (itemName.equals(getString(R.string.cancel))) {
                            }
                        }
                    });
                }
                moreMenuDialog.show();
                break;
            case R.id.linear_do_hy_rice:
                handleFunction(new DeviceFunctionBean(R.string.hypoglycemic_rice, R.mipmap.ic_fun_hy_rice));
                break;
            case R.id.linear_do_hy_cook:
                // Must be set before handleFunction, so the next pipe packet of type 0x11 is
                // routed to loadCookPreferImage.
                awaitingPreferQuery = true;
                handleFunction(new DeviceFunctionBean(R.string.hypoglycemic_cooking, R.mipmap.ic_fun_hy_rice));
                break;
        }
    }

    @Override
    public void onDeviceDataReceived(c_2 xDevice, List<a_2> list, int event_type) {
    }

    @Override
    public void onCommandReceived(short cmd, c_2 xDevice, byte[] data) {
    }

    @Override
    public void onRecvPipeData(short cmd, c_2 xDevice, byte[] data, DeviceBean eDevice) {
        // Byte 5 of the packet selects the handling, so data must hold at least six bytes.
        LogUtils.logInfo(getClass().getSimpleName() + ".onRecvPipeData --> " + device.getDeviceStatus()[0]);

        // Type 0x11 with a pending preference request loads the image once and clears the flag.
        // Any other type except 0x14, including 0x11 when no request is pending, goes to
        // navigateOnStatus.
        if (data[5] == 0x11 && awaitingPreferQuery) {
            awaitingPreferQuery = false;
            loadCookPreferImage(device.getPreferName().trim());
        } else if (data[5] != 0x14) {
            navigateOnStatus();
        }
    }

    /**
     * Requests a page of up to 20 recipes and shows the cover id of the first one whose name
     * occurs inside the device's preference name. With no match, or when the reply cannot be
     * parsed, the dialog still leaves its loading state, with an empty cover id.
     */
    private void loadCookPreferImage(final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("equipment", "11");
        params.put("tag", "5");
        params.put("page_num", "1");
        params.put("page_size", "20");

        HttpHelper.postBody("http://api.cookhub.example/webapp/Cookindex/index", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }

            public void handleResponseStatus(String result) {
                String cookBookItemId = "";
                try {
                    JSONArray object = new JSONObject(result).getJSONArray("result");
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject jsonObject = object.getJSONObject(i);
                        String name2 = jsonObject.getString("name");
                        // Containment runs from the device name toward the recipe name: a recipe
                        // whose name is any part of the preference name matches, and the loop
                        // takes the first such entry.
                        if (name.contains(name2)) {
                            cookBookItemId = jsonObject.getString("image_id_cover");
                            break;
                        }
                    }
                    loadingDialog.showPrefer(false, cookBookItemId, name, getString(R.string.current_device_prefer), getString(R.string.change_prefer));
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.showPrefer(false, cookBookItemId, name, getString(R.string.current_device_prefer), getString(R.string.change_prefer));
                }
            }
        });
    }

    @Override
    public void onDeviceStateChanged(c_2 xDevice, int state) {
        // Only the check state changes here; the listener set in onCreate updates the label.
        onlineCheckBox.setChecked(device.isOnline());
    }

    /**
     * Refreshes the title and online state, then opens HypoglycemcRiceCooker2Activity when status
     * byte 0 is between 2 and 13 inclusive. Status 1 stays here, status 5 navigates and status 14
     * stays.
     */
    private void navigateOnStatus() {
        centerTextView.setText(device.getDeviceName());
        onlineCheckBox.setChecked(device.isOnline());
        if (device.getDeviceStatus()[0] <= 1 || device.getDeviceStatus()[0] > 13) {
            return;
        }
        // Clears the progress indicator shown by commandHandler before leaving this screen.
        dismissProgress();
        Intent intent = new Intent(this, HypoglycemcRiceCooker2Activity.class);
        intent.putExtra("INTENT_MAC", mac);
        startActivity(intent);
    }

    /**
     * A name longer than 8 characters shows a toast and keeps the dialog open, and an empty name
     * closes it unchanged. Any other name updates the title, the cached device, the device manager
     * entry and the device property.
     */
    private void showRenameDialog() {
        final InputDialog inputDialog = new InputDialog(this);
        inputDialog.setShowEdit(true);
        inputDialog.setTitleText(getString(R.string.rename));
        inputDialog.setInputText(centerTextView.getText().toString());
        inputDialog.setConfirmButton(getString(R.string.sure), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(EditText editText) {
                String name = editText.getText().toString();
                if (name.length() > 8) {
                    ToastUtils.showToast("");
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    centerTextView.setText(name);
                    device.setDeviceName(name);
                    DeviceManager.getInstance().updateDevice(device);
                    setDeviceProperty(device, name);
                }
                inputDialog.dismiss();
            }
        });
        inputDialog.setCancelButton(getString(R.string.cancel), new InputDialog.CancelListener() {
            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled, the request code is not checked, and data is expected to
        // carry a name extra. The name goes into riceTypeName and into the dialog that launched
        // the selection.
        if (resultCode == 2) {
            riceTypeName = data.getStringExtra("name");
            loadingDialog.setSettingValue(riceTypeName, null);
        }
    }

    /**
     * Created with the no-argument constructor during field initialization, so it binds to the
     * looper of the thread that builds the activity, and commands run on that thread. msg.what
     * carries a function's string resource id. Each case dismisses the dialog, shows progress and
     * sends one command built from reserveDuration plus the fields that function uses.
     */
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.cook:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    // The reserve hours and minutes come first, then the cooking duration; the
                    // last argument is passed as 0.
                    sendData(device, device.getCmdFactory().buildCommand6(reserveDuration[0], reserveDuration[1],
                            selectedTime[0], selectedTime[1], (byte) 0));
                    break;
                case R.string.cook_porridge:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    sendData(device, device.getCmdFactory().buildCommand7(reserveDuration[0], reserveDuration[1],
                            selectedTime[0], selectedTime[1], (byte) 0));
                    break;
                case R.string.coarse_cereals_porridge:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    sendData(device, device.getCmdFactory().buildCommand8(reserveDuration[0], reserveDuration[1],
                            selectedTime[0], selectedTime[1], (byte) 0));
                    break;
                case R.string.cook_rice:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    // Cook rice sends zero for both duration bytes, matching its dialog, which
                    // hides the duration row.
                    sendData(device, device.getCmdFactory().buildCommand9(reserveDuration[0], reserveDuration[1], (byte) 0, (byte) 0));
                    break;
                case R.string.stew_soup:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    sendData(device, device.getCmdFactory().buildCommand10(reserveDuration[0], reserveDuration[1],
                            selectedTime[0], selectedTime[1]));
                    break;
                case R.string.warm_rice:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    // Warm and keep-warm commands carry only the reserve time.
                    sendData(device, device.getCmdFactory().buildCommand12(reserveDuration[0], reserveDuration[1]));
                    break;
                case R.string.keep_warm:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    sendData(device, device.getCmdFactory().buildCommand13(reserveDuration[0], reserveDuration[1]));
                    break;
                case R.string.hypoglycemic_rice:
                    // Both the empty string and the placeholder label count as no selection, since
                    // riceTypeName can hold either one depending on the saved value. The return
                    // leaves the dialog open and shows no progress.
                    if (riceTypeName.equals("") || riceTypeName.equals(getString(R.string.rice_type_name))) {
                        ToastUtils.showToast(getString(R.string.please_select_rice_type));
                        return;
                    }
                    // The choice is saved locally under the key handleFunction reads, and uploaded
                    // to the server. The upload result is only logged and does not hold back the
                    // command.
                    device.setRiceName(riceTypeName);
                    AppPrefs.putString(mac + "riceT", riceTypeName);
                    //保存设备属性值到后台
                    ApiClient.getInstance().updateDeviceProperty(device, "riceTypeName", riceTypeName,
                            new BaseHttpCallback() {
                                @Override
                                public void onSuc(Object object) {
                                    String stringData = (String) object;
                                    onPropertySet(stringData);
                                }

                                @Override
                                public void onErr(Throwable ex, boolean isOnCallback) {
                                    LogUtils.logXlink("setdeviceProperty fal");
                                }

                                public void onPropertySet(String stringData) {
                                    LogUtils.logXlink("setdeviceProperty suc" + stringData);
                                }
                            });
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    // A linear lookup by display name; the first matching entry supplies both the
                    // rice command byte and the hypoglycemic level.
                    for (int i = 0; i < AppConstants.RICE_TYPES.size(); i++) {
                        if (AppConstants.RICE_TYPES.get(i).name.equals(riceTypeName)) {
                            riceCmdByte = AppConstants.RICE_TYPES.get(i).cmdByte;
                            hypoglycemicLevel = AppConstants.RICE_TYPES.get(i).hypoglycemicValue;
                            break;
                        }
                    }
                    sendData(device, device.getCmdFactory().buildCommand4(reserveDuration[0], reserveDuration[1],
                            riceCmdByte, hypoglycemicLevel));
                    break;
                case R.string.hypoglycemic_cooking:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showProgressWithMessage("\u6b63\u5728\u6267\u884c\u5de5\u4f5c...");
                    // Cooking by preference sends only the reserve time; no preference data is
                    // sent from here.
                    sendData(device, device.getCmdFactory().buildCommand5(reserveDuration[0], reserveDuration[1]));
                    break;
            }
        }
    };
}
