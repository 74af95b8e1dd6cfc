/*
 * Builds the settings screen. On create it injects views, wires the notification sound and vibrate
 * switches to preferences and to the chat UI, asks the server for the current version to fill the
 * version label and update badge, and, for a signed-in user, fetches the feedback red-dot state.
 * Clicks on the annotated rows go through onViewClicked, while the check-update row goes through
 * onClick. That path repeats the version request and can lead from an optional-update dialog into
 * a blocking force-update dialog. Logging out tells the server, signs out of chat, wipes stored
 * tokens and the user, broadcasts the logout and returns to MainActivity.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.AppVersionBean;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.mission.TripleFlagHolder;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.helper.ItemViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.timereminder.AlarmHelper;
import com.telnolio.glycuresis.ui.mian.LoginActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.RefreshTokenService;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.CacheUtils;
import com.telnolio.glycuresis.utils.ChatNotifySettings;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.DeviceManager;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements View.OnClickListener only for the check-update row, which is looked up with
 * findViewById rather than injected, so its listener is set by hand in initSwitches.
 */
public class SettingActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    public static final int IGNORED_ID = 2;//忽略id

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;
    @ViewInject(R.id.relative_clear_cache)
    private RelativeLayout clearCacheLayout;//清除缓存
    @ViewInject(R.id.relative_feedback)
    private RelativeLayout feedbackLayout;//吐槽
    /**
     * Not injected: it is the right-hand text view inside the feedback row, looked up in initViews
     * and null until then, and the red-dot callback writes to it.
     */
    private TextView feedbackRedDot;//点点
    @ViewInject(R.id.switch_button_sound)
    private SwitchButton soundSwitch;
    @ViewInject(R.id.switch_button_vibrate)
    private SwitchButton vibrateSwitch;
    @ViewInject(R.id.relative_about_us)
    private RelativeLayout aboutUsLayout;
    @ViewInject(R.id.btn_logout)
    private Button logoutButton;

    /**
     * Looked up with findViewById on the whole activity; onStart sets it to the measured cache
     * size and the clear-cache confirm resets it to "0KB".
     */
    private TextView cacheSizeView;//缓存大小
    private String cacheSize;//缓存大小
    /**
     * Same object as this, kept so the anonymous listeners can pass a Context without naming the
     * outer class.
     */
    private Context context = SettingActivity.this;
    private ConfirmDialog clearCacheDialog;

    /**
     * These three are assigned in initUpdateViews, which must run before initSwitches attaches the
     * click listener and before checkVersion writes to the badge and label.
     */
    private RelativeLayout checkUpdateLayout;
    private TextView updateBadge;
    private TextView versionText;
    private ConfirmDialog logoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before anything touches the @ViewInject fields, which stay null until this
        // call; it also binds the @Event click handler onViewClicked.
        x.view().inject(this); // 注入注解标注的视图
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusView(this, statusView, true, Color.WHITE, false);
        // Paired with the unregister in onDestroy, so onEventMainThread receives events for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        // Has to precede loadRedPoint below, because it assigns feedbackRedDot, which the red-dot
        // callback writes to.
        initViews();//初始化数据
        initUpdateViews();
        initSwitches();
        checkVersion();

        // When the user is logged out no request is made, and the dot keeps whatever visibility
        // the layout gives it.
        if (!User.getInstance().isLogout()) {
            loadRedPoint();//提问、吐槽红点接口
        }
        // Write-settings permission is requested here; the logout confirm checks the same
        // permission before re-enabling alarms.
        if (!SystemSettingsUtil.canWriteSettings(this)){
            SystemSettingsUtil.openWriteSettings(this);
        }
    }

    /**
     * Posts role_type "0" and reads the integer "result": 0 hides the dot and any other value, for
     * example 1, shows it. A JSON error only prints the trace and leaves the dot as it was, and
     * network errors are ignored.
     */
    private void loadRedPoint() {
        Map<String, String> params = new HashMap<>();
        params.put("role_type", "0");
        HttpHelper.postParams("http://api.glucose-care.example/webapp/Feedbackindex/redPoint", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            private void handleResponseStatus(String responseStr) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    // getInt throws when "result" is missing or not a number, which lands in the
                    // catch and leaves the dot unchanged.
                    int readStatus = object.getInt("result");//红点
                    if (readStatus == 0) {//无
                        feedbackRedDot.setVisibility(View.GONE);
                    } else {
                        feedbackRedDot.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void initViews() {
        titleView.setText(R.string.setting);
        // The clear-cache value starts as the not-counted text until onStart replaces it with the
        // measured size.
        ItemViews.bindItem(clearCacheLayout, getString(R.string.clear_cache), getString(R.string.not_counted), null);
        ItemViews.bindItem(aboutUsLayout, getString(R.string.about_us), "", null);

        cacheSizeView = (TextView) findViewById(R.id.tv_item_value);
        feedbackRedDot = (TextView) feedbackLayout.findViewById(R.id.tv_item_right);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the button follows the current login state after returning
        // from other screens.
        if (User.getInstance().isLogout()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }
        // The same page code is marked with 1 here and with 2 in onPause.
        EventTracker.markAction(this, "003-10-09", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-10-09", 2);
    }

    private void initSwitches() {
        checkUpdateLayout.setOnClickListener(this);
        // Both keys default to true when unset; the stored states are applied before the listeners
        // are attached, so restoring them neither logs analytics nor rewrites the preferences.
        soundSwitch.setChecked(AppPrefs.getBooleanWithDefault("SKEY_NOTIFY_SOUND", true));
        vibrateSwitch.setChecked(AppPrefs.getBooleanWithDefault("SKEY_NOTIFY_VIBERATE", true));
        soundSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AnalyticsUtils.onEvent(context, "104_002034", null);
                AppPrefs.putBoolean("SKEY_NOTIFY_SOUND", isChecked);
                // Rebuilds the chat settings from both switches: the changed value comes from
                // isChecked and the other from its switch's current state, so turning sound off
                // while vibrate is on gives ChatNotifySettings(false, true).
                EaseUI.getInstance().setSettingsProvider(new ChatNotifySettings(isChecked, vibrateSwitch.isChecked()));
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AnalyticsUtils.onEvent(context, "104_002035", null);
                AppPrefs.putBoolean("SKEY_NOTIFY_VIBERATE", isChecked);
                EaseUI.getInstance().setSettingsProvider(new ChatNotifySettings(soundSwitch.isChecked(), isChecked));
            }
        });
    }

    private void initUpdateViews() {
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_check_update);
        updateBadge = (TextView) findViewById(R.id.tv_have_update);
        versionText = (TextView) findViewById(R.id.tv_version);

        // Same visibility rule as onResume, applied once at creation.
        if (User.getInstance().isLogout()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows progress, posts the installed version name, and on status 1 parses "result" into
     * AppVersionBean for showVersion; any other status toasts the server message. Progress is
     * dismissed after success, after a parse failure and on network error, so every path closes
     * what showProgress opened.
     */
    private void checkVersion() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("version", GlycuresisApplication.getInstance().getVersionName());
        HttpHelper.postBody("http://api.glucose-care.example/v2_3/Index/get_version", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            private void handleResponseStatus(String responseStr) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    // optInt gives 0 when "status" is missing, so a response without it takes the
                    // toast branch.
                    int status = object.optInt("status");
                    String msg = object.optString("message");
                    if (1 == status) {
                        AppVersionBean appVersionBean = (AppVersionBean) JsonUtils.fromJsonType(object.optString("result"), new TypeToken<AppVersionBean>() {
                        }.getType());
                        showVersion(appVersionBean);
                    } else {
                        ToastUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }

        });
    }

    /**
     * A null bean, or one whose update flag is false, shows "v" plus the installed version name
     * with the badge hidden; otherwise it shows "v" plus the server's code with the badge visible.
     */
    private void showVersion(AppVersionBean appVersionBean) {
        boolean newVersion = false;
        if (appVersionBean != null && appVersionBean.getUpdate()) {
            newVersion = true;
        }
        versionText.setText("v" + (newVersion ? appVersionBean.getCode() : GlycuresisApplication.getInstance().getVersionName()));
        updateBadge.setVisibility(newVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reset before measuring, so if getCacheSize throws the field holds "" and the label keeps
        // its previous text.
        cacheSize = "";
        try {
            // Measured on every onStart, so the label is current whenever the screen becomes
            // visible again.
            cacheSize = CacheUtils.getCacheSize(this);
            cacheSizeView.setText(cacheSize);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Bound by the xUtils inject call in onCreate; the check-update row is not listed here and is
     * handled by onClick instead.
     */
    @Event({R.id.iv_left, R.id.relative_clear_cache,
            R.id.relative_feedback, R.id.relative_about_us,
            R.id.relative_online_information, R.id.relative_online_service,
            R.id.btn_logout})
    private void onViewClicked(View view) {//点击事件
        switch (view.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.btn_logout://退出登录
                AnalyticsUtils.onEvent(this, "104_002041", null);
                showLogoutDialog();//退出登录dialog
                break;
            case R.id.relative_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.relative_online_information://在线资料
                AnalyticsUtils.onEvent(this, "104_002040", null);
                EventTracker.markClick(this, "003-10-11");//在线资料点击
                startActivity(new Intent(this, InformationSettingActivity.class));
                break;
            case R.id.relative_online_service:
                AnalyticsUtils.onEvent(context, "104_002036", null);
                EventTracker.markClick(this, "003-08");
                Intent xiaoNengIntent = new Intent(this, XiaoNengWebChatActivity.class);
                // The "p_url" extra carries the page address for the web chat screen to load.
                xiaoNengIntent.putExtra("p_url", "http://www.glucose-care.example/ext/nutrition.html");
                startActivity(xiaoNengIntent);

                break;
            case R.id.relative_feedback:
                AnalyticsUtils.onEvent(context, "104_002037", null);//意见与反馈
                EventTracker.markClick(this, "003-10-02");//吐槽点击
                // Only this row goes through ActivityJumper.startActivityAfterLogin; the other
                // rows start their activity directly.
                ActivityJumper.startActivityAfterLogin(context, new Intent(this, FeedBackActivity.class));
                break;

            case R.id.relative_about_us:
                AnalyticsUtils.onEvent(context, "104_002039", null);//关于我们
                EventTracker.markClick(this, "003-10-03");
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录dialog
     */
    private void showLogoutDialog() {//退出登录dialog
        // A new dialog is built on each click. Confirming runs the teardown in this order: server
        // logout request, alarm re-enable when settings writing is allowed, chat logout, local
        // session and user wipe, the logout broadcast, and a jump to MainActivity with intentCode
        // 2.
        logoutDialog = new ConfirmDialog(this);
        logoutDialog.setTitle(getString(R.string.tip_title));
        logoutDialog.setMessage("确定退出登录吗?");
        logoutDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtils.onEvent(SettingActivity.this, "104_002004", null);
                requestLogout();
                // Alarms are re-enabled only with write-settings permission, the same permission
                // onCreate asks for.
                if (SystemSettingsUtil.canWriteSettings(SettingActivity.this)){
                    AlarmHelper.enableAllAlarms(SettingActivity.this);
                }
                // 退出环信登录
                EMClient.getInstance().logout(true, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        LogUtils.logDebug("logout huanxin onSuccess");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtils.logDebug("logout huanxin onError");
                    }
                });
                // Runs right after the chat logout starts, without waiting for its asynchronous
                // callback, and the server request is likewise still in flight.
                clearLoginSession();
                User.getInstance().clearUser();
                LogUtils.logInfo("===========退出登录");
                // Any receiver registered for "ACTION_LOGOUT_SUC" is told the session has ended.
                sendBroadcast(new Intent("ACTION_LOGOUT_SUC"));
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.putExtra("intentCode", 2);
                startActivity(intent);
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    /**
     * Posts an empty parameter map. On success or error the button is enabled and progress
     * dismissed, and the response body is only parsed as JSON.
     */
    private void requestLogout() {
        showProgress();
        logoutButton.setEnabled(true);
        HttpHelper.postParams("http://api.glucose-care.example/webapp/User/loginOut", new HashMap<String, String>(), new TipsHttpCallback(this) {

            @Override
            public void onSuc(Object s) {
                handleResponseStatus((String) s);
            }

            private void handleResponseStatus(String responseStr) {

                try {
                    JSONObject object = new JSONObject(responseStr);
                    int statusCode = object.getInt("status");
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
                }
                logoutButton.setEnabled(true);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {

                logoutButton.setEnabled(true);
                dismissProgress();
                // Only an HttpException carries a response body; when that body is JSON with a
                // "message" field the message is toasted, and a non-JSON body only prints the
                // trace.
                if (ex instanceof HttpException) {
                    HttpException t = (HttpException) ex;

                    try {
                        String errMsg = t.getResult();
                        JSONObject jsonObject = new JSONObject(errMsg);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }
    /**
     * Static and free of activity state, so it runs without an instance. It blanks the access
     * token, open_id and SP_TOKEN keys, empties DeviceManager, stops the token service, and drops
     * the refresh token both in RefreshTokenService and in preferences.
     */
    public static void clearLoginSession(){
        io.xlink.wifi.sdk.d_2.b().e();
        io.xlink.wifi.sdk.d_2.b().d();
        //Logout
        AppPrefs.putString("SKEY_ACCESS_TOKEN", "");
        AppPrefs.putString("open_id", "");
        AppPrefs.putString("SP_TOKEN", "");
        DeviceManager.getInstance().clear();
        // Only the service and refresh-token steps are guarded, so a failure here prints the trace
        // after the preference writes and the DeviceManager clear are already done.
        try {
            if (LoginActivity.tokenServiceIntent != null) {
                GlycuresisApplication.getInstance().stopService(LoginActivity.tokenServiceIntent);
                // Nulling the static intent after stopping makes a second call skip stopService.
                LoginActivity.tokenServiceIntent = null;
            }
            RefreshTokenService.refreshToken = null;

            AppPrefs.putString("SKEY_REFRESH_TOKEN","");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    /**
     * 清除缓存dialog
     */
    private void showClearCacheDialog() {
        // The message is the current cache size; if measuring throws, the dialog still opens
        // without a message.
        clearCacheDialog = new ConfirmDialog(this);
        clearCacheDialog.setTitle(getString(R.string.clear_cache));
        try {
            clearCacheDialog.setMessage(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        clearCacheDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {//确认清除缓存
            @Override
            public void onConfirm() {
                AnalyticsUtils.onEvent(context, "104_002033", null);
                EventTracker.markClick(context, "003-10-01");
                CacheUtils.clearCache(SettingActivity.this);
                // Set directly instead of measuring again; the next onStart remeasures.
                cacheSizeView.setText("0KB");
                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {

                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only checkUpdateLayout is given this listener, in initSwitches.
        switch (v.getId()) {
            case R.id.rl_check_update:
                checkUpdate();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(FirstEvent firstEvent) { //接收EventBus消息
        switch (firstEvent.getMsg()) {
            case "points":
                loadRedPoint();
                LogUtils.logDebug("zzf--->SettingActivity");
                break;
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so EventBus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Same request as checkVersion but started by the user. It first returns with a toast when
     * there is no network, and a status-1 result goes to showUpdateDialog instead of only
     * refreshing the label.
     */
    private void checkUpdate() {
        if (!DeviceInfoUtil.isNetworkAvailable(x.app())) {
            ToastUtils.showToast(x.app(), R.string.tips_no_network);
            return;
        }

        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("version", GlycuresisApplication.getInstance().getVersionName());
        HttpHelper.postBody("http://api.glucose-care.example/v2_3/Index/get_version", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }

            private void handleResponseStatus(String responseStr) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int status = object.optInt("status");
                    String msg = object.optString("message");
                    if (1 == status) {
                        AppVersionBean appVersionBean = (AppVersionBean) JsonUtils.fromJsonType(object.optString("result"), new TypeToken<AppVersionBean>() {
                        }.getType());
                        showUpdateDialog(appVersionBean);
                    } else {
                        ToastUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }

        });
    }

    /**
     * With an update available it offers to open the download url, and cancelling falls through to
     * showForceUpdateDialog. With no update the force check runs at once, so that check runs on
     * every path except confirming the update.
     */
    private void showUpdateDialog(final AppVersionBean appVersionBean) {
        if (appVersionBean != null && appVersionBean.getUpdate()) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(getString(R.string.check_update_version));
            dialog.setMessage(getString(R.string.have_new_version) + appVersionBean.getCode() + getString(R.string.if_update));
            dialog.setYesButton(getString(R.string.confirm), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    openUrl(appVersionBean.getUrl());
                }
            });
            dialog.setNoButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                    showForceUpdateDialog();
                }
            });
            dialog.show();
        } else {
            showForceUpdateDialog();
        }
    }

    private void openUrl(String url) {
        // A null or empty url returns without doing anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void showForceUpdateDialog() {
        // Shown only when TripleFlagHolder's flag B and flag C are both true; otherwise nothing
        // happens.
        if (TripleFlagHolder.getInstance().getFlagB() && TripleFlagHolder.getInstance().getFlagC()) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("您现在的版本较低，请下载最新版本！");
            dialog.setHideButtons(true);
            dialog.setYesButton("确定", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // The "exit" event goes to EventBus subscribers before this screen finishes.
                    EventBus.getDefault().post(new FirstEvent("exit"));
                    finish();
                }
            });
            // Back presses and outside taps cannot close it, so the confirm button is the only way
            // out.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}
