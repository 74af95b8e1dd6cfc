/*
 * Shows the result of a service payment and prepares the chat that follows it. onCreate asks the
 * server which expert and IM group belong to the order number in AppConstants.lastGlucoseRecord,
 * and stores the IM username on the User singleton. It then logs into the IM client on the UI
 * thread and reports a task action, whose reply may open a points dialog. The begin-serve button
 * opens MyChatBackupActivity: as a group chat when a group id came back, otherwise as a single
 * chat with the expert name. The back arrow, the go-home button and the system back all return to
 * MainActivity with CLEAR_TOP.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.MissionBean;
import com.telnolio.glycuresis.bean.TaskBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.SignSuccessDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.IntegralShopActivity;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.TaskUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务支付结果界面
 *
 */
public
class PayResultActivity extends AppNotiBarActivityParent
{
    private MissionBean mission;  //任务bean

    @ViewInject(R.id.status_view)
    private View statusView;

    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.btn_goback_home)
    private Button goHomeButton;

    @ViewInject(R.id.btn_begin_serve)
    private Button beginServeButton;

    private boolean paymentSucceeded;  //付款成功的标志

    @Override
    public
    void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true,
                Color.WHITE, false);
        paymentSucceeded = getIntent().getBooleanExtra("result_status",
                false);
        titleView.setText(R.string.pay_carry_out);
        mission = TaskUtils.loadTodayMissions(this);
        // The progress indicator stays up until loginIm's callbacks, its empty-credential checks,
        // a JSON error or a request error dismisses it.
        showProgress();
        Map<String, String>params = new HashMap<>();
        // The order number sent is read from AppConstants.lastGlucoseRecord, so this screen works
        // on whatever value that holds.
        params.put("order_sn", AppConstants.lastGlucoseRecord);
        HttpHelper.getParams("https://api.service.example/webapp/service/expertByOrder", params, new BaseHttpCallback()
        {
            @Override
            public void onSuc(Object o)
            {
                String result = (String) o;
                handleResponse(result);
            }

            public void handleResponse(String result)
            {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "result" object or any missing key throws JSONException. The catch
                    // below then removes the progress indicator, and fields not yet parsed keep
                    // their earlier values.
                    JSONObject resultJson = json.getJSONObject("result");
                    imGroupId = resultJson.getString("im_groupid");
                    expertName = resultJson.getString("im_expertname");
                    // The server's username is stored first and replaced only when empty; for
                    // example, an empty value with mobile "12345" gives "u12345".
                    User.getInstance().setImUsername(resultJson.getString
                            ("im_username"));
                    if (TextUtils.isEmpty(resultJson.getString("im_username"))
                            ) {
                        User.getInstance().setImUsername(
                                "u" + User.getInstance().getMobile());
                    }
                    // loginIm shows toasts and the progress indicator, so it is run on the UI
                    // thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                loginIm(User.getInstance().getImUsername(),
                                        User.getInstance().getImPassword());
                                // These start right after loginIm starts the asynchronous login,
                                // not after it completes.
                                User.getInstance().refreshUser();
                                User.getInstance().pullIMNickName();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
                // Runs after every successful HTTP reply, even if parsing failed, because it sits
                // outside the try block.
                reportAction(3, PayResultActivity.this);
            }

            @Override
            public
            void onErr(Throwable ex, boolean isOnCallback)
            {
                // On a request error only the progress indicator is removed. imGroupId and
                // expertName stay null for onViewClicked.
                dismissProgress();
            }
        });
    }

    /**
     * Builds the points dialog from the task result. Close dismisses it, while exchange opens
     * IntegralShopActivity and leaves the dialog open.
     */
    private void showIntegralDialog(TaskBean taskBean)
    {
        integralDialog = new SignSuccessDialog(this, new SignSuccessDialog
                .OnSignActionListener()
        {
            @Override
            public void onClose()
            {
                integralDialog.dismiss();
            }

            @Override
            public void onExchange()
            {
                Intent mIntent = new Intent(PayResultActivity.this,
                        IntegralShopActivity.class);
                startActivity(mIntent);
            }
        });
        integralDialog.setSignInfo("购买方案", taskBean.getResult()
                .getClick_num(), taskBean.getResult().getMax_num(), taskBean
                .getResult().getPoints());
        integralDialog.show();
        integralDialog.hideDayNum();
    }

    /**
     * Kept as a field so the close callback can dismiss the same dialog it belongs to.
     */
    private SignSuccessDialog integralDialog;
    /**
     * Last task reply, or a placeholder with status 0 after a request error.
     */
    public TaskBean taskBean;
    /**
     * Written by the order callback in onCreate, and used by onViewClicked as the single-chat
     * target when there is no group id.
     */
    private String expertName;
    /**
     * Written by the order callback in onCreate. When it is not empty, onViewClicked opens a group
     * chat with it.
     */
    private String imGroupId;

    /**
     * Reports a task action of the given type together with the app version. The device fields are
     * added only when the first required permission is not missing.
     */
    public
    void reportAction(int type, final Activity activity)
    {
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "" + type);
        params.put("app_version", "" + GlycuresisApplication.getInstance()
                .getVersionName());
        if (!SystemSettingsUtil.isPermissionMissing(
                SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", "" + DeviceInfoUtil.getPhoneInfo(this, 24));
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo
                    (this, 23));
        }
        HttpHelper.getParams("https://api.service.example/webapp/task/task", params,
                new TipsHttpCallback(activity)
                {
                    @Override
                    public
                    void onSuc(final Object result)
                    {
                        handleResponseStatus((String) result);
                    }

                    //正常返回时返回的数据
                    public void handleResponseStatus(String result)
                    {
                        // Parses the whole reply into a TaskBean; only status 1 opens the points
                        // dialog.
                        taskBean = (TaskBean) JsonUtils.fromJsonType(result, new
                                TypeToken<TaskBean>()
                        {
                        }.getType());
                        if (taskBean.getStatus() == 1) {
                            showIntegralDialog(taskBean);
                        }
                        // Posted on both the success and error paths, so listeners refresh the
                        // points either way.
                        EventBus.getDefault().post(new FirstEvent("update_integral"));
                    } // END handleResponseStatus

                    @Override
                    public
                    void onErr(Throwable ex, boolean isOnCallback)
                    {
                        EventBus.getDefault().post(new FirstEvent("update_integral"));
                        // Replaces any earlier reply, so readers of taskBean see status 0 after a
                        // failure.
                        taskBean = new TaskBean();
                        taskBean.setStatus(0);
                        if (ex instanceof HttpException) {
                            HttpException httpEx = (HttpException) ex;
                            String errorMsg;
                            try {
                                String responseBody = httpEx.getResult();
                                JSONObject jsonObject = new JSONObject
                                        (responseBody);

                                errorMsg = jsonObject.has("message") ?
                                        jsonObject.getString("message") : null;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private
    void onLoad()
    {
        HttpHelper.getParams("https://api.service.example/webapp/User/getIMUser", null, new
                BaseHttpCallback()
        {
            @Override
            public void onSuc(Object o)
            {
                String result = (String) o;
                handleResponse(result);
            }

            public void handleResponse(String result)
            {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject resultJson = json.getJSONObject("result");
                    String username = resultJson.getString("im_username");
                    String password = resultJson.getString("im_password");
                    int isIm = resultJson.getInt("is_im");
                    loginIm(username, password);
                    User.getInstance().setImUsername(username);
                    User.getInstance().setImPassword(password);
                    User.getInstance().refreshUser();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public
            void onErr(Throwable ex, boolean isOnCallback)
            {
                dismissProgress();
            }
        });
    }

    //用户名登录
    private
    void loginIm(String username, String password)
    {
        if (username.equals("")) {
            ToastUtils.showToast(getString(R.string.error_code_1000));
            dismissProgress();
            return;
        }
        if (password.equals("")) {
            ToastUtils.showToast(getString(R.string.error_code_1001));
            dismissProgress();
            return;
        }
        // Asynchronous login. Its callbacks post their view work with runOnUiThread.
        EMClient.getInstance().login(username, password, new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                // Local conversations and groups are loaded, and joined groups synced, after a
                // successful login. A failed sync is only printed.
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().groupManager().loadAllGroups();
                try {
                    EMClient.getInstance().groupManager()
                            .getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //此方法加载到主UI线程
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onError(int i, final String errMsg)
            {
                // On failure the screen stays open: it shows a toast, then writes the SDK message
                // to the analytics log and the error log.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //此方法加载到主UI线程
                        dismissProgress();
                        ToastUtils.showToast(getString(R.string
                                .error_login_8000));
                        AnalyticsUtils.logNothing("环信登录错误: " + errMsg);
                        LogUtils.logError("环信登录错误: " + errMsg);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s)
            {

            }
        });
    }

    /**
     * The xUtils injection in onCreate binds these three view ids to this method.
     */
    @Event({R.id.iv_left, R.id.btn_begin_serve, R.id.btn_goback_home})
    private
    void onViewClicked(View view)
    {
        switch (view.getId()) {
            // The back arrow and the go-home button share the same path to MainActivity.
            case R.id.iv_left:
            case R.id.btn_goback_home:
                Intent intent = new Intent(PayResultActivity.this, MainActivity
                        .class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btn_begin_serve:
                Intent chatIntent = new Intent(this, MyChatBackupActivity.class);
                chatIntent.putExtra("expertName", "");
                // A group id means a group chat: chatType 2 makes MyChatBackupActivity fetch the
                // group owner. Without one, userId is the expert name and the chat type stays at
                // its single-chat default.
                if (!TextUtils.isEmpty(imGroupId)) {
                    chatIntent.putExtra("userId", imGroupId);
                    chatIntent.putExtra("chatType", 2);
                } else {
                    chatIntent.putExtra("userId", expertName);
                }
                // Tells the chat screen to return to MainActivity on back, instead of to this
                // screen.
                chatIntent.putExtra("btn_begin_serve", true);
                startActivity(chatIntent);
                break;
        }
    }

    @Override
    public
    void onBackPressed()
    {
        // Does not call super. It brings MainActivity forward with CLEAR_TOP, the same as the
        // go-home button.
        Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
