/*
 * Drives the last step of adding a device. It hands the SSID and password from the launching
 * intent to easyLink.a, waits for mDNS to report the device's MAC, and scans for a device with
 * that MAC. It then gives that device a new access key and keeps subscribing to it until the
 * device is stored through DeviceManager. Progress is reported by posting message codes to
 * connectHandler, and handleMessage turns them into label colours, toasts, the success or failure
 * screen, or a retry dialog. deviceMac, scanning, subscribeDevice, subscribeKey and retryCount are
 * shared between the SDK callbacks and two self-reposting runnables: scanRunnable runs every 3 s
 * and subscribeRunnable every 1 s.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.customview.CircleAnimationView;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.listener.XlinkDeviceListener;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.ByteUtils;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.d_2;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 4.设备连接
 */
public class AddDev4ConnectActivity extends DeviceBaseActivity implements XlinkDeviceListener {
    public void onStep(int step) {
    }

    /**
     * Intent extra keys read in onCreate; if the launching screen does not put the SSID and
     * password under these keys, both values reach onDataReceived as null.
     */
    public static final String EXTRA_WIFI_NAME = "KEY_WIFI_NAME";
    public static final String EXTRA_WIFI_PASSWORD = "KEY_WIFI_PASSWORD";
    /**
     * Message codes for connectHandler; each one selects a branch in handleMessage, which runs on the
     * thread that owns connectHandler.
     */
    private static final int MSG_START_CONNECT = 1;
    private static final int MSG_START_CONNECT_FINISH = 2;
    private static final int MSG_START_CONNECT_SUC = 3;
    private static final int MSG_START_CONNECT_FAL = 4;
    private static final int MSG_SCAN_TARGET_MAC_SUC = 5;
    private static final int MSG_SCAN_TARGET_MAC_FAL = 6;
    private static final int MSG_DEV_BINDED = 7;
    private static final int MSG_SUBSCRIBE_SUC = 8;
    private static final int MSG_SUBSCRIBE_FAL = 9;
    /**
     * Copied into easyLinkParams.d and easyLinkParams.e respectively when onDataReceived starts
     * easyLink.
     */
    private static final int CONNECT_TIMEOUT_MS = 60_000;
    private static final int CONNECT_TIMEOUT_SEC = 30;
    @ViewInject(R.id.tv_center)
    private TextView tvCenter;
    @ViewInject(R.id.view_animation)
    private CircleAnimationView viewAnimation;
    private String wifiName;
    private String wifiPassword;
    /**
     * Stays null until the first mDNS device report sets it, with colons removed. The easyLink
     * success callback checks it for null to decide whether no device answered.
     */
    private String deviceMac;
    @ViewInject(R.id.tv_connection)
    private TextView tvConnection;
    @ViewInject(R.id.tv_scan)
    private TextView tvScan;
    @ViewInject(R.id.tv_subscribe)
    private TextView tvSubscribe;
    /**
     * Created on the first startScan call and reused by every later scan.
     */
    private io.xlink.wifi.sdk.g.d_2 scanListener;
    //配网
    io.a.a.a.a.a_2 easyLink;
    io.a.a.b.a.b_2 mdnsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev4_connect);
        x.view().inject(this);
        tvCenter.setText(R.string.add_dev_title);
        easyLink = new io.a.a.a.a.a_2(this);
        mdnsHelper = new io.a.a.b.a.b_2(this);
        Intent intent = getIntent();
        wifiName = intent.getStringExtra(EXTRA_WIFI_NAME);
        wifiPassword = intent.getStringExtra(EXTRA_WIFI_PASSWORD);

        // Starts the configuration with the values just read from the intent, and posts
        // MSG_START_CONNECT, which colours the connection label as busy.
        onDataReceived(wifiName, wifiPassword);

        // Runs alongside easyLink; the first device that mDNS reports supplies deviceMac and moves
        // the flow on to scanning.
        startMdnsDiscovery();

        viewAnimation.start();
    }

    private void startMdnsDiscovery() {
        mdnsHelper.a("_easylink_config._tcp.local.",
                new io.a.a.b.b.c_2() {
                    @Override
                    public void b(int code, String msg) {
                        Log.d("EasyLink", "onSuccess---mdns---" + msg);
                    }

                    @Override
                    public void a(int code, String msg) {
                        Log.d("EasyLink", "onFailure---mdns---" + msg);
                    }

                    @Override
                    public void a(int code, JSONArray deviceSet) {
                        Log.d("EasyLink", "onDevicesFind---mdns---" + code + " " + deviceSet.toString());
                        // Only the first report is acted on and only its first array entry is
                        // read; once deviceMac is set, later reports are ignored.
                        if (deviceSet != null && deviceSet.length() > 0 && deviceMac == null) {
                            // If the entry has no "MAC" key, getString throws before any
                            // assignment, so deviceMac stays null and nothing is reported.
                            try {
                                JSONObject jsonObject = deviceSet.getJSONObject(0);
                                deviceMac = jsonObject.getString("MAC");
                                // The stripped value is what the scan listener compares with
                                // device.r(); for example, "AA:BB:CC:DD:EE:FF" becomes
                                // "AABBCCDDEEFF".
                                deviceMac = deviceMac.replace(":", "");
                                onStatusReport(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        viewAnimation.stop();
        // Both runnables re-post themselves, so they must be removed here or they would keep
        // calling startScan and subscribeDevice after the activity is gone.
        connectHandler.removeCallbacks(scanRunnable);
        connectHandler.removeCallbacks(subscribeRunnable);
        // onConnected clears scanning so a late scan result is ignored; onLoad makes the
        // one-argument easyLink.a and mdnsHelper.a calls.
        onConnected();
        onLoad();
        super.onDestroy();
    }

    @Event({R.id.btn_cancel, R.id.iv_left})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            default:
        }
    }

    @Override
    public void onDataReceived(String ssid, String password) {
        connectHandler.sendEmptyMessage(MSG_START_CONNECT);

        final io.a.a.a.b.e_2 easyLinkParams =
                new io.a.a.a.b.e_2();
        easyLinkParams.a = ssid;
        easyLinkParams.b = password;
        easyLinkParams.d = CONNECT_TIMEOUT_MS;
        easyLinkParams.e = CONNECT_TIMEOUT_SEC;

        easyLink.a(easyLinkParams, new io.a.a.a.b.c_2() {
            @Override
            public void a(int code, String msg) {
                Log.d("EasyLink", "startEasyLink.onSuccess() " + code + msg);
                Map<String, String> errorMap;
                errorMap = new HashMap<>();
                errorMap.put("code", code + "");
                errorMap.put("message", msg);
                // Only code 4000 is acted on. It posts MSG_START_CONNECT_FINISH, which only logs,
                // and if mDNS has not supplied a MAC by then, onError closes the screen with
                // result 404. Other codes are only logged.
                if (code == 4000) {
                    connectHandler.sendEmptyMessage(MSG_START_CONNECT_FINISH);
                    if (deviceMac == null) {
                        onError(null, errorMap);
                    }
                }
            }

            // Every failure callback ends the attempt the same way, through onError and
            // MSG_START_CONNECT_FAL.
            @Override
            public void b(int code, String msg) {
                Log.d("EasyLink", "startEasyLink.onFailure() " + code + msg);
                Map<String, String> errorMap;
                errorMap = new HashMap<>();
                errorMap.put("code", code + "");
                errorMap.put("message", msg);
                onError(null, errorMap);
            }
        });
    }

    /**
     * Calls the one-argument easyLink.a and mdnsHelper.a overloads, whose callbacks only log. It
     * runs on connection success, on connection failure and in onDestroy, so it can run more than
     * once per screen.
     */
    @Override
    public void onLoad() {
        easyLink.a(new io.a.a.a.b.c_2() {
            @Override
            public void a(int code, String msg) {
                Log.d("EasyLink", "stopEasyLink.onSuccess");
            }

            @Override
            public void b(int code, String msg) {
                Log.d("EasyLink", "stopEasyLink.onFailure");
            }
        });
        mdnsHelper.a(new io.a.a.b.b.c_2() {
            @Override
            public void b(int code, String msg) {
                super.b(code, msg);
                Log.d("EasyLink", "stopEasyLink.onSuccess");
            }

            @Override
            public void a(int code, String msg) {
                super.a(code, msg);
                Log.d("EasyLink", "stopEasyLink.onFailure");
            }

            @Override
            public void a(int code, JSONArray deviceSet) {
                super.a(code, deviceSet);
                Log.d("EasyLink", "stopEasyLink.onDevicesFind");
            }
        });
    }

    /**
     * Both arguments are ignored; every call closes the screen through MSG_START_CONNECT_FAL.
     */
    @Override
    public void onError(Exception error, Map<String, String> errorMap) {
        connectHandler.sendEmptyMessage(MSG_START_CONNECT_FAL);
    }

    /**
     * Called from the mDNS callback once deviceMac is known. It saves the Wi-Fi password under
     * "wifiPwd_" plus the SSID (for SSID HomeNet the key is "wifiPwd_HomeNet") and then starts the
     * scan loop.
     */
    @Override
    public void onStatusReport(Map<String, String> statusMap) {
        connectHandler.sendEmptyMessage(MSG_START_CONNECT_SUC);
        AppPrefs.putString("wifiPwd_" + wifiName, wifiPassword);

        onMessage(deviceMac);
    }

    /**
     * scanRunnable reads deviceMac itself. Removing the pending runnable before posting keeps a
     * single scan loop even if this is called twice, and the first scan starts 500 ms later.
     */
    @Override
    public void onMessage(String message) {
        connectHandler.removeCallbacks(scanRunnable);
        connectHandler.postDelayed(scanRunnable, 500);
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Stops the scan loop and clears scanning, which makes the scan listener drop any further
     * results. Called when the target is found and in onDestroy.
     */
    @Override
    public void onConnected() {
        LogUtils.logXlink("停止扫描");
        connectHandler.removeCallbacks(scanRunnable);
        scanning = false;
    }

    /**
     * Reached from the scan listener only for a device whose device.r() equals the stored MAC.
     * Scanning is stopped first so later scan results are not handled again.
     */
    @Override
    public void onDeviceFound(final c_2 device) {
        // 发现设备
        onConnected();

        connectHandler.sendEmptyMessage(MSG_SCAN_TARGET_MAC_SUC);
        // In the positive branch, MSG_DEV_BINDED opens AddFailActivity, and no key is set and no
        // subscription is made.
        if (device.g() > 0) {// accessKey<=0表示未绑定
            LogUtils.logXlink(device.r() + ":已被订阅");
            connectHandler.sendEmptyMessage(MSG_DEV_BINDED);
        } else {
            SecureRandom random = new SecureRandom();
            // nextInt(888888888) yields 0 to 888888887, so the key always has nine digits, from
            // 100000000 to 988888887.
            final int assessKey = random.nextInt(888888888) + 100000000;


            // 设置设备accessKey
            int ret = d_2.b().setDeviceAccessKey(device, assessKey,
                    new io.xlink.wifi.sdk.g.g() {
                        @Override
                        public void a(c_2 device_new, int code, int msgID) {
                            LogUtils.logXlink("设置assessKey成功" + device_new.r());

                            // With device.q() of 3 or more, a positive device.h() is used as the
                            // subscription key directly; otherwise the value returned through
                            // d_2.b().a is stored with device.c and used. With q() below 3, the
                            // generated key is used.
                            if (device.q() >= 3) {
                                LogUtils.logXlink("get subkey:" + device.r() + " " + device.h());
                                if (device.h() <= 0) {
                                    d_2.b();
                                    d_2.b().a(device, device.g(),
                                            new io.xlink.wifi.sdk.g.b_2() {
                                                @Override
                                                public void a(c_2 device, int intId, int value) {
                                                    device.c(value);
                                                    onDeviceStateChanged(device, value);
                                                }
                                            });
                                } else {
                                    onDeviceStateChanged(device, device.h());
                                }
                            } else {
                                // 需要订阅
                                onDeviceStateChanged(device, assessKey);
                            }

                        }
                    });
            LogUtils.logXlink("ret = XlinkAgent.getInstance().setDeviceAccessKey  : " + ret);
            // A negative return posts MSG_SCAN_TARGET_MAC_FAL, whose handler branch only logs.
            if (ret < 0) {
                // 设置失败
                connectHandler.sendEmptyMessage(MSG_SCAN_TARGET_MAC_FAL);
            }
        }
    }

    /**
     * Counts subscribeRunnable runs; reset to 0 when the user confirms a retry in the timeout
     * dialog.
     */
    int retryCount = 0;

    /**
     * Stores the device and key that subscribeRunnable reads, then runs it at once; the retry
     * dialog calls this again with the stored pair.
     */
    @Override
    public void onDeviceStateChanged(final c_2 device, final int accessKey) {
        this.subscribeDevice = device;
        this.subscribeKey = accessKey;
        connectHandler.post(subscribeRunnable);
    }

    /**
     * Called with the stored subscribeKey when subscribeDevice reports result 0. It stops the
     * retry loop, builds a DeviceBean from the SDK device and registers it.
     */
    @Override
    public void onDeviceRemoved(c_2 device, int accessKey) {
        // 订阅成功
        LogUtils.logXlink("订阅成功" + new Gson().toJson(device));
        connectHandler.removeCallbacks(subscribeRunnable);

        DeviceBean deviceBean = AppConstants.DeviceConstants.DEVICE_MAP.get(AppConstants.DeviceConstants.PID);
        // Without a template entry for the current PID, nothing is saved and no success message is
        // posted, although retries have already been stopped.
        if (deviceBean == null) {
            return;
        }
        DeviceBean bean = DeviceFactory.getInstance().buildFromSdk(
                device);


        bean.setProductID(AppConstants.DeviceConstants.PID);
        bean.setAccessKey(accessKey);
        // The adding user is marked admin, and the template's default name becomes both the
        // default name and the display name.
        bean.setAdmin(true);
        bean.setDevDefaultName(deviceBean.getDevDefaultName());
        bean.setDeviceName(deviceBean.getDevDefaultName());
        DeviceManager.getInstance().addDevice(bean);
        setDeviceProperty(bean, deviceBean.getDevDefaultName());

        connectDevice(bean);
        // Posted last, so AddSuccessActivity opens only after the device has been added and
        // connectDevice has been called.
        connectHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUC);
    }

    /**
     * Called by subscribeRunnable after its last allowed run. The dialog shown for
     * MSG_SUBSCRIBE_FAL lets the user restart the loop or leave the screen.
     */
    @Override
    public void onFinish() {
        // 订阅超时
        ToastUtils.showToast("订阅失败");
        connectHandler.removeCallbacks(subscribeRunnable);
        connectHandler.sendEmptyMessage(MSG_SUBSCRIBE_FAL);
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the activity, which for an
     * Android activity is the main thread, so every branch below may touch views.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // isDestroyed exists from API 17 on. Messages that arrive after destruction are
            // dropped, so no view change, dialog or activity start runs on a destroyed screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            switch (msg.what) {
                case MSG_START_CONNECT:
                    updateStatusColor(1);
                    LogUtils.logInfo("handler-> START_CONNECT");
                    break;
                case MSG_START_CONNECT_FINISH:
                    LogUtils.logInfo("handler-> START_CONNECT_FINISH");
                    break;
                case MSG_START_CONNECT_SUC:
                    LogUtils.logInfo("handler-> START_CONNECT_SUC");
                    onLoad();
                    updateStatusColor(3);
                    dismissProgress();
                    LogUtils.logHttpInfoChunked("ConstValues.DevicesConst.PID - > " + AppConstants.DeviceConstants.PID);
                    break;
                case MSG_START_CONNECT_FAL:
                    LogUtils.logInfo("handler-> START_CONNECT_FAL");
                    onLoad();
                    dismissProgress();
                    // A caller that used startActivityForResult receives result code 404.
                    setResult(404);
                    finish();
                    break;
                case MSG_SCAN_TARGET_MAC_SUC:
                    LogUtils.logInfo("handler-> SCAN_TARGET_MAC_SUC");
                    updateStatusColor(5);
                    break;
                case MSG_SCAN_TARGET_MAC_FAL:
                    LogUtils.logInfo("handler-> SCAN_TARGET_MAC_FAL");
                    LogUtils.logHttpInfoChunked("扫描超时");
                    break;
                case MSG_DEV_BINDED:
                    LogUtils.logInfo("handler-> DEV_BINDED");
                    ToastUtils.showToast("设备被绑定");
                    // This screen is not finished here, so it stays beneath AddFailActivity.
                    startActivity(new Intent(AddDev4ConnectActivity.this, AddFailActivity.class));

                    break;
                case MSG_SUBSCRIBE_SUC:
                    LogUtils.logInfo("handler-> SUBSCRIBE_SUC");
                    updateStatusColor(8);
                    ToastUtils.showToast("订阅成功");
                    startActivity(new Intent(AddDev4ConnectActivity.this, AddSuccessActivity.class));
                    break;
                case MSG_SUBSCRIBE_FAL:
                    LogUtils.logInfo("handler-> SUBSCRIBE_FAL");
                    final ConfirmDialog dialog = new ConfirmDialog(AddDev4ConnectActivity.this);
                    dialog.setMessage("是否继续订阅 ?");
                    dialog.setYesButton(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            // Resetting retryCount gives the restarted loop another 600 attempts.
                            retryCount = 0;
                            onDeviceStateChanged(subscribeDevice, AddDev4ConnectActivity.this.subscribeKey);
                        }
                    });
                    dialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                    break;
            }
        }

    };

    /**
     * The status values equal the message codes that call this method (1, 3, 5, 8). Each step sets
     * the finished label to green_topbar and the next one to green_busy; for example, 3 does this
     * for tvConnection and tvScan. Other values change nothing.
     */
    private void updateStatusColor(int status) {
        switch (status) {
            case 1:
                tvConnection.setTextColor(getResources().getColor(R.color.green_busy));
                break;
            case 3:
                tvConnection.setTextColor(getResources().getColor(R.color.green_topbar));
                tvScan.setTextColor(getResources().getColor(R.color.green_busy));
                break;
            case 5: // 扫描包完成
                tvScan.setTextColor(getResources().getColor(R.color.green_topbar));
                tvSubscribe.setTextColor(getResources().getColor(R.color.green_busy));
                break;
            case 8: // 订阅成功
                tvSubscribe.setTextColor(getResources().getColor(R.color.green_topbar));
                break;
            default:
        }
    }

    /**
     * Called from scanRunnable every 3 s until onConnected; each call starts a scan by product ID
     * with the shared listener.
     */
    private void startScan(final String mac) {

        scanning = true;

        // The listener is built only once, so it always compares against the mac from the first
        // call; deviceMac is not reassigned after mDNS sets it.
        if (scanListener == null) {
            scanListener = new io.xlink.wifi.sdk.g.d_2() {
                public int count;

                @Override
                public void a(c_2 device) {

                    LogUtils.logXlink("发现设备>>>" + new Gson().toJson(device));
                    LogUtils.logInfo("isFind - > " + scanning);
                    // scanning is checked because results can still arrive after onConnected has
                    // stopped the loop.
                    if (scanning && mac.equals(device.r())) {
                        onDeviceFound(device);
                    }
                }
            };
        }

        int ret = d_2.b().scanDeviceByProductId(
                AppConstants.DeviceConstants.PID, scanListener);
        Log.e("xiaoyu", "要扫描的产品id-》" + AppConstants.DeviceConstants.PID);
        LogUtils.logXlink(" ret = XlinkAgent.getInstance().scanDeviceByProductId : " + ret);
        // Negative codes only produce a toast, and the loop tries again 3 s later. For -4,
        // d_2.b().c() is also called when ByteUtils.isNetworkReady() is true.
        if (ret < 0) {
            if (ret == -10) {
                ToastUtils.showToast("手机无网络/wifi环境");
            } else if (ret == -4) {
                ToastUtils.showToast("未开启局域网服务");
                if (ByteUtils.isNetworkReady()) {
                    d_2.b().c();
                }
            } else {
                ToastUtils.showToast("调用扫描失败:" + ret);
            }
        }

    }

    /**
     * scanning gates the scan listener. subscribeDevice and subscribeKey are set by
     * onDeviceStateChanged and read by subscribeRunnable and the retry dialog.
     */
    private boolean scanning;
    private c_2 subscribeDevice;
    private int subscribeKey;

    /**
     * Re-posts itself every 3000 ms; only the removeCallbacks calls in onConnected, onMessage and
     * onDestroy end it.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("xiaoyu", "要搜索的设备mac" + deviceMac);
            startScan(deviceMac);
            connectHandler.postDelayed(this, 3000);
        }
    };

    private Runnable subscribeRunnable = new Runnable() {

        // With 1000 ms between runs, 600 runs take at least about ten minutes before onFinish is
        // called.
        int maxRetryCount = 600;

        @Override
        public void run() {
            retryCount++;
            Log.e("xiaoyu", "要搜索的设备mac" + deviceMac);
            // The result callback only logs failures; result 0 goes to onDeviceRemoved, which
            // removes this runnable.
            int ret = d_2.b().subscribeDevice(subscribeDevice,
                    AddDev4ConnectActivity.this.subscribeKey, new io.xlink.wifi.sdk.g.i() {
                        @Override
                        public void a(c_2 device, int result) {
                            if (result != 0) {
                                Log.e("xiaoyu", "订阅失败" + result);
                                LogUtils.logXlink("订阅失败" + result);
                            } else {
                                // 订阅成功
                                onDeviceRemoved(device, AddDev4ConnectActivity.this.subscribeKey);
                            }
                        }
                    });
            LogUtils.logXlink("d_2.b().subscribeDevice = " + ret);
            if (ret < 0) {
                if (ret == -4) {
                    LogUtils.logXlink("云端未登录");

                }
            }
            // The next attempt is scheduled regardless of ret, so a negative return such as -4
            // just waits one second and tries again.
            if (retryCount < maxRetryCount) {
                connectHandler.postDelayed(this, 1000);
            } else {
                LogUtils.logXlink("订阅超时");
                onFinish();
            }
        }

    };

}
