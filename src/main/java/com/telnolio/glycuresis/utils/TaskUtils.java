/*
 * Fetches task data through HttpHelper and stores the result in the static fields taskBean and
 * missionBean. Each loader passes a TipsHttpCallback. Its onSuc parses the response with
 * JsonUtils, and its onErr stores a fresh bean instead. loadTask also posts an "update_integral"
 * FirstEvent on the default EventBus in both paths. Each loader returns whatever its static field
 * holds when getParams returns, so the result reflects this request only if the callback has
 * already run by then.
 */
package com.telnolio.glycuresis.utils;

import android.app.Activity;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class TaskUtils {
    public static final String TAG = "TaskUtils";
    /**
     * Assigned only inside loadTask's callback, and stays null until the first success or error
     * arrives.
     */
    public static TaskBean taskBean;
    /**
     * Assigned only inside loadTodayMissions' callback, and stays null until the first result
     * arrives.
     */
    public static MissionBean missionBean;


    public static TaskBean loadTask(int action, final Activity activity) {
        final Map params = new HashMap();
        // Sent as a string built by concatenation, e.g. action 3 becomes "3".
        params.put("action_type", "" + action);
        HttpHelper.getParams("https://api.service.example/webapp/task/task", params, new TipsHttpCallback(activity) {

            @Override
            public void onSuc(Object t) {
                parseTask((String) t);
            }

            public void parseTask(final String s) {
                Log.d(TAG, "get_task: " + s);
                taskBean = (TaskBean) JsonUtils.fromJsonType(s, new TypeToken<TaskBean>() {
                }.getType());
                // Posted after taskBean is assigned, so subscribers reading it see the newly
                // parsed bean.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
            }


            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Here the event is posted before taskBean is replaced, so a subscriber delivered
                // synchronously during post still sees the previous bean.
                EventBus.getDefault().post(new FirstEvent("update_integral"));
                taskBean = new TaskBean();
                taskBean.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        // The error body is parsed only for logging. A body that is not a JSON
                        // object throws JSONException, which is printed, and taskBean keeps the
                        // fallback set above.
                        String erroString = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(erroString);
                        Log.d(TAG, "get_task: " + erroString);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return taskBean;
    }

    /**
     * //任务列表
     */
    public static MissionBean loadTodayMissions(final Activity activity) {
        final Map params = new HashMap();
        HttpHelper.getParams("http://api.service.example/webapp/task/taskList", params, new TipsHttpCallback(activity) {
            @Override
            public void onSuc(Object t) {
                parseMissions((String) t);
            }

            public void parseMissions(final String s) {
                // Any parse failure is caught and printed, leaving missionBean at its previous
                // value, which may be null.
                try {
                    missionBean = (MissionBean) JsonUtils.fromJsonType(s, new TypeToken<MissionBean>() {
                    }.getType());
                    Log.d(TAG, "today_task: " + s);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Unlike loadTask's error path, this sets no status on the fallback bean and posts
                // no event.
                missionBean = new MissionBean();
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        String erroString = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(erroString);

                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return missionBean;
    }
}
