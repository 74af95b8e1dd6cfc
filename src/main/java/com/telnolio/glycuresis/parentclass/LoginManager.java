/*
 * Signs a user in by phone and password, by SMS code registration, or by a third-party union id,
 * and then sets up the signed-in session. Each entry method posts to a web endpoint. On status 1
 * it optionally logs into the chat SDK with the returned im_username and im_password, then runs
 * onXlinkLogin and onLoginSuccess on the same user JSON. onXlinkLogin stores tokens in AppPrefs,
 * authenticates through ApiClient and starts RefreshTokenService; onLoginSuccess fills the User
 * singleton, syncs reminders and fetches the profile. Progress is reported through dispatchState,
 * which maps integer states onto the abstract hooks a subclass implements and onto the no-op
 * onStateReached.
 */
package com.telnolio.glycuresis.parentclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TimedReminderBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.bean.UserProperty;
import com.telnolio.glycuresis.listener.DeviceCallback;
import com.telnolio.glycuresis.ui.mian.LoginActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.RefreshTokenService;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.CodecUtil;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.timereminder.AlarmHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆时相关属相的缓存及管理（用户信息，设备信息，提醒类及设置信息等）
 */
public abstract class LoginManager {

    /**
     * State codes passed to dispatchState, each a distinct value from 1 to 10; the protected ones
     * are the codes a subclass can expect in onLoginFailed besides the private failure codes
     * routed there.
     */
    protected static final int STATE_LOGIN_FAILED = 2;
    private static final int STATE_XLINK_LOGIN = 3;
    private static final int STATE_XLINK_FAILED = 4;
    private static final int STATE_USER_SAVED = 5;
    private static final int STATE_LOGIN_ERROR = 6;
    private static final int STATE_USERINFO_OK = 7;
    private static final int STATE_USERINFO_FAILED = 8;
    private static final int STATE_THIRD_LOGIN_OK = 9;
    protected static final int STATE_THIRD_LOGIN_FAILED = 10;
    /**
     * Set only by loginByPhone, after its empty check; registerByPhone passes this field to
     * onLoginSuccess, where a null or empty value skips saving phone_key.
     */
    private String phone;
    /**
     * Held for the whole flow: chat SDK callbacks post back through its runOnUiThread, and it
     * supplies the context for toasts, the login broadcast, device info and alarms.
     */
    private Activity activity;
    private String password;
    private static final int STATE_LOGIN_OK = 1;
    /**
     * Written by fetchUserInfo; loginByUnionId passes this field as the type for onLoginSuccess,
     * so that path reuses the value from the previous fetchUserInfo on this instance, or 0 on a
     * fresh one.
     */
    public int type;

