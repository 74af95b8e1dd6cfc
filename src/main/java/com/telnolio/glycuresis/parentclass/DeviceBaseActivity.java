/*
 * Activity base that links device beans to the d_2.b() object. connectDevice passes a bean's
 * xDevice with connectListener, sendData passes command bytes with sendListener, and both
 * listeners write the online flag back through setDeviceOnline into the bean and DeviceManager.
 * All listener state is static and shared across instances: pendingCommand and sendFailCounts,
 * which counts send timeouts per device. A successful connect sends the query command, a send to
 * an offline bean calls connectDevice instead, and repeated timeouts mark a device offline and
 * reconnect, so connect and send call each other. Instance methods handle deletion, renaming and a
 * reusable tip dialog.
 */
package com.telnolio.glycuresis.parentclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.DeviceBean;
import com.telnolio.glycuresis.bean.WIFIDeviceBean;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.ByteUtils;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.LogUtils;
import io.xlink.wifi.sdk.c_2;
import io.xlink.wifi.sdk.d_2;
import io.xlink.wifi.sdk.g.a_2;
import io.xlink.wifi.sdk.g.e_2;

import java.util.HashMap;
import java.util.Map;

public class DeviceBaseActivity extends AppNotiBarActivityParent {
    /**
     * Built once in onCreate; showTipDialog refills its title and message and shows it again.
     */
    public ConfirmDialog dialog;
    /**
     * Replaced on every showTipDialog call; null means the confirm button only closes the dialog.
     */
    private ConfirmDialog.ConfirmListener dialogCallback;
    /**
     * Created lazily by the first delete of an online admin device, together with
     * deleteTimeoutTask, and kept for the life of the activity.
     */
    private Handler handler;
    private Runnable deleteTimeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new ConfirmDialog(this);
        dialog.setHideButtons(true);
        dialog.setTitle(getString(R.string.tip_title));
        // The dialog is dismissed before the callback runs, so a callback that calls showTipDialog
        // again finds it closed and can show it.
        dialog.setYesButton(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // handler is still null when no online delete has run; otherwise the pending timeout is
        // removed so it cannot broadcast or finish after destruction.
        if (handler != null) {
            handler.removeCallbacks(deleteTimeoutTask);
        }
        super.onDestroy();
    }

    public static void connectDevice(DeviceBean deviceBean) {
        // A stored accessKey of 0 means none is set, and the value from g() on the xDevice is used
        // instead.
        int ac = deviceBean.getAccessKey() != 0 ? deviceBean.getAccessKey() : deviceBean.getxDevice().g();

        int pass = d_2.b().a(deviceBean.getxDevice(), ac, connectListener);
        // Only negative results are handled here; other results leave the outcome to
        // connectListener. Every negative code first marks the device offline, and the switch then
        // adds per-code logging or recovery.
        if (pass < 0) {
            setDeviceOnline(deviceBean, false);
            switch (pass) {
                case -6:
                    LogUtils.logXlink("未找到设备");
                    d_2.b().d(deviceBean.getxDevice());
                    break;
                case -7:
                case -8:
                    break;
                case -9:
                    LogUtils.logXlink("无效的设备ID，请先联网激活设备");
                    break;
                case -10:
                    setDeviceOnline(deviceBean, false);
                    LogUtils.logXlink("当前网络不可用,无法连接设备");
                    break;
                case -4:
                    LogUtils.logXlink("连接设备失败，手机未连接服务器");
                    // Recovery runs only when the phone has a network: c() and then a() are called
                    // with the app id and key saved in AppPrefs.
                    if (ByteUtils.isNetworkConnected()) {//如果网络可用
                        int appId = AppPrefs.getInt("SKEY_APP_ID");
                        String appKey = AppPrefs.getStringWithDefault("SKEY_APP_KEY", "");
                        d_2.b().c();
                        d_2.b().a(appId, appKey);
                    }
                    break;
                default:
                    LogUtils.logXlink("连接设备" + deviceBean.getMac() + "失败:" + pass);
                    break;
            }
        }
    }

    /**
     * Synchronized because the static listeners and the activity both call it. The state is
     * written through DeviceManager, and a WIFIDeviceBean also hears onDeviceStateChanged(null, 0).
     */
    private static synchronized void setDeviceOnline(@NonNull DeviceBean device, boolean isOnline) {
        // Returns quietly on null despite the @NonNull annotation.
        if (device == null) {
            return;
        }
        // 更新设备在线状态
        device.setOnline(isOnline);
        DeviceManager.getInstance().updateDevice(device);
        if (device instanceof WIFIDeviceBean) {
            ((WIFIDeviceBean) device).onDeviceStateChanged(null, 0);
        }
    }

