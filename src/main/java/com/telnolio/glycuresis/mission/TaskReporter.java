/*
 * Reports a completed user action to the task server and shows the points earned. submitTask sends
 * the action code and app version, plus device model and system fields when the first required
 * permission is granted. On success, handleTaskResult parses the reply; for status 1 it posts an
 * update_integral event and a toast chosen by the action code. On failure the same event is still
 * posted, so listeners refresh points either way.
 */
package com.telnolio.glycuresis.mission;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Description 任务响应</br>
 */
public class TaskReporter {

    /**
     * Created on the first getInstance call and then reused; it keeps no other state.
     */
    private static TaskReporter instance;

    public static TaskReporter getInstance() {
        if (null == instance) {
            instance = new TaskReporter();
        }
        return instance;
    }

    public void submitTask(final int actionType, Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("action_type", "" + actionType);
        map.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        // The device fields are added only when the first entry of REQUIRED_PERMISSIONS is
        // granted; otherwise the request is sent without them.
        boolean isMissing = SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]);
        if (!isMissing) {
            map.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(activity, 24));
            map.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(activity, 23));
        }
        // actionType is final so the anonymous callback can pass it to handleTaskResult once the
        // reply arrives.
        HttpHelper.getParams("https://api.server.example/webapp/task/task", map, new TipsHttpCallback(activity) {
            @Override
            public void onSuc(Object res) {
                handleTaskResponse((String) res);
            }

            public void handleTaskResponse(String s) {
                handleTaskResult(actionType, s);
            }

            @Override
            public void onErr(Throwable error, boolean isOnCallback) {
                // Posted before the error is inspected, so a failed request still tells listeners
                // to refresh points.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    // The error body is parsed as JSON; a non-JSON body raises JSONException,
                    // which is only printed.
                    try {
                        String resJson = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(resJson);
                        if (jsonObject.has("message")) {
                            jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void handleTaskResult(int actionType, String s) {
        TaskBean taskBean = (TaskBean) JsonUtils.fromJsonType(s, new TypeToken<TaskBean>() {
        }.getType());
        // A null parse result or any status other than 1 ends silently, with no event and no
        // toast.
        if (null == taskBean || 1 != taskBean.getStatus()) {
            return;
        }
        EventBus.getDefault().post(new FirstEvent("update_integral"));
        // Codes 12, 16, 18, 25 and 26 show a count toast and 17 shows a fixed registration
        // message; any other code posts only the event.
        switch (actionType) {
            case 16:
                showPointsToast("发布动态", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
                break;
            case 18:
                showPointsToast("评论糖友圈", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
                break;
            case 12:
                showPointsToast("阅读文章", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
                break;
            case 25:
                showPointsToast("点赞动态", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
                break;
            case 26:
                showPointsToast("分享动态", taskBean.getResult().getClick_num(), taskBean.getResult().getMax_num(), taskBean.getResult().getPoints());
                break;
            case 17:
                ToastUtils.showToast("注册积分已领取");
                break;
        }
    }

    private void showPointsToast(String action, int clickNum, int maxNum, int points) {
        // For example, "阅读文章" with clickNum 2, maxNum 5 and points 10 gives "阅读文章成功（2/5）", a line
        // break, then "恭喜您获得10积分".
        ToastUtils.showToast(action + "成功（" + clickNum + "/" + maxNum + "）\n恭喜您获得" + points + "积分");
    }
}