    public LoginManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 通过用户名和密码登陆
     *
     * @param phoneNum
     * @param password
     */
    public void loginByPhone(final String phoneNum, final String password, final int type) {
        // Rejects a null or empty phone or password before any network call and reports
        // STATE_LOGIN_FAILED straight to the subclass.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
            Log.e("LoginManager", "phone or pwd is null");
            onLoginFailed(STATE_LOGIN_FAILED);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        params.put("password", password);
        // Stored before the request is sent, so getPhone and getPassword return this attempt's
        // values even if the login then fails.
        this.phone = phoneNum;
        this.password = password;
        HttpHelper.postParams("https://api.healthservice.example/webapp/User/login", params, new BaseHttpCallback() {
            public void onSuc(Object o) {
                handleResponse((String) o);
            }

            private void handleResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    // Only status 1 counts as success; any other status takes the message branch
                    // below.
                    if (status == 1) {
                        JSONObject result = json.getJSONObject("result");
                        final String userJson = result.toString();
                        // A chat login happens only when im_username is present and non-empty. If
                        // im_username is present but im_password is missing, getString throws and
                        // the catch below reports a login failure.
                        Boolean hasImName = result.has("im_username") && !result.getString("im_username").equals("");
                        if (hasImName) {
                            String imName = result.getString("im_username");
                            String imPwd = result.getString("im_password");

                            // The chat login is asynchronous and its callbacks are not assumed to
                            // be on the UI thread, so both outcomes post their work through
                            // runOnUiThread.
                            EMClient.getInstance().login(imName, imPwd, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Conversations and groups are loaded into the chat SDK before
                                    // the UI-thread work that completes the login.
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Order on success: onXlinkLogin starts the
                                            // asynchronous token work, STATE_USER_SAVED is
                                            // reported, and then onLoginSuccess fills the user;
                                            // true tells onLoginSuccess to pull the chat nickname.
                                            onXlinkLogin(activity, userJson);
                                            dispatchState(STATE_USER_SAVED);
                                            onLoginSuccess(userJson, phoneNum, true, type);

                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    LogUtils.logError("login.onError -- i:" + i + "   s:" + s);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 环信登录错误码
                                            switch (i) {
                                                // Code 200 is sent down the success path. Inside the
                                                // Runnable, onSuccess() resolves to the enclosing
                                                // EMCallBack's method, which reloads data and posts
                                                // another runnable; the return skips the failure
                                                // report below.
                                                case 200:
                                                    onSuccess();
                                                    return;
                                                case 204:
                                                    ToastUtils.showToast("不存在此用户");
                                                    break;
                                                case 300:
                                                    ToastUtils.showToast("无法访问到服务器");
                                                    break;
                                                case 302:
                                                    ToastUtils.showToast("服务器繁忙");
                                                    break;
                                                default:
                                                    // Any code without its own case shows the generic
                                                    // error_login_8000 string resource.
                                                    ToastUtils.showToast(GlycuresisApplication.getInstance().getString(R.string.error_login_8000));
                                                    break;
                                            }
                                            // Every code except 200 ends here; calling
                                            // onLoginFailed directly has the same effect as
                                            // dispatching STATE_LOGIN_ERROR.
                                            onLoginFailed(STATE_LOGIN_ERROR);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            // Without a chat account the same three steps run at once on the HTTP
                            // callback, with false so no chat nickname is pulled.
                            onXlinkLogin(activity, userJson);
                            dispatchState(STATE_USER_SAVED);
                            onLoginSuccess(userJson, phoneNum, false, type);

                        }
                        // Reported on both branches right after the chat login is started. On the
                        // chat branch this comes before the chat outcome, so a subclass can see
                        // STATE_LOGIN_OK and later still get onLoginFailed.
                        dispatchState(STATE_LOGIN_OK);

                    } else {
                        // getString throws if the failure body has no message, which lands in the
                        // catch below; an empty message shows no toast. Either way the subclass
                        // receives onLoginFailed.
                        String msg = json.getString("message");
                        if (!msg.equals("")) {
                            ToastUtils.showToast(msg);
                        }
                        dispatchState(STATE_LOGIN_FAILED);
                    }
                } catch (JSONException e) {
                    // Reached for a body that is not JSON or lacks status or result, and for any
                    // other missing key read with getString above.
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "登录失败");
                    onLoginFailed(STATE_LOGIN_FAILED);
                }
            }

            public void onErr(Throwable e, boolean flag) {
                // For this exception type, the string from getResult() is parsed as JSON and its message
                // is shown. A string without a message falls back to the generic toast.
                // onLoginFailed runs on every path.
                if (e instanceof HttpException) {
                    String errorResponse = ((HttpException) e).getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        String msg = jsonObject.getString("message");
                        ToastUtils.showToast(x.app(), msg);
                    } catch (JSONException exp) {
                        ToastUtils.showToast(activity, "登录失败");
                    }
                } else {
                    ToastUtils.showToast(activity, "登录失败");
                }
                onLoginFailed(STATE_LOGIN_FAILED);
            }
        });
    }

    /**
     * 通过手机号注册
     */
    public void registerByPhone(String phoneNum, String smsCode, String unionId, String unionType) {
       // Builds the registration form: the phone, the SMS code and the union credentials, plus
       // device and app details gathered from the held activity.
       final Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        params.put("code", smsCode);
        // sn, phone_sn and phone_seller are sent as empty strings when the first entry of
        // REQUIRED_PERMISSIONS is missing, and the device lookup is skipped; network and
        // app_version are always looked up.
        params.put("sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(getActivity(), 2));
        params.put("way", AnalyticsUtils.getChannel(getActivity()));
        params.put("network", DeviceInfoUtil.getPhoneInfo(getActivity(), 26));
        params.put("request_platform", "Android");
        params.put("app_version", DeviceInfoUtil.getPhoneInfo(getActivity(), 21));
        params.put("phone_sn", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(getActivity(), 24));
        // Screen size is sent as height then width joined by '*', for example a 1920 by 1080
        // screen gives "1920*1080".
        params.put("phone_screen", AppConstants.screenHeight + "*" + AppConstants.screenWidth);
        params.put("phone_seller", SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]) ? "" : DeviceInfoUtil.getPhoneInfo(getActivity(), 16));
        params.put("type", "2");
        params.put("union_id", unionId);
        params.put("union_type", unionType);
        HttpHelper.postParams("https://api.healthservice.example/webapp/User/register", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleResponse((String) o);
            }

            private void handleResponse(String response) {
                LogUtils.logInfo("https://api.healthservice.example/webapp/User/register result received");
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    if (status == 1) {
                        // registerFlag becomes the type handed to onLoginSuccess: a "register"
                        // type gives 1, which submits task 17 there, and any other value,
                        // including a missing key that optString turns into "", gives 0.
                        String type = json.optString("type");
                        final int registerFlag = "register".equals(type) ? 1 : 0;
                        JSONObject result = json.getJSONObject("result");
                        final String userJson = result.toString();
                        Boolean hasImName = result.has("im_username") && !result.getString("im_username").equals("");
                        if (hasImName) {
                            String imName = result.getString("im_username");
                            String imPwd = result.getString("im_password");

                            EMClient.getInstance().login(imName, imPwd, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onXlinkLogin(activity, userJson);
                                            dispatchState(STATE_USER_SAVED);
                                            // Passes the phone field, not this method's phoneNum
                                            // argument, so phone_key is saved only if loginByPhone
                                            // ran earlier on this instance.
                                            onLoginSuccess(userJson, phone, true, registerFlag);

                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    LogUtils.logError("login.onError -- i:" + i + "   s:" + s);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 环信登录错误码
                                            switch (i) {
                                                case 200:
                                                    onSuccess();
                                                    return;
                                                case 204:
                                                    ToastUtils.showToast("不存在此用户");
                                                    break;
                                                case 300:
                                                    ToastUtils.showToast("无法访问到服务器");
                                                    break;
                                                case 302:
                                                    ToastUtils.showToast("服务器繁忙");
                                                    break;
                                                default:
                                                    ToastUtils.showToast(GlycuresisApplication.getInstance().getString(R.string.error_login_8000));
                                                    break;
                                            }
                                            // As in loginByPhone, every chat error code except 200
                                            // reports STATE_LOGIN_ERROR after its toast.
                                            onLoginFailed(STATE_LOGIN_ERROR);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            onXlinkLogin(activity, userJson);
                            dispatchState(STATE_USER_SAVED);
                            onLoginSuccess(userJson, phone, false, registerFlag);

                        }
                        // Reported as soon as the server accepts the registration; on the chat
                        // branch this comes before the chat outcome.
                        dispatchState(STATE_LOGIN_OK);

                    } else {
                        String msg = json.getString("message");
                        if (!msg.equals("")) {
                            ToastUtils.showToast(msg);
                        }
                        // A refused registration goes straight to onLoginFailed, which
                        // dispatchState would also do for STATE_LOGIN_FAILED.
                        onLoginFailed(STATE_LOGIN_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "登录失败");
                    onLoginFailed(STATE_LOGIN_FAILED);
                }
            }

            @Override
            public void onErr(Throwable e, boolean b) {
                // Same error handling as loginByPhone's onErr: a JSON message from the error body
                // is shown if it parses, otherwise the generic toast, and the failure is always
                // reported.
                if (e instanceof HttpException) {
                    String errorResponse = ((HttpException) e).getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        String msg = jsonObject.getString("message");
                        ToastUtils.showToast(x.app(), msg);
                    } catch (JSONException exp) {
                        ToastUtils.showToast(activity, "登录失败");
                    }
                } else {
                    ToastUtils.showToast(activity, "登录失败");
                }
                onLoginFailed(STATE_LOGIN_FAILED);
            }
        });
    }

    /**
     * 第三方账号登录
     *
     * @param unionId
     * @param unionType
     */
    public void loginByUnionId(String unionId, String unionType) {
        // Reports STATE_THIRD_LOGIN_FAILED with no request when either union value is null or
        // empty.
        if(TextUtils.isEmpty(unionId) || TextUtils.isEmpty(unionType)){
            onLoginFailed(STATE_THIRD_LOGIN_FAILED);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Posts to the same login endpoint as loginByPhone, sending type 3 with the union id and
        // type in place of a mobile and password.
        params.put("type", "3");
        params.put("union_id", unionId);
        params.put("union_type", unionType);
        HttpHelper.postParams("https://api.healthservice.example/webapp/User/login", params, new BaseHttpCallback() {
            public void onSuc(Object o) {
                handleResponse((String) o);
            }

            private void handleResponse(String reponse) {
                try {
                    JSONObject json = new JSONObject(reponse);
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONObject result = json.getJSONObject("result");
                        final String userJson = result.toString();
                        Boolean hasImName = result.has("im_username") && !result.getString("im_username").equals("");
                        if (hasImName) {
                            String imName = result.getString("im_username");
                            String imPwd = result.getString("im_password");

                            EMClient.getInstance().login(imName, imPwd, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onXlinkLogin(activity, userJson);
                                            dispatchState(STATE_USER_SAVED);
                                            // An empty phone keeps onLoginSuccess from overwriting
                                            // phone_key, and the type field is passed as it
                                            // stands.
                                            onLoginSuccess(userJson, "", true, type);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    LogUtils.logError("login.onError -- i:" + i + "   s:" + s);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 环信登录错误码
                                            switch (i) {
                                                case 200:
                                                    onSuccess();
                                                    return;
                                                case 204:
                                                    ToastUtils.showToast("不存在此用户");
                                                    break;
                                                case 300:
                                                    ToastUtils.showToast("无法访问到服务器");
                                                    break;
                                                case 302:
                                                    ToastUtils.showToast("服务器繁忙");
                                                    break;
                                                default:
                                                    ToastUtils.showToast(GlycuresisApplication.getInstance().getString(R.string.error_login_8000));
                                                    break;
                                            }
                                            // Chat login errors on this path report
                                            // STATE_LOGIN_ERROR, not the third-party failure code.
                                            onLoginFailed(STATE_LOGIN_ERROR);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } else {
                            onXlinkLogin(activity, userJson);
                            dispatchState(STATE_USER_SAVED);
                            onLoginSuccess(userJson, "", false, type);
                        }
                        // Reported on both branches right after the chat login is started, without
                        // waiting for its result.
                        dispatchState(STATE_THIRD_LOGIN_OK);
                    } else {
                        // Unlike the phone login, a refused union login shows no server message
                        // and goes to onLoginFailed through dispatchState.
                        dispatchState(STATE_THIRD_LOGIN_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "登录失败");
                    // Parse failures use the third-party failure code, so a subclass can tell this
                    // path apart from the phone login.
                    onLoginFailed(STATE_THIRD_LOGIN_FAILED);
                }
            }

            public void onErr(Throwable e, boolean flag) {
                if (e instanceof HttpException) {
                    String errorResponse = ((HttpException) e).getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        String msg = jsonObject.getString("message");
                        ToastUtils.showToast(x.app(), msg);
                    } catch (JSONException exp) {
                        ToastUtils.showToast(activity, "登录失败");
                    }
                } else {
                    ToastUtils.showToast(activity, "登录失败");
                }
                // Every network error on this path, parsed or not, is reported with the
                // third-party failure code.
                onLoginFailed(STATE_THIRD_LOGIN_FAILED);
            }
        });
    }

    /**
     * 登录Xlink
     *
     * @param context
     * @param userJson
     */
    public void onXlinkLogin(final Context context, String userJson) {
        // Any exception here is only printed: a missing token or nick_name, a decode failure, or a
        // decoded token without '|' (indexOf gives -1 and substring throws) ends the method with
        // no state dispatched.
        try {
            JSONObject jsonObject = new JSONObject(userJson);
            String token = jsonObject.getString("token");
            // The decoded token text up to the first '|' becomes the platform id. For example, if
            // the token decodes to "abc|xyz", the id is "abc". new String uses the platform
            // default charset.
            String platformId = new String(CodecUtil.decode(token));
            int index = platformId.indexOf('|');
            platformId = platformId.substring(0, index);
            // The platform id and the raw token are saved before the remote call, so they stay
            // stored even if that call fails.
            AppPrefs.putString("open_id", platformId);
            AppPrefs.putString("SP_TOKEN", token);

            String nickName = jsonObject.getString("nick_name");
            // Sends the platform id as two arguments along with the nick name; the response
            // carries the ids and tokens stored below.
            ApiClient.getInstance().authThirdParty("10", platformId, platformId, nickName, new BaseHttpCallback() {
                public void onSuc(Object o) {
                    handleResponse((String) o);
                }

                private void handleResponse(String response) {
                    LogUtils.logInfo("login xlink result received");
                    try {
                        JSONObject json = new JSONObject(response);
                        // Every field is read with a getter that throws, so one missing field
                        // skips all the stores and reports STATE_XLINK_FAILED.
                        int userId = json.getInt("user_id");
                        String sKey = json.getString("authorize");
                        String token = json.getString("access_token");
                        String refreshToken = json.getString("refresh_token");
                        String expireIn = json.getString("expire_in");
                        // These prefs must be written before setYzyUserId runs, because it reads
                        // SKEY_APP_ID back from AppPrefs instead of taking userId.
                        AppPrefs.putString("SKEY_EXPIRE_IN", expireIn);
                        AppPrefs.putString("SKEY_REFRESH_TOKEN", refreshToken);
                        AppPrefs.putInt("SKEY_APP_ID", userId);
                        AppPrefs.putString("SKEY_APP_KEY", sKey);
                        AppPrefs.putString("SKEY_ACCESS_TOKEN", token);

                        // The service intent is a static on LoginActivity, built once with the
                        // application context and reused by later logins.
                        if (LoginActivity.tokenServiceIntent == null) {
                            LogUtils.logInfo("LoginActivity.tokenServiceIntent");
                            LoginActivity.tokenServiceIntent = new Intent(GlycuresisApplication.getInstance().getApplicationContext(), RefreshTokenService.class);
                        }
                        // setYzyUserId and fetchUserProperty only start requests; their results
                        // arrive later and do not affect the state dispatched below.
                        setYzyUserId();
                        //添加用户属性
                        fetchUserProperty(userId);
                        // From Android 8.0 (API 26) a service started while the app may be in the
                        // background has to use startForegroundService, and the service must then
                        // call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(LoginActivity.tokenServiceIntent);
                        } else {
                            context.startService(LoginActivity.tokenServiceIntent);
                        }
                        // Called with the numeric user id and the authorize value parsed above.
                        io.xlink.wifi.sdk.d_2.b().a(userId, sKey);

                        // Loads the user list with no callback, so this method does not wait for
                        // or see its result.
                        GlycuresisApplication.getInstance().loadUserList((DeviceCallback) null);
                        // Reported only after the tokens are stored and the refresh service is
                        // started.
                        dispatchState(STATE_XLINK_LOGIN);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dispatchState(STATE_XLINK_FAILED);
                    }
                }

                // This arrives asynchronously after onXlinkLogin has returned, so a subclass may
                // get onLoginFailed after onLoginSuccess has already run.
                public void onErr(Throwable e, boolean flag) {
                    LogUtils.logError("login xlink result --> " + flag);
                    dispatchState(STATE_XLINK_FAILED);
                }

                /**
                 * 获取用户属性
                 */
                private void fetchUserProperty(int userId) {
                    // Fetches the user's property record by the numeric id; only the members field
                    // is used.
                    ApiClient.getInstance().getUserProperty(userId, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object o) {
                            handleUserProperty((String) o);
                        }

                        private void handleUserProperty(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // members is applied only when present; a body without it, or one
                                // that is not JSON, leaves UserProperty unchanged.
                                if (object.has("members")) {
                                    String members = object.getString("members");
                                    UserProperty.getInstance().setMembers(members);
                                    // Re-sets the nick name to its current value after the members
                                    // are applied.
                                    User.getInstance().setNickName(User.getInstance().getNickName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Errors are ignored, so a failed property fetch leaves the login flow
                        // unchanged.
                        @Override
                        public void onErr(Throwable throwable, boolean b) {

                        }
                    });
                }

                private void setYzyUserId() {
                    Map<String, String> params = new HashMap<>();
                    // The uid is the integer stored as SKEY_APP_ID, turned into a string by
                    // concatenation.
                    params.put("uid", ""+AppPrefs.getInt("SKEY_APP_ID"));
                    // Sent with postBody rather than postParams; success and failure are both only
                    // logged.
                    HttpHelper.postBody("https://api.healthservice.example/webapp/User/setYZYUserId", params, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object o) {
                            handleResult((String) o);
                        }

                        private void handleResult(String s) {
                            LogUtils.logInfo("https://api.healthservice.example/webapp/User/setYZYUserId.onSuc: "+s);
                        }

                        @Override
                        public void onErr(Throwable throwable, boolean b) {
                            LogUtils.logInfo("https://api.healthservice.example/webapp/User/setYZYUserId.onErr: "+b);
                        }
                    });
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(String userJson, String phone, boolean isIm, int type) {
        // The User singleton is filled from the raw result JSON first, so the getId call below
        // reads this login's user.
        User.getInstance().initUser(userJson);
        AnalyticsUtils.onProfileSignIn(User.getInstance().getId() + "");
        // Reminders are synced only when the app can write system settings; otherwise no alarms
        // are rebuilt at login.
        if (SystemSettingsUtil.canWriteSettings(activity)) {//是否有修改系统设置权限
            syncTimeReminders();//同步定时提醒列表
        }
        // 登录成功后拉取用户环信昵称
        if(isIm){
            User.getInstance().pullIMNickName();
        }
        // Sends the ACTION_LOGIN_SUC broadcast from the held activity before the profile fetch
        // starts.
        getActivity().sendBroadcast(new Intent("ACTION_LOGIN_SUC"));
        // Skipped for the union-id login, which passes "", so a phone saved earlier is kept.
        if(!TextUtils.isEmpty(phone)) {
            AppPrefs.putString("phone_key", phone);
        }
        // fetchUserInfo also stores type in the field that loginByUnionId reads later.
        fetchUserInfo(type);

        // Only a type of 1, which registerByPhone sets for a new registration, submits task 17.
        if (type == 1) {
            //新用户注册
            TaskReporter.getInstance().submitTask(17, getActivity());
        }
    }

    /**
     * 同步定时提醒
     */
    private void syncTimeReminders() {
        // Posts with no parameters; the server response gives the reminder list.
        HttpHelper.postParams("https://api.healthservice.example/webapp/time_reminder/lists", new HashMap<String, String>(), new BaseHttpCallback() {
            @Override
            public void onSuc(Object o) {
                handleReminders((String) o);
            }

            private void handleReminders(String data) {
                try {
                    // All alarms are enabled before the response is parsed, so this happens even
                    // when the body is not valid JSON.
                    AlarmHelper.enableAllAlarms(activity);
                    JSONObject json = new JSONObject(data);
                    // A missing or non-array result gives null, and the loop condition then
                    // creates no alarms.
                    JSONArray jsonArray = json.optJSONArray("result");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TimedReminderBean.ResultBean resultBean = new TimedReminderBean.ResultBean();
                        resultBean.setTime_reminder_id(jsonObject.optInt("time_reminder_id"));
                        // add_time is converted from seconds to milliseconds, for example 60
                        // becomes 60000.
                        resultBean.setAdd_time(jsonObject.optLong("add_time") * 1000);
                        resultBean.setHour(jsonObject.optInt("hour"));
                        resultBean.setMinute(jsonObject.optInt("minute"));
                        resultBean.setReminder_type(jsonObject.optString("reminder_type"));
                        resultBean.setRepeat_type(jsonObject.optString("repeat_type"));
                        resultBean.setUser_id(jsonObject.optInt("user_id"));
                        resultBean.setStatus(jsonObject.optInt("status"));
                        //设置闹钟服务
                        int mId = AlarmHelper.createAlarm(getActivity(), -1, resultBean.getStatus() == 1 ? true : false, resultBean.getHour(), resultBean.getMinute(), resultBean.getRepeat_type(), resultBean.getReminder_type());
                        resultBean.setmId(mId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the alarms enabled earlier stay as they were.
            @Override
            public void onErr(Throwable throwable, boolean b) {

            }
        });
    }


    /**
     * 获取用户资料
     */
    private void fetchUserInfo(int type) {
        // Stored before the request so the field holds this login's type even if the fetch fails.
        this.type = type;
        HttpHelper.postParams("https://api.healthservice.example/webapp/User/getUserinfo", new HashMap<String, String>(), new TipsHttpCallback(getActivity()) {
            @Override
            public void onSuc(Object o) {
                handleUserInfo((String) o);
            }

            private void handleUserInfo(String data) {
                // Logs the raw profile body at debug level.
                Log.d("", "123400056: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing result object throws. Missing text fields become "" through
                    // optString, but a missing add_time throws from getLong; on a throw nothing is
                    // set and neither user-info hook fires.
                    String nickname = jsonObject.getJSONObject("result").optString("nick_name");
                    String phone = jsonObject.getJSONObject("result").optString("mobile");
                    String sex = jsonObject.getJSONObject("result").optString("sex");
                    String birthday = jsonObject.getJSONObject("result").optString("birthday");
                    String height = jsonObject.getJSONObject("result").optString("height");
                    String weight = jsonObject.getJSONObject("result").optString("weight");
                    String labourIntensity = jsonObject.getJSONObject("result").optString("labour_intensity");
                    String photo = jsonObject.getJSONObject("result").optString("photo");
                    long add_time = jsonObject.getJSONObject("result").getLong("add_time");

                    User.getInstance().setNickName(nickname);
                    User.getInstance().setMobile(phone);
                    User.getInstance().setSex(sex);
                    User.getInstance().setBirthday(birthday);
                    User.getInstance().setHeight(height);
                    User.getInstance().setWeight(weight);
                    User.getInstance().setLabourStrength(labourIntensity);
                    User.getInstance().setPhoto(photo);
                    User.getInstance().setAdd_time(add_time);
                    // refreshUser runs once, after every setter has been applied.
                    User.getInstance().refreshUser();
                    dispatchState(STATE_USERINFO_OK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable throwable, boolean b) {
                // Only a network error reports STATE_USERINFO_FAILED; a body that fails to parse
                // above reports nothing.
                dispatchState(STATE_USERINFO_FAILED);
            }
        });
    }

    /**
     * Receives every failure code routed by dispatchState or reported directly, and is expected on
     * whatever thread the failing callback ran.
     */
    protected abstract void onLoginFailed(int state);

    /**
     * Called once the profile from fetchUserInfo has been copied into User and refreshed.
     */
    protected abstract void onUserInfoLoaded();

    /**
     * Called when the profile request itself fails.
     */
    protected abstract void onUserInfoFailed();


    public Activity getActivity() {
        return activity;
    }

    /**
     * 处理登录过程中的各种状态
     */
    public void dispatchState(int state) {
        // Groups the states: the four failure codes go to onLoginFailed, the four progress codes
        // go to onStateReached, and the two profile codes go to their own hooks. Any other value
        // is ignored.
        switch (state) {
            case STATE_XLINK_FAILED://xlink登陆失败
            case STATE_LOGIN_FAILED://账号登陆失败
            case STATE_LOGIN_ERROR://账号登陆IM错误
            case STATE_THIRD_LOGIN_FAILED:
                onLoginFailed(state);
                break;
            case STATE_LOGIN_OK://账号登录成功
            case STATE_USER_SAVED://登录信息保存成功
            case STATE_XLINK_LOGIN://登录xlink成功
            case STATE_THIRD_LOGIN_OK:
                // onStateReached does nothing by default and is package-private, so only a
                // subclass in this package can override it to follow progress.
                onStateReached(state);
                break;
            case STATE_USERINFO_OK:
                onUserInfoLoaded();
                break;
            case STATE_USERINFO_FAILED:
                onUserInfoFailed();
                break;
        }
    }

    /**
     * 登录过程中的每个事件
     */
    void onStateReached(int state) {
    }

    /**
     * Null until loginByPhone passes its empty check; register and union logins do not set it.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Holds the password from the last loginByPhone that passed its empty check, or null before
     * that.
     */
    public String getPassword() {
        return password;
    }
}
