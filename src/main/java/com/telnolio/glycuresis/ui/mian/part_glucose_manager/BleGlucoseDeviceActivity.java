/*
 * Runs a four-stage screen for a Bluetooth glucose meter: phone Bluetooth on, meter connected,
 * test strip inserted, and measurement done. Each stage shows a status text, a frame animation and
 * a tips image. The activity hands itself to a GlucoseManagerPresenter and implements
 * ViewCallback, whose showStatus, setTimeout, setTextColor and setTextSize act as setters for
 * those four stages and setProgress as the receiver of a reading. Passing 0 to a stage also resets
 * every later stage. A reading is coloured by its status, saved under the chosen meal slot and
 * swaps in a bulk-import panel whose button stays usable for 55 seconds, while selectedTime,
 * picked from nine slot labels, drives the seekbar style, the saved record and the slot key.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.dialog.AddGlucoseDialog;
import com.telnolio.glycuresis.dialog.SyncHistoryDialog;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.listener.GlucosePresenter;
import com.telnolio.glycuresis.listener.ViewCallback;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.ui.mian.part_mine.BloodGlucoseRecordsActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;
import com.telnolio.glycuresis.utils.HealthCalc;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 蓝牙血糖仪主页面
 */
public class BleGlucoseDeviceActivity extends AppNotiBarActivityParent implements View.OnClickListener, ViewCallback {

