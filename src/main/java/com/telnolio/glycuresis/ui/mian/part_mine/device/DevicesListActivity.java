/*
 * Lists the devices held by DeviceManager and keeps their state current while the screen exists.
 * Two tasks run on uiHandler and reschedule themselves. One sends each device a query command
 * every 5 s and asks for a list refresh 1 s later; the other calls loadUserList every 20 s until
 * the user is logged out. A MSG_REFRESH message, sent by the poll task or by the
 * ACTION_UPDATE_LIST_DEVICE broadcast, re-reads the list and redraws the adapter. Tapping an item
 * opens one of two cooker screens depending on status and online flag, and onDestroy unregisters
 * the receiver and removes both tasks.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.DeviceAdapter;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.listener.DeviceCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemcRiceCooker2Activity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.hypogly_cooker.HypoglycemicRiceCookerActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.List;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class DevicesListActivity extends DeviceBaseActivity implements DeviceCallback {

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.iv_right)
    private ImageView addButton;
    @ViewInject(R.id.lv_dev)
    private ListView deviceListView;
    @ViewInject(R.id.v_empty)
    private View emptyView;
    @ViewInject(R.id.tv_add_device)
    private TextView addDeviceView;
    private DeviceAdapter deviceAdapter;
    /**
     * CookPreferDetailActivity reads this same key to find its device.
     */
    public final static String EXTRA_MAC = "INTENT_MAC";
    public static final String ACTION_UPDATE_LIST_DEVICE = "ACTION_UPDATE_LIST_DEVICE";
    /**
     * Read when the activity object is built, and the adapter is given this list. MSG_REFRESH
     * later reassigns the field, and onItemClick indexes the field by position.
     */
    private List<DeviceBean> deviceList = DeviceManager.getInstance().getDeviceList();
    private static final int MSG_REFRESH = 1;
    //多久查询一次在线状态
    private static final long REFRESH_DELAY = 20000;
    //多久发命令一次
    private static final long POLL_INTERVAL = 5000;

    private Runnable onlineCheckTask = new Runnable() {

        @Override
        public void run() {
            // Once User reports a logout, the task returns without rescheduling, so the checks
            // stop for good.
            if (User.getInstance().isLogout()) {
                return;
            }
            GlycuresisApplication.getInstance().loadUserList(DevicesListActivity.this);
            uiHandler.postDelayed(this, REFRESH_DELAY);
        }
    };
    private Runnable sendCmdTask = new Runnable() {

        @Override
        public void run() {
            for (DeviceBean deviceBean : DeviceManager.getInstance().getDeviceList()) {
                // Each device gets its own query command from its command factory.
                sendData(deviceBean, deviceBean.getCmdFactory().buildQueryCmd());
            }
            // The refresh is delayed 1000 ms so replies to the queries can arrive before the
            // adapter redraws; as a result every poll is followed by one refresh.
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
            // Reposts itself every 5000 ms until onDestroy removes it.
            uiHandler.postDelayed(this, POLL_INTERVAL);
        }
    };
    /**
     * Created as a field while the activity is built on the main thread, so its messages and
     * posted tasks run on the main looper, where the adapter may be touched.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                deviceList = DeviceManager.getInstance().getDeviceList();
                for (DeviceBean deviceBean : deviceList) {
                    LogUtils.logInfo(deviceBean.getDeviceName() + ".isOnline() : " + deviceBean.isOnline());
                }
                LogUtils.logInfo("DevicesListActivity.adapter.notifyDataSetChanged()   listData -- > " + deviceList.size());
                deviceAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_list);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // Without a stored access token the screen redirects to registration and returns early, so
        // no receiver is registered and no task is posted.
        if (TextUtils.isEmpty(AppPrefs.getString("SKEY_ACCESS_TOKEN"))) {
            ToastUtils.showToast("账号异常,请重新登录");
            ActivityJumper.startRegisteredActivity(this);
            finish();
            return;
        }

        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.mipmap.ic_top_add_gray);
        titleView.setText(R.string.intel_device);
        deviceAdapter = new DeviceAdapter(this, deviceList);
        SpanUtil.setTextAppearanceForAll(addDeviceView, R.style.TextAppearanceYellow, new String[]{getString(R.string.add)});
        deviceListView.setEmptyView(emptyView);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtils.onEvent(DevicesListActivity.this, "104_002050",null);
                EventTracker.markClick(DevicesListActivity.this,"003-15-02");
                DeviceBean deviceBean = deviceList.get(position);
                String productId = deviceBean.getProductID();
                switch (productId) {
                    case "1607d2b1a4bdd8001607d2b1a4bdd801":
                        // Index 0 of the device status above 1, together with online, picks the
                        // second cooker screen. For example status 2 online opens
                        // HypoglycemcRiceCooker2Activity, while status 2 offline or status 1 opens
                        // HypoglycemicRiceCookerActivity.
                        if (deviceBean.getDeviceStatus()[0] > 1 && deviceBean.isOnline()) {
                            Intent intent2 = new Intent(DevicesListActivity.this, HypoglycemcRiceCooker2Activity.class);
                            intent2.putExtra(EXTRA_MAC, deviceBean.getMac());
                            DevicesListActivity.this.startActivity(intent2);
                        } else {
                            Intent intent1 = new Intent(DevicesListActivity.this, HypoglycemicRiceCookerActivity.class);
                            intent1.putExtra(EXTRA_MAC, deviceBean.getMac());
                            DevicesListActivity.this.startActivity(intent1);
                        }
                        // An offline device also gets a connect call after its screen has been
                        // started.
                        if (!deviceBean.isOnline()) {
                            connectDevice(deviceBean);
                        }
                        break;
                    // Taps on this product ID, or on any other unlisted one, do nothing.
                    case "1607d2b1a4bdd8001607d2b1a4bdd801_2":

                        break;
                    default:
                        break;
                }


            }
        });
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_LIST_DEVICE);
        registerReceiver(updateReceiver, intentFilter);
        // post runs the first poll and the first online check at once, instead of after their
        // intervals.
        uiHandler.post(sendCmdTask);
        uiHandler.post(onlineCheckTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.markAction(this, "003-15", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-15", 2);
    }

    @Override
    protected void onDestroy() {
        // On the early-exit path the receiver was never registered, so unregisterReceiver throws
        // IllegalArgumentException; the catch absorbs it, and the removeCallbacks calls it skips
        // have nothing to remove.
        try {
            unregisterReceiver(updateReceiver);
            uiHandler.removeCallbacks(onlineCheckTask);
            uiHandler.removeCallbacks(sendCmdTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_UPDATE_LIST_DEVICE)) {
                // Refreshes at once rather than waiting for the next poll.
                uiHandler.sendEmptyMessage(MSG_REFRESH);
            }
        }
    };

    @Event({R.id.iv_left, R.id.v_empty, R.id.iv_right})
    private void onViewClicked(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.v_empty:
            // The empty view and the add icon both lead to the same add-device screen.
            case R.id.iv_right:
                AnalyticsUtils.onEvent(this, "104_002049",null);
                EventTracker.markClick(DevicesListActivity.this,"003-15-01");
                startActivity(new Intent(DevicesListActivity.this, AddDev1ListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onDeviceSelected(DeviceBean deviceBean) {
        LogUtils.logInfo("many times onFinishOne");

    }
}
