/*
 * Presenter for glucose-meter screens: it wraps a Bluetooth manager, reacts to the numbered
 * messages that manager posts to its Handler, and turns measurement and history results into view
 * updates and server task reports. Message 18 fills the shared resultCounts map, which the success
 * callback of message 15 later hands to the view. A single measurement (message 6) is uploaded and
 * then triggers reportTaskAction(4). When the server answers with status 1, that opens a points
 * dialog, whose close or exchange action calls reportTaskComplete(5) and can open a second dialog.
 * The remaining interface methods each forward to one bleManager call.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.GlucoseBean;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.dialog.AddGlucoseDialog;
import com.telnolio.glycuresis.listener.BluetoothOperator;
import com.telnolio.glycuresis.listener.GlucosePresenter;
import com.telnolio.glycuresis.listener.ViewCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.TaskUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Requires the supplied Context to be an Activity, because the constructor and both task reports
 * cast it to Activity.
 */
public class GlucoseManagerPresenter implements GlucosePresenter {
	private Context context;
	private ViewCallback view;
	private BluetoothOperator bleManager;
	private final MissionBean mission;
	private AddGlucoseDialog dataStore;
    private boolean[] connected = new boolean[2];
    /**
     * Totals of the most recent history batch, as decimal strings. It stays null until message 18
     * arrives.
     */
    private HashMap<String,String> resultCounts;
    private SignSuccessDialog integralDialog;
    public  TaskBean task;
    private SignSuccessDialog measureDialog;
    /**
     * Set true only when the action-4 report succeeds with status 1. Each dialog button checks it
     * so that action 5 is reported once per integral dialog, then clears it.
     */
    private boolean integralShown;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * presenter, so every case below runs on that thread and may touch the view directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The codes are fixed by BleManagerImpl, which receives this handler in the
			// constructor. Codes that are not listed fall through to default and do nothing.
			switch (msg.what) {
                // The MAC address comes from the message's Bundle under KEY_DATA_D_MAC and is
                // passed straight to connect().
                case 1: // connect to device
                    String mac2 = msg.getData().getString("KEY_DATA_D_MAC");
                    connect(mac2);
                    break;
                // Marks the link as down and tells the view to switch to timeout state 0. Message
                // 4 sets the same flag back to true.
                case 3: // disconnected
                    connected[0] = false;
                    view.setTimeout(0);
                    ToastUtils.showToast("蓝牙连接已断开");
                    break;
                case 4: // connected
                    connected[0] = true;
                    break;

                case 8: // time sync started
                    ToastUtils.showToast(context, "开始同步时间");
                    break;
                // Tells the view to switch to timeout state 1, the counterpart of the 0 set on
                // disconnect.
                case 7: // time sync succeeded
                    ToastUtils.showToast(context, "同步时间成功");
                    view.setTimeout(1);
                    break;
                case 9: // time sync failed
                    ToastUtils.showToast( context, "同步时间失败");
                    break;

                case 14: // history read started
                    ToastUtils.showToast( context, "获取历史开始");
                	view.trackEvent(14, null);
                    break;
                // Each record is classified by the sign of GlucoseBean.getGlucoseStatus() after
                // its time slot is applied. For example, three records with statuses 2, -1 and 0
                // give all_count "3", high_count "1", low_count "1" and normal_count "1".
                case 18: // history records received, count by status
                    String data = msg.getData().getString("KEY_DATA_D_REC");
                    // A fresh map replaces the previous batch's counts, so stale totals are never
                    // merged with new ones.
                    resultCounts = new HashMap<>();
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        int normal = 0 ,low = 0,high = 0;
                        for (int i = 0 ; i < jsonArray.length() ; i ++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            String value = object.getString("value");
                            String time_slot = object.getString("time_slot");
                            GlucoseBean bean2 = new GlucoseBean(Float.parseFloat(value));
                            bean2.setRecordEatingPoint(time_slot);
                            int result = bean2.getGlucoseStatus();
                            if (result > 0){
                                high ++;
                            }else if (result < 0){
                                low ++;
                            }else {
                                normal ++;
                            }
                        }
                        // The counts are stored only after the loop finishes. If a JSONException
                        // stops the parse, resultCounts stays an empty map.
                        resultCounts.put("all_count", jsonArray.length()+"");
                        resultCounts.put("high_count", high+"");
                        resultCounts.put("normal_count", normal+"");
                        resultCounts.put("low_count", low+"");
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                // The raw history bytes are parsed and uploaded with no time slot. The success
                // callback passes whatever resultCounts holds at that moment, which is null if
                // message 18 never arrived.
                case 15: // history read succeeded
                    ToastUtils.showToast(context, "获取历史成功");
                    byte[] data1 = msg.getData().getByteArray("KEY_DATA_D_REC");
                    view.trackEvent(15, null);
                    try {
                        bleManager.parseJsonData(data1, null, new TipsHttpCallback() {
                            @Override
                            public void onSuc(Object data) {
                                handleResponseStatus((String)data);
                            }

                            public void handleResponseStatus(String data) {
                                try {
                                    // Only the "result" object of the server reply is stored under
                                    // KEY_LAST_GLUCOSE_RECORD, and it replaces any earlier value.
                                    String recentInfo = new JSONObject(data).getJSONObject("result").toString();
                                    AppPrefs.putString("KEY_LAST_GLUCOSE_RECORD", recentInfo);
                                    view.trackEvent(17, resultCounts);
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }

                            // Upload failures are ignored, so the stored record and the view stay
                            // as they were.
                            @Override
                            public void onErr(Throwable error, boolean isOnCallback) {
                            }
                        });
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                case 13: // no device found
                    ToastUtils.showToast("没有搜索到相关设备!");
                    view.finishView();
                    view.trackEvent(13, null);
                    break;
                case 10: // test strip inserted
                    ToastUtils.showToast(context, R.string.ble_have_pager);
                    view.setTextSize(0);
                    view.setTextColor(1);
                    break;

                // The float under KEY_GLU_RESULT drives the progress display right away, before
                // the upload finishes.
                case 6: // single measurement received
                    LogUtils.logInfo("---------------dantiao~~~~~");
                    view.setTextSize(1);
                    float result = msg.getData().getFloat("KEY_GLU_RESULT");
                    view.setProgress(result);

                    byte[] data2 = msg.getData().getByteArray("KEY_DATA_D_REC");
                    try {
                        // Unlike history uploads, a single reading is tagged with the time slot
                        // that is currently chosen in the view.
                        bleManager.parseJsonData(data2, view.getTimeSlot(), new TipsHttpCallback() {
                            @Override
                            public void onSuc(Object data) {
                                handleResponseStatus((String)data);
                            }

                            public void handleResponseStatus(String data) {
                                LogUtils.logInfo("post reuslt : " + data);
                                try {
                                    String recentInfo = new JSONObject(data).getJSONObject("result").toString();
                                    AppPrefs.putString("KEY_LAST_GLUCOSE_RECORD", recentInfo);
                                    view.showMessage(context.getString(R.string.import_one_glucose_suc));
                                    // A successful upload counts as task action 4. Its response
                                    // may open the integral dialog.
                                    reportTaskAction(4,(Activity) context);
                                } catch (JSONException e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }

                            // If the upload fails, nothing is shown and no task action is
                            // reported.
                            @Override
                            public void onErr(Throwable error, boolean isOnCallback) {
                            }
                        });
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;
                default:
                    break;
			}
		}
	};



	/**
	 * Creating the presenter also creates the Bluetooth manager, which posts its events to the
	 * handler above. Today's missions are loaded once, at construction.
	 */
	public GlucoseManagerPresenter(Context context, ViewCallback view) {
		this.context = context;
		this.view = view;
        bleManager = new BleManagerImpl(context, handler);
        mission = TaskUtils.loadTodayMissions((Activity) context);
	}

    /**
     * Both buttons dismiss the dialog. The first press, while integralShown is still true, also
     * hides the exchange button and reports action 5. Only type 4 fills in the title and points;
     * any other type shows the dialog without calling setSignInfo.
     */
    private void showIntegralDialog(int type, final TaskBean taskBean) {
        integralDialog = new SignSuccessDialog(context, new SignSuccessDialog.OnSignActionListener() {

            @Override
            public void onClose() {
                integralDialog.dismiss();
                if(integralShown) {
                    integralDialog.exchangeButton.setVisibility(View.INVISIBLE);
                    reportTaskComplete(5,(Activity) context);
                    integralShown = !integralShown;
                }
            }

            @Override
            public void onExchange() {
                Intent intent = new Intent(context, IntegralShopActivity.class);
                context.startActivity(intent);
                integralDialog.dismiss();
                if(integralShown) {
                    integralDialog.exchangeButton.setVisibility(View.INVISIBLE);
                    reportTaskComplete(5,(Activity) context);
                    integralShown = !integralShown;
                }
            }
        });
        if (type == 4) {
            integralDialog.setSignInfo("首次使用糖士血糖仪", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
        }
        integralDialog.show();
        integralDialog.hideDayNum();
    }

    /**
     * Shown from reportTaskComplete when action 5 succeeds with status 1. Its buttons only dismiss
     * it or open the points shop, and they report nothing further.
     */
    public void showMeasureDialog(int type, final TaskBean taskBean){
        measureDialog = new SignSuccessDialog(context, new SignSuccessDialog.OnSignActionListener() {

            @Override
            public void onClose() {

                measureDialog.dismiss();

            }

            @Override
            public void onExchange() {

                Intent intent = new Intent(context, IntegralShopActivity.class);
                context.startActivity(intent);
                measureDialog.dismiss();

            }
        });
            measureDialog.setSignInfo("血糖仪测量血糖", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
        measureDialog.show();
        measureDialog.hideDayNum();
    }

    /**
     * Sends a task action to the server. Device model and system fields are added only when the
     * first required permission is granted. Every outcome posts an "update_integral" event, and
     * the task field is overwritten by each response.
     */
    public void reportTaskAction(final int actionType, Activity self){
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "" + actionType);
        params.put("app_version","" + GlycuresisApplication.getInstance().getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(context, 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(context, 23));
        }
        HttpHelper.getParams("https://api.glucose.example/webapp/task/task", params, new TipsHttpCallback(self){
            @Override
            public void onSuc(Object data) {
                handleResponseStatus((String)data);
            }
            public void handleResponseStatus(String data) {
                // The whole response body is deserialized into TaskBean. The fields read below
                // come from that object.
                task = (TaskBean) JsonUtils.fromJsonType(
                        data, new TypeToken<TaskBean>() {
                        }.getType());
                // Only action 4 with status 1 opens the integral dialog. Other actions, or any
                // other status, only refresh the points display.
                if (4 == actionType && task.getStatus() == 1){
                    integralShown = true;
                    showIntegralDialog(4,task);
                }
                EventBus.getDefault().post(new FirstEvent("update_integral"));
            }

            // On failure, task is reset to a new bean with status 0, so callers that read task
            // afterwards see a failed state rather than the previous response.
            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                task = new TaskBean();
                task.setStatus(0);
                if (error instanceof HttpException){
                    HttpException httpException = (HttpException) error;
                    try {
                        String errMsg = httpException.getResult();
                        JSONObject object = new JSONObject(errMsg);
                        if (object.has("message")){
                            // When an HTTP error body carries this exact limit message, action 5
                            // is reported anyway, so the measurement task can still be credited.
                            if ("总任务次数已达上限".equals(object.getString("message"))) {
                                reportTaskComplete(5, (Activity) context);
                            }
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Same request as reportTaskAction, but a successful action 5 with status 1 opens the
     * measurement dialog instead of the integral dialog.
     */
    public void reportTaskComplete(final int i, Activity self){
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "" + i);
        params.put("app_version","" + GlycuresisApplication.getInstance().getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(context, 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(context, 23));
        }
        HttpHelper.getParams("https://api.glucose.example/webapp/task/task", params, new TipsHttpCallback(self){
            @Override
            public void onSuc(Object data) {
                handleResponseStatus((String)data);
            }
            public void handleResponseStatus(String data) {
                task = (TaskBean) JsonUtils.fromJsonType(
                        data, new TypeToken<TaskBean>() {
                        }.getType());
                if (5 == i && task.getStatus() == 1){
                    showMeasureDialog(5, task);
                }
                EventBus.getDefault().post(new FirstEvent("update_integral"));
            }

            // Resets task to status 0 and refreshes the points display. The error body's message
            // is read but has no further effect.
            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                task = new TaskBean();
                task.setStatus(0);
                if (error instanceof HttpException){
                    HttpException httpException = (HttpException) error;
                    try {
                        String errMsg = httpException.getResult();
                        JSONObject object = new JSONObject(errMsg);
                        if (object.has("message")){
                            object.getString("message");
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }

	/**
	 * Calls bleManager.startScan with a null argument. checkBle also uses this method once
	 * Bluetooth is ready and switched on.
	 */
	@Override
	public void stopScan() {
		bleManager.startScan(null);
	}

	/**
	 * 连接到蓝牙设备
	 * 
	 * @param mac
	 *            蓝牙的mac地址
	 */
	@Override
	public void connect(String mac) {
		// The address is passed on unchecked. Message 1 in the handler also ends up here.
		bleManager.connectDevice(mac);
	}

	/**
	 * 释放操作蓝牙的资源
	 */
	@Override
	public void release() {
        // Calls bleManager.release() and then bleManager.startReceiving(), in that order.
        bleManager.release();
        bleManager.startReceiving();
	}

	/**
	 * 检查蓝牙服务和开启蓝牙服务
	 */
	@Override
	public int checkBle() {
        // Returns -1 when Bluetooth is not ready (the view shows an unsupported message and
        // refreshes), 0 when it is switched off (the view's onLoad runs), and 1 otherwise. For
        // example, an MTU of 0 with ready true and open false returns 0. Any MTU of 1 or more
        // skips every check and returns 1.
        if (bleManager.getMtu() < 1) {
            if (false == bleManager.isReady()) {
                view.showMessage(context.getString(R.string.not_support_ble));
                view.refresh();
                return -1;
            } else if (false == bleManager.isOpen()) {
                view.onLoad();
                return 0;
            } else {
                stopScan();
                return 1;
            }
        }
        return 1;
	}

	/**
	 * Does nothing. Bluetooth resources are freed only through release().
	 */
	@Override
	public void onStop() {

	}

	/**
	 * Forwards to bleManager.stopScan().
	 */
	@Override
	public void startSync() {
		bleManager.stopScan();
	}
	/**
	 * Forwards to bleManager.clearCache().
	 */
	@Override
	public void readHistory() {
		bleManager.clearCache();
	}

	/**
	 * Forwards to bleManager.reconnect().
	 */
	@Override
	public void stopSync() {
		bleManager.reconnect();
	}

	/**
	 * Forwards to bleManager.pauseReceiving(). stopHistory calls the matching resumeReceiving().
	 */
	@Override
	public void startHistory() {
		bleManager.pauseReceiving();
	}

	/**
	 * Forwards to bleManager.resumeReceiving().
	 */
	@Override
	public void stopHistory() {
		bleManager.resumeReceiving();
	}

}