    /**
     * Pairs the enable-Bluetooth request made in onLoad with its result check in onActivityResult;
     * any other request code is ignored there.
     */
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout relativeTopbar;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.iv_connect1)
    private ImageView ivConnect1;
    @ViewInject(R.id.iv_connect5)
    private ImageView ivConnect5;
    @ViewInject(R.id.iv_connect2)
    private ImageView ivConnect2;
    @ViewInject(R.id.tv_right)
    private TextView tvRight;
    @ViewInject(R.id.tv_ble_open_status)
    private TextView tvBleOpenStatus;
    @ViewInject(R.id.tv_measure_time)
    private TextView tvMeasureTime;
    @ViewInject(R.id.tv_ble_connect_status)
    private TextView tvBleConnectStatus;
    @ViewInject(R.id.tv_ble_insertpager_status)
    private TextView tvBleInsertPaperStatus;
    @ViewInject(R.id.tv_ble_measure_status)
    private TextView tvBleMeasureStatus;
    @ViewInject(R.id.tv_measure_result)
    private TextView tvMeasureResult;
    @ViewInject(R.id.tv_consult_expert)
    private TextView tvConsultExpert;
    @ViewInject(R.id.tv_result_tips)
    private TextView tvResultTips;
    @ViewInject(R.id.btn_bulk_import)
    private Button btnBulkImport;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;//血糖仪测量结果展示提示栏
    @ViewInject(R.id.linear_measure)
    private LinearLayout linearMeasure;//血糖仪测量状态模块
    @ViewInject(R.id.iv_tips_img)
    private ImageView ivTipsImg;
    @ViewInject(R.id.linear_bulk_import)
    private LinearLayout linearBulkImport;//血糖仪批量导入模块
    @ViewInject(R.id.relative_result)
    private RelativeLayout relativeResult;//血糖仪测量后结果模块

    /**
     * Created once in onCreate with this activity passed twice; released in onDestroy.
     */
    private GlucosePresenter presenter;
    private BroadcastReceiver bluetoothStateReceiver;
    /**
     * Nine slot labels whose order is the picker's order, so the index chosen in the picker
     * indexes straight into this list.
     */
    private List<String> timeSlots;
    /**
     * Always one of the slot labels, first from the current time and later from the picker;
     * getTimeSlot and the target-range lookup both read it.
     */
    private String selectedTime;
    /**
     * At most one timer is live, because switchPanel cancels the old one before making a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Made lazily on the first saved reading and reused for every later one.
     */
    private AddGlucoseDialog recordUploader;
    /**
     * Replaced on each sync-start event (key 13 is separate); keys 15 and 17 use whatever instance
     * that event last made.
     */
    private SyncHistoryDialog loadingDialog;//同步数据弹出框

    @Override
    public void onCreate(Bundle bundle) {
        // Layout then injection must come first, since the status bar helper and every listener
        // below use injected views.
        super.onCreate(bundle);
        setContentView(R.layout.activity_ble_glucose_device);
        x.view().inject(this);
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusView(this, statusView, true, -1, false);
        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_setdate).setOnClickListener(this);
        findViewById(R.id.btn_settime).setOnClickListener(this);
        findViewById(R.id.btn_noti).setOnClickListener(this);

        // The presenter must exist before the title bar setup and before the checkBle call further
        // down, which go through it.
        presenter = new GlucoseManagerPresenter(this, this);
        TitleBarViews.init(relativeTopbar, this, this, getString(R.string.device_glucose));

        ivRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.statistics) + "  ");
        tvRight.setOnClickListener(this);
        tvRight.setTextSize(16);
        btnBulkImport.setOnClickListener(this);
        // Filled before the picker can open, since setEnabledState looks up selectedTime in this
        // list.
        timeSlots = new ArrayList<>();
        timeSlots.add(getString(R.string.early_in_the_morning));
        timeSlots.add(getString(R.string.before_breakfast));
        timeSlots.add(getString(R.string.after_breakfast));
        timeSlots.add(getString(R.string.before_lunch));
        timeSlots.add(getString(R.string.after_lunch));
        timeSlots.add(getString(R.string.before_dinner));
        timeSlots.add(getString(R.string.after_dinner));
        timeSlots.add(getString(R.string.before_sleep));
        timeSlots.add(getString(R.string.random));

        // Set before updateProgressDrawable and the picker call below, which both read it.
        selectedTime = GlucoseTimeUtil.getMealSlotLabel(new Date());//当前时间对应的测量时段
        tvMeasureTime.setText(getString(R.string.measure_time, selectedTime));
        tvMeasureTime.setOnClickListener(this);

        updateProgressDrawable();//更改测量结果描述的seekBar的样式

        // The picker below opens only when checkBle returns a positive value; zero or a negative
        // value skips it.
        tvConsultExpert.setOnClickListener(this);
        // Bluetooth is checked as the screen is created; when it is ready (1) the scan starts and
        // the slot picker opens at once.
        setEnabledState(presenter.checkBle() > 0);

        //蓝牙状态广播接收者
        IntentFilter filter = new IntentFilter();
        // Only adapter state changes are listened for; the receiver is unregistered in onDestroy.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙适配器状态改变
        bluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra falls back to ERROR, which matches no case and is ignored.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils.d("STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                        // Same pair of calls as a granted enable request in onActivityResult: mark
                        // Bluetooth on (which also resets the later stages), then call
                        // presenter.stopScan.
                        case BluetoothAdapter.STATE_ON:
                            LogUtils.d("STATE_ON 手机蓝牙开启");
                            showStatus(1);
                            presenter.stopScan();//直接调用开始链接
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils.d("STATE_TURNING_OFF 手机蓝牙正在关闭");
                            break;
                        // Resets the Bluetooth stage and, through it, every later stage.
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.d("STATE_OFF 手机蓝牙关闭");
                            showStatus(0);
                            break;
                    }
                }
            }
        };
        registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking under the same code, with 1 on resume and 2 on pause.
        EventTracker.trackPage(this, "004-19-02", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.trackPage(this, "004-19-02", 2);
    }

    /**
     * Index 1 of the target range picks the bar style; for example, an upper bound of 10 picks
     * bg_seekbar_xty100, while exactly 7 is not greater than 7 and picks bg_seekbar_xty75.
     */
    private void updateProgressDrawable() {
        if (HealthCalc.getTargetRangeFromResources(selectedTime)[1] > 7) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_xty100));
        } else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_xty75));
        }
    }

    /**
     * 测量前页面和测量后页面的转换
     */
    private void switchPanel(int which) {
        // Any value other than 0 shows the after-measurement panel.
        if (which == 0) {//测量前页面
            linearBulkImport.setVisibility(View.GONE);//批量导入模块
            linearMeasure.setVisibility(View.VISIBLE);//测量模块
            tvMeasureTime.setEnabled(true);
        } else {//测量后页面
            linearBulkImport.setVisibility(View.VISIBLE);
            linearMeasure.setVisibility(View.GONE);
            // The slot label is locked while the import panel shows, so the saved slot cannot
            // change under it.
            tvMeasureTime.setEnabled(false);

            btnBulkImport.setBackgroundResource(R.drawable.bg_round_green);
            // Cancelling first keeps an earlier timer from greying the button in the middle of the
            // new window.
            if (countDownTimer != null)
                countDownTimer.cancel();

            //批量导入计时器55秒
            countDownTimer = new CountDownTimer(55000, 1000) {

                // Ticks every second, showing the whole seconds left after the label; for example,
                // 54,400 ms left shows 54s.
                @Override
                public void onTick(long millisUntilFinished) {
                    // A null tag marks the import as allowed; the click handler refuses the import
                    // once the tag is non-null.
                    btnBulkImport.setTag(null);
                    btnBulkImport.setText(getString(R.string.bulk_import) + millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Setting a non-null tag closes the import window until the next measurement
                    // restarts the timer.
                    btnBulkImport.setTag(0);
                    btnBulkImport.setText(R.string.bulk_import);
                    btnBulkImport.setBackgroundResource(R.drawable.bg_round_gray);
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onLoad() {
        // 获取开启蓝牙的权限
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BLUETOOTH);
    }

    @Override
    public void showStatus(int status) {
        // Each stage setter first hides the result block; only setTextSize with a positive value
        // shows it again.
        relativeResult.setVisibility(View.GONE);//测量后显示的结果
        if (status > 0) {
            tvBleOpenStatus.setText(R.string.ble_opened);
            tvBleOpenStatus.setSelected(true);
            startConnectAnimation(ivConnect1);
            // Entering the on state resets the connection stage, which cascades down to the strip
            // and measurement stages.
            setTimeout(0);

            ivTipsImg.setImageResource(R.mipmap.ic_xty_testtips_02);
        } else if (status == 0) {
            tvBleOpenStatus.setText(R.string.ble_open_waiting);
            tvBleOpenStatus.setSelected(false);
            // Resetting here calls setTimeout(0), setTextSize(0) and setTextColor(0), so the
            // measurement stage is reset more than once; each reset is idempotent.
            setTimeout(0);
            setTextSize(0);
            setTextColor(0);
            updateLoadingAnimation(ivConnect1, false);
            ivTipsImg.setImageResource(R.mipmap.ic_xty_testtips_01);
        }
    }

    @Override
    public void setTimeout(int status) {
        relativeResult.setVisibility(View.GONE);
        if (status > 0) {
            tvBleConnectStatus.setText(R.string.ble_connected);
            tvBleConnectStatus.setSelected(true);
            ToastUtils.show(getString(R.string.ble_connected));
            // Stops the Bluetooth frame animation and leaves a done image only if it was still
            // running; see updateLoadingAnimation.
            updateLoadingAnimation(ivConnect1, true);
            startConnectAnimation(ivConnect5);
            ivTipsImg.setImageResource(R.mipmap.ic_xty_testtips_03);
        } else if (status == 0) {
            tvBleConnectStatus.setText(R.string.ble_connect_waiting);
            tvBleConnectStatus.setSelected(false);
            setTextColor(0);
            updateLoadingAnimation(ivConnect5, false);
            ivTipsImg.setImageResource(R.mipmap.ic_xty_testtips_02);
        } else {
            ToastUtils.show("连接失败");
        }
    }

    @Override
    public void setTextColor(int status) {
        relativeResult.setVisibility(View.GONE);
        if (status > 0) {
            tvBleInsertPaperStatus.setText(R.string.ble_insert_pager_connected);
            tvBleInsertPaperStatus.setSelected(true);
            updateLoadingAnimation(ivConnect5, true);
            startConnectAnimation(ivConnect2);
            ivTipsImg.setImageResource(R.mipmap.ic_xty_testtips_04);
        } else if (status == 0) {
            tvBleInsertPaperStatus.setText(R.string.ble_insert_pager_waiting);
            tvBleInsertPaperStatus.setSelected(false);
            setTextSize(0);
            updateLoadingAnimation(ivConnect2, false);
            ivTipsImg.setImageResource(R.mipmap.ic_xty_testtips_02);
        } else {
            ToastUtils.show("插入试纸失败");
        }
    }

    @Override
    public void setTextSize(int status) {
        relativeResult.setVisibility(View.GONE);
        if (status > 0) {
            tvBleMeasureStatus.setText(R.string.ble_measure_suc);
            tvBleMeasureStatus.setSelected(true);
            updateLoadingAnimation(ivConnect2, true);
            relativeResult.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            tvBleMeasureStatus.setText(R.string.ble_measure_waiting);
            tvBleMeasureStatus.setSelected(false);
            tvMeasureResult.setText("-.-");
            switchPanel(0);
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        if (enabled) {
            // The picker opens on the current label's position; the chosen index then replaces
            // selectedTime.
            int selectedIndex = timeSlots.indexOf(selectedTime);
            OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int i, int i1, int i2, View view) {
                    selectedTime = timeSlots.get(i);
                    tvMeasureTime.setText(getString(R.string.measure_time, selectedTime));

                    // The new slot can have a different target range, so the bar style is picked
                    // again.
                    updateProgressDrawable();
                }
            })
                    .setSelectOptions(selectedIndex)
                    .build();

            optionsPickerView.setPicker(timeSlots);
            optionsPickerView.show();
        }
    }

    @Override
    public void setProgress(float progress) {
        // The bar is disabled so the user cannot drag it, and it only shows the reading.
        seekBar.setEnabled(false);
        tvMeasureResult.setVisibility(View.VISIBLE);
        // The bar is animated to ten times the reading; for example, 6.5 animates to 65.
        ObjectAnimator.ofInt(seekBar, "progress", (int) (progress * 10)).start();
        tvMeasureResult.setText(progress + "");

        GlucoseBean bean = new GlucoseBean(progress);
        // The slot is set on the bean before its status is read.
        bean.setRecordEatingPoint(getTimeSlot());
        // Status 0, -1 and 1 pick green, yellow and red; any other value leaves the previous
        // colour and tips text.
        switch (bean.getGlucoseStatus()) {
            case 0:
                tvMeasureResult.setTextColor(getResources().getColor(R.color.green_pie));
                tvResultTips.setText(R.string.ble_glucose_result_tips1);
                tvConsultExpert.setVisibility(View.VISIBLE);
                break;
            case -1:
                tvMeasureResult.setTextColor(getResources().getColor(R.color.yellow_pie));
                tvResultTips.setText(R.string.ble_glucose_result_tips2);
                tvConsultExpert.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvMeasureResult.setTextColor(getResources().getColor(R.color.red_pie));
                tvResultTips.setText(R.string.ble_glucose_result_tips3);
                tvConsultExpert.setVisibility(View.VISIBLE);
                break;
        }
        // The reading is saved before the panel switch starts the 55-second import window.
        saveRecord(progress);
        switchPanel(1);
    }

    private void saveRecord(float progress) {
        if (recordUploader == null) {
            recordUploader = new AddGlucoseDialog(this, null);
        }

        // The range and the slot code both come from selectedTime.
        recordUploader.setDataWithSlot(progress, HealthCalc.getTargetRangeFromResources(selectedTime), getTimeSlot(), new Date());
        // The dialog is never shown here, only filled and submitted.
        recordUploader.submit();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void scrollToTop() {
        // The progress indicator is shown from this callback and dismissed in finishView.
        showProgress();
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void finishView() {
        dismissProgress();
    }

    @Override
    public void refresh() {
        // This callback closes the activity, so onDestroy's broadcast and presenter release
        // follow.
        finish();
    }

    @Override
    public String getTimeSlot() {
        // Label to its start hour to the slot key. The label must be one that getSlotStartHour
        // recognises.
        return GlucoseTimeUtil.getMealSlotKeyByHour(GlucoseTimeUtil.getSlotStartHour(selectedTime));
    }

    @Override
    public void trackEvent(int key, Map<String, String> map) {
        // Keys 14, 15 and 17 must arrive in that order, because 15 and 17 use the dialog that 14
        // creates; other keys are ignored.
        switch (key) {
            case 13:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.sure_device_in100)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create()
                        .show();
                break;
            case 14:
                loadingDialog = new SyncHistoryDialog(this);
                loadingDialog.show();
                break;
            case 15:
                loadingDialog.setSyncStatus(1);
                break;
            case 17:
                loadingDialog.showResult(map);
                // Runs the expiry UI immediately after a sync result, closing the import window.
                // The timer is cancelled first, so no later tick reopens the window.
                // This relies on a measurement having created countDownTimer.
                countDownTimer.cancel();
                countDownTimer.onFinish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {// 开启了蓝牙
                showStatus(1);
                presenter.stopScan();
            } else {
                showStatus(0);
                ToastUtils.show("没有权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call from onCreate before the presenter is released.
        unregisterReceiver(bluetoothStateReceiver);
        // Tells other listeners of this action that glucose data may have changed.
        sendBroadcast(new Intent("ACTION_UPDATE_GLUCOSE"));
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                AnalyticsUtils.onEvent(this, "101_003013", null);
                EventTracker.trackClick(this, "004-05-02");
                startActivity(new Intent(this, BloodGlucoseRecordsActivity.class));
                break;
            case R.id.btn_connect:
                // The five test buttons map one-to-one onto presenter methods: btn_connect to
                // stopScan, btn_open to readHistory, btn_setdate to stopSync, btn_settime to
                // startHistory and btn_noti to startSync.
                presenter.stopScan();
                break;
            case R.id.btn_open:
                presenter.readHistory();
                break;
            case R.id.btn_setdate:
                presenter.stopSync();
                break;
            case R.id.btn_settime:
                presenter.startHistory();
                break;
            case R.id.btn_noti:
                presenter.startSync();
                break;
            case R.id.tv_measure_time:
                AnalyticsUtils.onEvent(this, "101_003011", null);
                // Opens the slot picker without checking Bluetooth, unlike the call in onCreate.
                setEnabledState(true);
                break;
            case R.id.tv_consult_expert:
                Map<String, String> map = new HashMap<>();
                map.put("time_slot", getTimeSlot());
                // The value sent is the displayed text, so after a reset it is "-.-" rather than a
                // number.
                map.put("glucose", tvMeasureResult.getText().toString() + "");
                // Seconds since the epoch at the moment of the click; for example, 12,345 ms gives
                // 12.
                map.put("measurement_time", (new Date().getTime() / 1000) + "");
                // The map is sent as JSON under the I_GLUCOSE_OBJECT extra.
                startActivity(new Intent(this, BloodGlucoseDetailActivity.class).putExtra("I_GLUCOSE_OBJECT", new Gson().toJson(map)));
                break;
            case R.id.btn_bulk_import:
                // The tag is non-null once the 55-second window has run out or been closed by a
                // sync result.
                if (btnBulkImport.getTag() != null) {
                    showMessage("已超出导入限制时间，请在下次测量后批量导入");
                    return;
                }

                new AlertDialog.Builder(this).setMessage(R.string.sure_sync_device_history)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AnalyticsUtils.onEvent(BleGlucoseDeviceActivity.this, "101_003012", null);
                                // The bulk import starts only after the user confirms; cancelling
                                // only closes the dialog.
                                presenter.stopHistory();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * 更新加载动画
     */
    private void updateLoadingAnimation(ImageView iv, boolean flag) {
        // If the view holds another drawable type, the failed cast makes the method return and
        // leaves the image unchanged.
        AnimationDrawable animationDrawable = null;
        try {
            animationDrawable = (AnimationDrawable) iv.getDrawable();
        } catch (Exception e) {
            return;
        }
        // The done image appears only when the animation was still running and flag is true; a
        // stopped, null or never-started animation always gets the idle image, whatever flag is.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            if (flag) {
                iv.setImageResource(R.mipmap.ic_xty_loading_03);
            } else {
                iv.setImageResource(R.mipmap.ic_xty_loading_un);
            }
        } else {
            iv.setImageResource(R.mipmap.ic_xty_loading_un);
        }
    }

    /**
     * 开始连接动画
     */
    private void startConnectAnimation(ImageView iv) {
        // Each call sets a fresh frame animation before starting it, so a later
        // updateLoadingAnimation finds it running.
        iv.setImageResource(R.drawable.frame_anim_bleconnect);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
        animationDrawable.start();

    }
}
