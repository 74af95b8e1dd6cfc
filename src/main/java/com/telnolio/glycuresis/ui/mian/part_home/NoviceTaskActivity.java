/*
 * Runs a five-page onboarding wizard that collects sex, birth date, height, weight, labour
 * intensity and diabetes details, then shows a health report. Each public setter stores one page's
 * input in fields and moves the pager to the next page. The last setter posts all stored fields to
 * the server instead of changing page. On success the activity fetches the report, keeps it for
 * the report page to read, and reports a task action whose reward dialog appears after a delay.
 * Back navigation steps pageIndex down one page at a time until it leaves the activity.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.HealthReportBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.customviewgroup.NoSrcollViewPager;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoviceTaskActivity extends AppNotiBarActivityParent {

    /**
     * The order of this list fixes the page indices used by showPage and the setters: 0 is gender
     * and birth date, 1 is height and weight, 2 is strength, 3 is diabetes, and 4 is the report
     * page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Kept in step with the pager only through showPage. onBackPressed decrements it to decide
     * whether to step back or close.
     */
    private int pageIndex = 0;// init page

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.iv_right)
    private ImageView rightImageView;

    @ViewInject(R.id.viewpager)
    private NoSrcollViewPager viewPager;

    /**
     * Defaults that submitUserInfo sends for any value no page has set. birthday and diagnosisYear
     * are sent as "0" when unset.
     */
    private String sex = "2";
    private long birthday = 0;
    private String height = "111";
    private String weight = "51";
    private String labourIntensity = "休息状态"; // 劳动强度
    private String diabetesType = "1型糖尿病";
    private long diagnosisYear = 0;

    /**
     * Null until loadHealthReport parses a successful response. It is handed out through
     * getHealthReport.
     */
    private HealthReportBean healthReport; //健康报告

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novice_task);
        // Injection must follow setContentView so the @ViewInject fields and the @Event handler
        // bind to the inflated layout. Otherwise they would stay null.
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);

        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        initViews();
    }

    private void initViews() {
        titleView.setTextSize(17);
        titleView.setText("定制我的控糖方案");

        // 右边的x图标
        rightImageView.setImageResource(R.mipmap.new5_ic_close);
        // Converts 8dp to pixels for the current screen. Padding on all sides shrinks the close
        // icon inside its touch area.
        int paddingToCenter = DensityUtils.dip2px(this, 8);
        rightImageView.setPadding(paddingToCenter, paddingToCenter, paddingToCenter, paddingToCenter);

        // add the fragment page
        fragments.add(new NoviceGenderBirthFragment());
        fragments.add(new NoviceHeightWeightFragment());
        fragments.add(new NoviceStrengthFragment());
        fragments.add(new NoviceDiabetesFragment());
        fragments.add(new HealthReportFragment());

        // The adapter returns the list's own instances, so each page stays the same fragment
        // object for the adapter's lifetime.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // With five pages, a limit of 5 keeps every other page within range of the current one. No
        // fragment is torn down when moving between pages.
        viewPager.setOffscreenPageLimit(5);
        // show the start page
        viewPager.setCurrentItem(0);

    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here avoids leaking its window. Removing all callbacks drops a
        // pending 3-second reward runnable, so it cannot fire after destruction.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        rewardHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Page 4 is the report page: only there does the title change and the close icon show. For
     * example, showPage(2) keeps the setup title and hides the icon.
     */
    public void showPage(int index) {
        pageIndex = index;
        viewPager.setCurrentItem(pageIndex);

        titleView.setText(index != 4 ? "定制我的控糖方案" : "您的私人健康报告");

        rightImageView.setVisibility(index != 4 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Example: from page 2, pageIndex becomes 1 and page 1 is shown. From page 0 it becomes
        // -1, and the activity closes with R.anim.dialog_exit as its exit animation.
        pageIndex--;
        if (pageIndex < 0) {
            super.onBackPressed();
            overridePendingTransition(-1, R.anim.dialog_exit);
        } else {
            showPage(pageIndex);
        }
    }

    /**
     * xUtils routes clicks on both views here. The left arrow behaves like the hardware back key,
     * while the close icon finishes the activity from any page.
     */
    @Event(value = {R.id.iv_left, R.id.iv_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left: // 左返回
                onBackPressed();
                break;
            case R.id.iv_right: //右上关闭
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the stored sex, which is "2" until setSexAndBirthday stores another value.
     */
    public String onLoad() {
        return sex;
    }

    /**
     * The setters assume the order 0, 1, 2, 3. Each one stores its values and then shows the next
     * page by a fixed index, not by pageIndex.
     */
    public void setSexAndBirthday(String sex, long birthday) {
        this.sex = sex;
        this.birthday = birthday;
        showPage(1);
    }

    public void setHeightAndWeight(String height, String weight) {
        this.height = height;
        this.weight = weight;
        showPage(2);
    }

    public void setLabourIntensity(String lableIntensity) {
        this.labourIntensity = lableIntensity;
        showPage(3);
    }

    /**
     * Does not change page. Page 4 is shown only after submission and the report fetch both
     * succeed.
     */
    public void setDiabetesInfo(String diabetesType, long year) {
        this.diabetesType = diabetesType;
        this.diagnosisYear = year;
        submitUserInfo(); //提交用户信息
    }

    private void submitUserInfo() {
        showProgress(); // 显示loading框
        Map<String, String> params = new HashMap<>();
        params.put("sex", sex);
        // Numeric fields are turned into strings by concatenation because the parameter map holds
        // only strings.
        params.put("birthday", birthday + "");
        params.put("height", height);
        params.put("weight", weight);
        params.put("labour_intensity", labourIntensity);
        params.put("diabetes_type", diabetesType);
        params.put("diagnosis_year", diagnosisYear + "");
        HttpHelper.postParams("https://api.tracker.example/webapp/User/update_detail_info", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object net_object) {
                handleResponseStatus((String) net_object);
            }

            public void handleResponseStatus(String responseInfo) {
                try {
                    // A missing "status" or "message" throws here, so no toast is shown, but
                    // dismissProgress() below still runs.
                    int state = new JSONObject(responseInfo).getInt("status");
                    String message = new JSONObject(responseInfo).getString("message");
                    // On status 1, two requests start: the report fetch, which shows its own
                    // progress, and task action type 2. The message is toasted whether or not
                    // status is 1.
                    if (state == 1) {
                        //跳转到查看报告页面
                        loadHealthReport();
                        uploadTaskAction(2);
                    }
                    ToastUtils.showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Only an HttpException has a response body to read for "message". Any other error
                // just hides the progress without a toast.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String responseMsg = httpEx.getResult();
                        JSONObject object = new JSONObject(responseMsg);
                        if (object.has("message")) {
                            String message = object.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgress();
            }
        });
    }


    // 加载报告页面
    private void loadHealthReport() {
        showProgress(); // 显示loading框
        HttpHelper.postParams("https://api.tracker.example/webapp/User/get_health_report", (Map<String, String>) null,
                (BaseHttpCallback) new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object net_object) {
                handleResponseStatus((String) net_object);
            }

            public void handleResponseStatus(String responseInfo) {
                try {
                    // optInt and optString do not throw on missing keys. A response without
                    // "status" reads as 0 and takes the else branch.
                    int status = new JSONObject(responseInfo).optInt("status");
                    String message = new JSONObject(responseInfo).optString("message");
                    if (status == 1) {
                        String jsonResult = new JSONObject(responseInfo).optString("result");
                        //解析健康报告
                        healthReport = JsonUtils.fromJsonType(jsonResult, new TypeToken<HealthReportBean>() {
                        }.getType());
                        showPage(4); //显示
                    } else {
                        ToastUtils.showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String responseMsg = httpEx.getResult();
                        JSONObject object = new JSONObject(responseMsg);
                        if (object.has("message")) {
                            String message = object.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissProgress();
            }
        });
    }

    public HealthReportBean getHealthReport() {
        return healthReport;
    }

    private SignSuccessDialog rewardDialog;
    private final Handler rewardHandler = new Handler();
    private TaskBean task;

    /**
     * Device model and system version are added only when the first required permission is not
     * missing. Otherwise just action_type and app_version are sent.
     */
    public void uploadTaskAction(int fixOneActionType) {
        Map<String, String> params = new HashMap<>();
        params.put("action_type", fixOneActionType + "");
        params.put("app_version", GlycuresisApplication.getInstance().getVersionName() + "");

        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            //手机型号
            String model = DeviceInfoUtil.getPhoneInfo(this, 24);
            //操作系统版本
            String system_version = DeviceInfoUtil.getPhoneInfo(this, 23);

            params.put("unit_type", model + "");
            params.put("unit_system", "Android " + system_version);
        }

        HttpHelper.sendParams("https://api.tracker.example/webapp/task/task", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object net_object) {
                handleResponseStatus((String) net_object);
            }

            public void handleResponseStatus(String response) {
                // Any response is parsed into a TaskBean. Status 1 schedules the reward dialog
                // 3000 ms later on rewardHandler.
                task = JsonUtils.fromJsonType(response, new TypeToken<TaskBean>() {
                }.getType());
                if (task.getStatus() == 1) {
                    rewardHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRewardDialog(task);
                        }
                    }, 3000);
                }
                //更新积分
                EventBus.getDefault().post(new FirstEvent("update_integral"));
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // 更新积分
                EventBus.getDefault().post(new FirstEvent("update_integral"));

                // On error, task becomes a new TaskBean with status 0, so no reward dialog is
                // scheduled.
                task = new TaskBean();
                task.setStatus(0);
                if (ex instanceof HttpException) {
                    HttpException hextTep = (HttpException) ex;
                    try {
                        String errInfos = hextTep.getResult();
                        JSONObject object = new JSONObject(errInfos);
                        if (object.has("message")) {
                            object.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 显示任务奖励dialog
     */
    private void showRewardDialog(final TaskBean task) {
        // The runnable fires 3 seconds after the response, by which time the user may have closed
        // the activity. Showing a dialog on a finishing activity is skipped.
        if (isFinishing()) return;
        rewardDialog = new SignSuccessDialog(this, new SignSuccessDialog.OnSignActionListener() {
            @Override
            public void onClose() {
                rewardDialog.dismiss();
            }

            @Override
            public void onExchange() {//跳转积分商城
                Intent shopIntent = new Intent(NoviceTaskActivity.this, IntegralShopActivity.class);
                startActivity(shopIntent);
                rewardDialog.dismiss();
            }
        });
        // Click count, maximum count and points all come from the task result that
        // uploadTaskAction parsed.
        rewardDialog.setSignInfo("完善基本信息", task.getResult().getClick_num(),
                task.getResult().getMax_num(), task.getResult().getPoints());
        rewardDialog.show();
        // Called after show(), once the dialog is on screen.
        rewardDialog.hideDayNum();
    }
}