    /**
     * Result callback for sendData. Code 0 clears the timeout count, -100 counts a timeout, 10
     * marks the device offline and reconnects, 1 schedules a resend of pendingCommand, and all
     * other codes only log.
     */
    private static e_2 sendListener = new e_2() {
        @Override
        public void a(c_2 device, int what, int arg1) {
            switch (what) {
                case 0:
                    LogUtils.logXlink("发送数据,msgId:" + arg1 + "成功");
                    //清空发送失败次数
                    sendFailCounts.put(device.r() + "cout", 0);
                    break;
                case -100:
                    LogUtils.logXlink("发送数据,msgId:" + arg1 + "超时");
                    //超时超过3次时,认为设备不在线,尝试重连
                    if (sendFailCounts.get(device.r() + "cout") == null) {
                        sendFailCounts.put(device.r() + "cout", 0);
                    }
                    sendFailCounts.put(device.r() + "cout", sendFailCounts.get(device.r() + "cout") + 1);
                    // Greater than 3 means the fourth timeout without a success in between
                    // reconnects; the count is not reset here, so every later timeout reconnects
                    // again until a code 0 clears it.
                    if (sendFailCounts.get(device.r() + "cout") > 3) {
                        DeviceBean deviceBean = null;
                        // The callback only receives the c_2 object, so the bean is looked up by
                        // the value of r(); devices DeviceManager does not know are skipped.
                        deviceBean = DeviceManager.getInstance().getDeviceByMac(device.r());
                        if (deviceBean != null) {
                            setDeviceOnline(deviceBean, false);
                            connectDevice(deviceBean);
                        }
                    }

                    break;

                case 10:
                    LogUtils.logXlink("设备不在线");

                    // Unlike -100, a single report of this code marks the device offline and
                    // reconnects at once.
                    DeviceBean deviceBean1 = DeviceManager.getInstance().getDeviceByMac(device.r());

                    if (deviceBean1 != null) {
                        setDeviceOnline(deviceBean1, false);
                        connectDevice(deviceBean1);
                    }

                    break;
                case 5:
                    LogUtils.logXlink("控制设备失败,当前帐号未订阅此设备，请重新订阅");
                    break;
                default:
                    LogUtils.logXlink("控制设备其他错误码:" + what);

                    if (what == 1) {
                        LogUtils.logXlink("ConnectDeviceListener -1:" + device.toString());
                        // new Handler() binds to the Looper of the calling thread, so this branch
                        // needs the callback to arrive on a thread that has one.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingCommand != null) {
                                    sendData(DeviceManager.getInstance().getDeviceByMac(device.r()), pendingCommand);
                                }
                            }
                        });
                    }
                    break;

            }
        }
    };

    /**
     * Status 0 and 1 both mark the bean online and send its query command; 1 also stores the bean
     * with addDevice2Config. Every other status marks it offline, and statuses for devices
     * DeviceManager does not know are dropped.
     */
    private static a_2 connectListener = new a_2() {

        @Override
        public void a(c_2 device, int status) {
            DeviceBean deviceBean = DeviceManager.getInstance().getDeviceByMac(device.r());
            if (deviceBean == null) {
                return;
            }
            switch (status) {
                case 0:
                    LogUtils.logXlink("ConnectDeviceListener:" + device.toString());
                    DeviceManager.getInstance().updateDevice(deviceBean);
                    LogUtils.logXlink("正在局域网控制设备(" + device.r() + ")");
                    d_2.b().c(device);
                    setDeviceOnline(deviceBean, true);
                    // The query is sent only after setDeviceOnline(true), so sendData takes its
                    // sending branch rather than starting another connect.
                    sendData(deviceBean, deviceBean.getCmdFactory().buildQueryCmd());
                    break;
                case 1:
                    LogUtils.logXlink("ConnectDeviceListener:" + device.toString());
                    Log.e("info", "云端");
                    DeviceManager.getInstance().updateDevice(deviceBean);
                    String xLinkMessage = "正在通过云端控制设备(" + device.r() + ")";
                    LogUtils.logXlink(xLinkMessage);
                    DeviceManager.getInstance().addDevice2Config(deviceBean);
                    Log.i("info", xLinkMessage);
                    setDeviceOnline(deviceBean, true);
                    sendData(deviceBean, deviceBean.getCmdFactory().buildQueryCmd());
                    break;
                case 104:
                    setDeviceOnline(deviceBean, false);
                    LogUtils.logXlink("连接设备失败，服务器内部错误");
                    break;
                case 102:
                    LogUtils.logXlink("设备认证失败");
                    setDeviceOnline(deviceBean, false);
                    break;
                case 110:
                    setDeviceOnline(deviceBean, false);
                    LogUtils.logXlink("设备不在线");
                    break;
                case 200:
                    setDeviceOnline(deviceBean, false);
                    LogUtils.logXlink("连接设备超时");
                    break;
                case 111:
                    setDeviceOnline(deviceBean, false);
                    LogUtils.logXlink("连接设备失败，设备未在局域网内，且当前手机只有局域网环境");
                    break;
                default:
                    setDeviceOnline(deviceBean, false);
                    LogUtils.logXlink("连接设备失败，其他错误码:" + status);
                    break;
            }
        }
    };
    /**
     * Resent by the code 1 branch of sendListener, which only acts when this is non-null.
     */
    private static byte[] pendingCommand;

    /**
     * Consecutive send timeouts per device, shared by every sendListener callback and cleared on
     * each successful send.
     */
    private static Map<String, Integer> sendFailCounts = new HashMap<>();

    /**
     * For an offline bean nothing is sent or queued: connectDevice is started and true is still
     * returned. For an online bean, a negative result zeroes the device status, marks it offline
     * and returns false. A non-negative result is logged as the message id, and the final outcome
     * arrives later in sendListener.
     */
    public static boolean sendData(DeviceBean deviceBean, byte[] command) {
        int pass;
        if (!deviceBean.isOnline()) {
            connectDevice(deviceBean);
        } else {
            byte[] clone = command.clone();

            pass = d_2.b().a(deviceBean.getxDevice(), command, sendListener);

            if (pass < 0) {
                switch (pass) {
                    case -6:
                        LogUtils.logXlink("未找到设备");
                        break;
                    case -10:
                        LogUtils.logXlink("当前网络不可用,发送数据失败");
                        break;
                    case -4:
                        LogUtils.logXlink("发送数据失败，手机未连接服务器");
                        break;
                    default:
                        LogUtils.logXlink("发送数据失败，错误码：" + pass);
                        break;
                }
                // The status is zeroed before setDeviceOnline, so the DeviceManager update inside
                // it already stores the zero.
                deviceBean.setDeviceStatus((byte) 0x00);
                setDeviceOnline(deviceBean, false);
                return false;
            }
            LogUtils.logXlink(deviceBean.getMac() + "发送数据,msgId:" + pass +
                    " data:" + ByteUtils.toHexString(command));
        }
        return true;

    }

    /**
     * Same flow as sendData, but the caller's listener gets the result, so sendListener's timeout
     * counting and reconnects do not apply to these sends.
     */
    public static boolean sendDataWithListener(DeviceBean deviceBean, byte[] command, e_2 listener) {
        int pass;
        if (!deviceBean.isOnline()) {
            connectDevice(deviceBean);
        } else {
            pass = d_2.b().a(deviceBean.getxDevice(), command, listener);

            if (pass < 0) {
                switch (pass) {
                    case -6:
                        LogUtils.logXlink("未找到设备");
                        break;
                    case -10:
                        LogUtils.logXlink("当前网络不可用,发送数据失败");
                        break;
                    case -4:
                        LogUtils.logXlink("发送数据失败，手机未连接服务器");
                        break;
                    default:
                        LogUtils.logXlink("发送数据失败，错误码：" + pass);
                        break;
                }
                setDeviceOnline(deviceBean, false);
                deviceBean.setDeviceStatus((byte) 0x00);
                // setDeviceOnline already stored the bean before its status was zeroed; this
                // second update stores the zero.
                DeviceManager.getInstance().updateDevice(deviceBean);
                return false;
            }
            LogUtils.logXlink(deviceBean.getMac() + "发送数据,msgId:" + pass +
                    " data:" + ByteUtils.toHexString(command));
        }
        return true;

    }

    /**
     * Three paths: a non-admin bean is deleted on the server only; an offline admin bean asks for
     * confirmation, then deletes on the server; an online admin bean sends a delete command and is
     * removed locally when the timeout fires with the progress dialog still showing. Each path
     * that removes the bean does so by MAC, broadcasts ACTION_UPDATE_LIST_DEVICE and finishes the
     * activity.
     */
    public void deleteDevice(final DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        if (deviceBean.isAdmin()) {
            if (!deviceBean.isOnline()) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage("离线状态下成功删除设备，\n再次绑定设备时，需要重置硬件设备");
                confirmDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setYesButton(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showProgressWithMessage("正在删除设备...");
                        ApiClient.getInstance().deleteDevice(AppPrefs.getInt("SKEY_APP_ID"), deviceBean.getDeviceID(), new BaseHttpCallback() {

                            @Override
                            public void onSuc(Object object) {
                                String res = (String) object;
                                // The result is cast to String and passed on, but onDeleted does
                                // not read it.
                                onDeleted(res);
                            }

                            public void onDeleted(String json) {
                                DeviceManager.getInstance().removeDevice(deviceBean.getMac());
                                // Broadcast before finish, so receivers of
                                // ACTION_UPDATE_LIST_DEVICE hear of the removal while this screen
                                // closes.
                                sendBroadcast(new Intent("ACTION_UPDATE_LIST_DEVICE"));
                                finish();
                            }

                            @Override
                            public void onErr(Throwable ex, boolean isServer) {
                                // On failure the progress dialog is closed and the tip dialog
                                // shows with no callback, so confirming only closes it.
                                dismissProgress();
                                showTipDialog(getString(R.string.tip_title), "删除设备失败！请重试！", null);
                            }
                        });
                    }
                });
                confirmDialog.show();
            } else {
                // 发送删除设备命令
                showProgressWithMessage("正在删除设备...");
                // No reply to this command is handled in this method; the only path that completes
                // the delete is the timeout below.
                sendData(deviceBean, new byte[]{(byte) 0x16, (byte) 0xAA, 0, 0});
                // The handler and task are built only once, and the task keeps the deviceBean of
                // that first call, so later online deletes in this activity run the same task.
                if (handler == null) {
                    handler = new Handler();
                    deleteTimeoutTask = new Runnable() {

                        @Override
                        public void run() {
                            // A dialog still showing is read as the delete still pending; if
                            // something has already dismissed it, the task does nothing.
                            if (progressDialog.isShowing()) {
                                dismissProgress();
                                if (deviceBean != null) {
                                    DeviceManager.getInstance().removeDevice(deviceBean.getMac());
                                }
                                sendBroadcast(new Intent("ACTION_UPDATE_LIST_DEVICE"));
                                finish();
                            }
                        }
                    };
                }
                // Removing any pending run first means a repeated delete restarts the 20,000 ms
                // wait instead of scheduling a second timer.
                handler.removeCallbacks(deleteTimeoutTask);
                handler.postDelayed(deleteTimeoutTask, 20 * 1000);
            }
        } else {
            showProgressWithMessage("正在删除设备...");
            ApiClient.getInstance().deleteDevice(AppPrefs.getInt("SKEY_APP_ID"), deviceBean.getDeviceID(), new BaseHttpCallback() {

                @Override
                public void onSuc(Object object) {
                    String res = (String) object;
                    onDeleted(res);
                }

                public void onDeleted(String json) {
                    DeviceManager.getInstance().removeDevice(deviceBean.getMac());
                    sendBroadcast(new Intent("ACTION_UPDATE_LIST_DEVICE"));
                    finish();
                }

                @Override
                public void onErr(Throwable ex, boolean isServer) {
                    dismissProgress();
                    showTipDialog(getString(R.string.tip_title), "删除设备失败！请重试！", null);
                }
            });
        }
    }

    /**
     * Sends the new nick to the server and only logs the result; the local bean is not changed
     * here and no progress dialog is shown.
     */
    public void setDeviceProperty(final DeviceBean deviceBean, final String nick) {

        ApiClient.getInstance().updateDeviceName(deviceBean, nick, new BaseHttpCallback() {
            @Override
            public void onSuc(Object object) {
                String res = (String) object;
                onPropertySet(res);
            }

            public void onPropertySet(String json) {
                LogUtils.logXlink("setdeviceProperty suc" + json);
            }

            @Override
            public void onErr(Throwable ex, boolean isServer) {
                LogUtils.logXlink("setdeviceProperty fal");
            }
        });
    }

    /**
     * The callback is replaced on every call, even with null, so an earlier caller's callback
     * never fires for a later message. An empty title or message keeps the previous text, and a
     * dialog that is already showing is updated in place.
     */
    public void showTipDialog(String title, String msg, ConfirmDialog.ConfirmListener callback) {
        dialogCallback = callback;
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
