/*
 * Lists the user's timed reminders from the server and keeps a local alarm in step with each one.
 * Loading happens in onResume, and only while the app can write system settings; onCreate opens
 * the settings page when it cannot, so returning from that page triggers the load. Each load
 * clears reminderList, which the adapter shares, rebuilds it from the "result" array and creates
 * an alarm per entry, keeping the alarm id in the bean. Swiping a row deletes it on the server and
 * reloads. A row's switch updates its status on the server and then enables or disables its alarm.
 * A row tap or the add icon opens AddTimedReminderActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.c_2;
import com.baoyz.swipemenulistview.e_2;
import com.baoyz.swipemenulistview.f;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.TimedReminderAdapter;
import com.telnolio.glycuresis.bean.TimedReminderBean;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.timereminder.AlarmHelper;
import com.telnolio.glycuresis.timereminder.AlarmScheduler;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimedReminderActivity extends AppNotiBarActivityParent implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.a_2, TimedReminderAdapter.OnSwitchCheckedListener {
    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.relative_topbar)
    private RelativeLayout relativeTopbar;

    @ViewInject(R.id.reminder_listView)
    private SwipeMenuListView reminderListView;

    @ViewInject(R.id.linear_empty)
    private LinearLayout linearEmpty;
    private TimedReminderAdapter adapter;
    /**
     * The same instance is given to the adapter in onLoad, so rows change by editing this list and
     * calling notifyDataSetChanged.
     */
    private List<TimedReminderBean.ResultBean> reminderList = new ArrayList<>();
    public static final String TAG = "TimedReminder";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timed_reminder);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();
          // Without write-settings access, the settings page is opened here and onResume skips
          // loading until access is granted.
          if (!SystemSettingsUtil.canWriteSettings(this)) {
              SystemSettingsUtil.openWriteSettings(this);

          }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the add or edit screen, or from the settings
        // page, reloads the list.
        if (SystemSettingsUtil.canWriteSettings(this)) {
            loadReminders();
        }
    }

    private void onLoad() {
        TitleBarViews.setupIconTitleBar(relativeTopbar, this, this, getString(R.string.timed_reminder));
        ImageView ivRight = (ImageView) relativeTopbar.findViewById(R.id.iv_right);
        // 8dp is converted to pixels for this screen's density and used as padding on all four
        // sides of the add icon.
        int top_right_padding = DensityUtils.dp2px(this, 8.0F);
        ivRight.setPadding(top_right_padding, top_right_padding, top_right_padding, top_right_padding);
        ivRight.setImageResource(R.mipmap.ic_top_add_gray);

            // Builds each row's swipe menu from one entry set up with the red selector, a 100dp
            // size in pixels, the delete string, white and 18.
            e_2 creator = new e_2() {

                @Override
                public void a(c_2 menu) {
                    f deleteItem = new f(
                            TimedReminderActivity.this);
                    deleteItem.f(R.drawable.selector_red);
                    deleteItem.g(DensityUtils.dp2px(TimedReminderActivity.this, 100.0F));
                    deleteItem.d(R.string.delete);
                    deleteItem.c(getResources().getColor(R.color.white));
                    deleteItem.b(18);
                    menu.a(deleteItem);
                }
            };

        adapter = new TimedReminderAdapter(this, reminderList);
        reminderListView.setMenuCreator(creator);
        reminderListView.setEmptyView(linearEmpty);
        reminderListView.setOnMenuItemClickListener(this);
        adapter.setSwitchListener(this);
        reminderListView.setAdapter(adapter);
        reminderListView.setOnItemClickListener(this);

    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // At most ten reminders: with ten or more in the list, a toast is shown and the
                // add screen is not opened.
                if (reminderList.size() >= 10) {
                    ToastUtils.showToast(getString(R.string.over_max_reminder));
                    return;
                }
                EventTracker.markClick(this, "005-14-01");
                Intent intent = new Intent(this, AddTimedReminderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadReminders() {
        showProgress();
        HttpHelper.postParams("http://api.health-service.example/webapp/time_reminder/lists", new HashMap<String, String>(), new TipsHttpCallback<String>(this) {
            @Override
            public void onSuc(String json) {
                try {
                    // The list is cleared before parsing, so a JSONException partway through
                    // leaves only the entries read so far.
                    reminderList.clear();
                    AlarmHelper.enableAllAlarms(TimedReminderActivity.this);
                    JSONObject jsonObject = new JSONObject(json);

                    JSONArray jsonArray = jsonObject.optJSONArray("result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        TimedReminderBean.ResultBean remider = new TimedReminderBean.ResultBean();
                        remider.setTime_reminder_id(obj.optInt("time_reminder_id"));
                        // Scaled by 1000 before storing, so 1200 becomes 1200000.
                        remider.setAdd_time(obj.optLong("add_time")*1000);
                        remider.setHour(obj.optInt("hour"));
                        remider.setMinute(obj.optInt("minute"));
                        remider.setReminder_type(obj.optString("reminder_type"));
                        remider.setRepeat_type(obj.optString("repeat_type"));
                        remider.setUser_id(obj.optInt("user_id"));
                        remider.setStatus(obj.optInt("status"));
                        // Each loaded reminder gets an alarm from AlarmHelper.createAlarm, called
                        // with -1, its time, repeat type and reminder type, and enabled when
                        // status is 1. The returned id goes into mId, which onCheckedChanged later
                        // passes to AlarmScheduler.
                        remider.setmId(AlarmHelper.createAlarm(TimedReminderActivity.this, -1, remider.getStatus() == 1, remider.getHour(), remider.getMinute(), remider.getRepeat_type(), remider.getReminder_type()));
                        reminderList.add(remider);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a successful parse and after a caught JSONException alike, so the
                // progress indicator is dismissed either way.
                dismissProgress();

            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }



    /**
     * Written by the delete handler and read in its success callback to find the row to drop.
     */
    private int selectedPosition;

    @Override
    public boolean a(int position, c_2 menu, int index) {
        selectedPosition = position;
        Map<String, String> params = new HashMap<>();
        params.put("time_reminder_id", reminderList.get(position).getTime_reminder_id() + "");
        HttpHelper.postBody("http://api.health-service.example/webapp/time_reminder/delete", params, new TipsHttpCallback<String>(this) {
            @Override
            public void onSuc(String json) {
                try {
                    // Removing the row locally first updates the list at once, before the reload
                    // replaces it.
                    reminderList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    JSONObject jsonObject = new JSONObject(json);
                    ToastUtils.showToast(jsonObject.optString("message"));
                    loadReminders();
                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

            }
        });
        return false;
    }
    @Override
    public void onCheckedChanged(SwitchButton v, boolean isChecked, final int position) {
         // Skips the request when the switch already matches the stored status, for example status
         // 1 with isChecked true, so only a real change is sent.
         int oldStatus = reminderList.get(position).getStatus();
        if ((oldStatus == 1 && isChecked) || (oldStatus == 0 && !isChecked)) {
            return;
        }
        // The status changes locally before the request, so the row shows the new state at once;
        // the update sends every field of the reminder, not just the status.
        reminderList.get(position).setStatus(isChecked ? 1 : 0);
        adapter.notifyDataSetChanged();
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("hour", reminderList.get(position).getHour() + "");
        params.put("minute", reminderList.get(position).getMinute() + "");
        params.put("reminder_type", reminderList.get(position).getReminder_type());
        params.put("repeat_type", reminderList.get(position).getRepeat_type());
        params.put("status", reminderList.get(position).getStatus() + "");
        params.put("time_reminder_id", reminderList.get(position).getTime_reminder_id() + "");
        params.put("doSubmit", "1");
        HttpHelper.postBody("http://api.health-service.example/webapp/time_reminder/update", params, new TipsHttpCallback<String>(this) {
            @Override
            public void onSuc(String json) {
                dismissProgress();
                // The local alarm is switched only after the server accepts the change, using the
                // mId set during the load and the new status.
                AlarmScheduler.enableAlarm(TimedReminderActivity.this, reminderList.get(position).getmId(), reminderList.get(position).getStatus() == 1);
                // This extra click event is recorded only when the reminder was switched off.
                if (reminderList.get(position).getStatus() == 0) {
                    EventTracker.markClick(TimedReminderActivity.this, "005-14-03");
                }
                AnalyticsUtils.onEvent(TimedReminderActivity.this, "102_002003", null);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                // For HTTP errors, the response body is parsed and its "message", if present, is
                // shown; other errors only hide the progress indicator.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject object = new JSONObject(result);
                        if (object.has("message")) {
                            String message = object.getString("message");
                            ToastUtils.showToast(x.app(), message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //跳转到修改界面去
        EventTracker.markClick(this, "005-14-02");
        Intent intent = new Intent(this, AddTimedReminderActivity.class);
        // The edit screen is told it is editing and receives only the reminder id, not the bean.
        intent.putExtra("isEdit", true);
        intent.putExtra("time_reminder_id", reminderList.get(i).getTime_reminder_id());
        startActivity(intent);
    }


}
