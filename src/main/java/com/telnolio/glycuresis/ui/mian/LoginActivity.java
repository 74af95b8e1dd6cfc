/*
 * Signs a user in by phone number and password, then sends them to the next screen. Two text
 * watchers keep the login button enabled only while both fields hold text. A tap on the button
 * lazily builds one LoginManager, whose overridden callbacks decide where to go once user info
 * loads or fails: the profile-completion screen for TYPE_PERFECT_INFO, the activity named by an
 * optional EXTRA_FINISH_LOGIN_INTENT, a FirstEvent for the welcome flow, or MainActivity. The
 * static onLoginSuccess works apart from any instance: it parses the server token, stores
 * identifiers in AppPrefs, authorizes with a third-party service, then chains a user-binding post,
 * a member lookup and a token-refresh service start.
 */
package com.telnolio.glycuresis.ui.mian;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.bean.UserProperty;
import com.telnolio.glycuresis.listener.DeviceCallback;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.LoginManager;
import com.telnolio.glycuresis.ui.mian.part_mine.FindPasswordActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.PerfectInformationActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.RegisteredActivity;
import com.telnolio.glycuresis.ui.mian.part_mine.device.RefreshTokenService;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.CodecUtil;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.xlink.wifi.sdk.d_2;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    /**
     * Tracks whether the password is shown as plain text; it starts false to match the masked
     * default and is flipped by the eye icon's listener.
     */
    private boolean passwordVisible;
    @ViewInject(R.id.username_login)
    EditText phoneNumberEdit;
    @ViewInject(R.id.phonenumber_clear)
    ImageView phoneClearView;
    @ViewInject(R.id.password_login)
    EditText passwordEdit;
    @ViewInject(R.id.password_clear)
    ImageView passwordClearView;
    @ViewInject(R.id.tv_registered)
    TextView registeredText;
    @ViewInject(R.id.forget_password)
    TextView forgetPasswordText;
    @ViewInject(R.id.usser_login)
    RelativeLayout loginButton;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(R.id.iv_left)
    private ImageView backView;

    /**
     * Created on the first tap of the login button and reused afterwards, so its callbacks always
     * refer to this activity instance; login() requires it to be non-null.
     */
    private LoginManager loginTask;

    /**
     * Static, so one intent for RefreshTokenService is shared across logins and activity
     * instances; onLoginSuccess builds it once and reuses it for every later service start.
     */
    public static Intent tokenServiceIntent;

    /**
     * Compared with type in the LoginManager callbacks; onActivityResult logs in with result code
     * 1, which equals this value.
     */
    public static final int TYPE_PERFECT_INFO = 1;
    public static final int TYPE_DEFAULT = 3;

    /**
     * True when launched with the fromWel extra. A finished login then posts a FirstEvent instead
     * of opening MainActivity, and the flag is handed on to the registration screen.
     */
    public boolean fromWelcome;
    /**
     * Optional intent naming the activity to open after login. Its extras and target class name
     * are copied into a new intent, and it is forwarded unchanged to registration.
     */
    private Intent finishLoginIntent;
    @ViewInject(R.id.seepassword_login)
    ImageView seePasswordView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面初始化
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setupStatusView(this, statusView, true, -1, false);
        fromWelcome = getIntent().getBooleanExtra("fromWel", false);

        finishLoginIntent = getIntent().getParcelableExtra("EXTRA_FINISH_LOGIN_INTENT");

        passwordEdit.setTypeface(Typeface.DEFAULT);

        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable. The button stays
        // disabled until the text watchers see both fields filled.
        loginButton.setClickable(false);
        phoneNumberEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        registeredText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        seePasswordView.setOnClickListener(this);
        // The watchers are attached before the saved values are filled in below, so those setText
        // calls run them and enable the button when both a phone and a password were stored.
        watchPhoneInput();
        watchPasswordInput();
        // A clear icon shows while its field has focus. The text watchers also toggle the same
        // icon by text length, so whichever event ran last decides its visibility.
        phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordClearView.setVisibility(View.VISIBLE);
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Display last username
        String phone = AppPrefs.getString("PHONE_KEY");
        if (!TextUtils.isEmpty(phone)) {
            phoneNumberEdit.setText(phone);
            phoneNumberEdit.setSelection(phone.length());
        }

        // Prefilled only when a non-empty value is stored; a successful login writes an empty
        // string here, so afterwards the field starts blank.
        String password = AppPrefs.getString("PASSWORD_KEY");
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
        // This check repeats on every onCreate until canWriteSettings returns true.
        if (!SystemSettingsUtil.canWriteSettings(this)) {
            SystemSettingsUtil.openWriteSettings(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.phonenumber_clear:
                // Clearing the phone also clears the password, so both watchers run and the login
                // button is disabled.
                phoneNumberEdit.setText("");
                passwordEdit.setText("");
                break;
            case R.id.seepassword_login:
                togglePasswordVisibility();

                break;
            case R.id.password_clear:
                passwordEdit.setText("");
                break;
            case R.id.tv_registered:
                AnalyticsUtils.onEvent(this, "201_001001", null);
                EventTracker.onEvent(this, "002-01");
                // The finish intent and the welcome flag are forwarded, and this activity
                // finishes, unlike the forgot-password path, which leaves this screen on the back
                // stack.
                Intent intent = new Intent(this, RegisteredActivity.class);
                if (finishLoginIntent != null) {
                    intent.putExtra("EXTRA_FINISH_LOGIN_INTENT", finishLoginIntent);
                }
                intent.putExtra("fromWel", fromWelcome);
                startActivity(intent);
                finish();
                break;
            case R.id.forget_password:
                AnalyticsUtils.onEvent(this, "201_001002", null);
                EventTracker.onEvent(this, "002-02");
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.usser_login:
                // LoginManager is built only once; later taps reuse it and simply start a new
                // loginByPhone call.
                if (loginTask == null) {
                    loginTask = new LoginManager(this) {
                        @Override
                        protected void onUserInfoLoaded() {
                            // Remembers the phone for prefilling next time and blanks any stored
                            // password.
                            AppPrefs.putString("PHONE_KEY", getPhone());
                            AppPrefs.putString("PASSWORD_KEY", "");
                            progressBar.setVisibility(View.GONE);
                            // Routing order: profile completion for TYPE_PERFECT_INFO; otherwise
                            // the finish intent's target, preceded by a FirstEvent when coming
                            // from the welcome screen; otherwise either a FirstEvent for the
                            // welcome flow or MainActivity with intentCode 1.
                            if (type == TYPE_PERFECT_INFO) {
                                Intent intent = new Intent(getActivity(), PerfectInformationActivity.class);
                                startActivity(intent);
                                AppConstants.isFirstLaunch = true;
                            } else {
                                if (finishLoginIntent != null) {
                                    if (fromWelcome) {
                                        EventBus.getDefault().post(new FirstEvent("login_wel"));
                                    }
                                    // A fresh intent receives the stored intent's extras and its
                                    // component's class name, bound to this app's package through
                                    // the ComponentName built from this activity.
                                    Intent intent = new Intent();
                                    intent.putExtras(finishLoginIntent);
                                    intent.setComponent(new ComponentName(LoginActivity.this,
                                            finishLoginIntent.getComponent().getClassName()));
                                    startActivity(intent);
                                } else {
                                    if (fromWelcome) {
                                        EventBus.getDefault().post(new FirstEvent("login_wel"));
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.putExtra("intentCode", 1);
                                        startActivity(intent);
                                    }
                                }
                            }
                            finish();
                            overridePendingTransition(R.anim.activity_not_move, R.anim.dialog_exit);
                        }

                        @Override
                        protected void onUserInfoFailed() {
                            // Follows the same routing as onUserInfoLoaded, but the phone number
                            // is not saved.
                            progressBar.setVisibility(View.GONE);
                            if (type == TYPE_PERFECT_INFO) {
                                Intent intent = new Intent(getActivity(), PerfectInformationActivity.class);
                                startActivity(intent);
                                AppConstants.isFirstLaunch = true;
                            } else {
                                if (finishLoginIntent != null) {
                                    if (fromWelcome) {
                                        EventBus.getDefault().post(new FirstEvent("login_wel"));
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtras(finishLoginIntent);
                                    intent.setComponent(new ComponentName(LoginActivity.this,
                                            finishLoginIntent.getComponent().getClassName()));
                                    startActivity(intent);
                                } else {
                                    if (fromWelcome) {
                                        EventBus.getDefault().post(new FirstEvent("login_wel"));
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.putExtra("intentCode", 1);
                                        startActivity(intent);
                                    }
                                }
                                finish();
                                overridePendingTransition(R.anim.activity_not_move, R.anim.dialog_exit);
                            }
                        }

                        @Override
                        protected void onLoginFailed(int errCode) {
                            // Only errCode 2 hides the progress bar in this override.
                            if (errCode == 2) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    };
                }

                String username = phoneNumberEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Empty fields stop here with a toast and never reach login(). The phone is
                // checked first, so when both are empty only the empty-number message shows.
                if (username.equals("")) {
                    ToastUtils.show(getString(R.string.empty_number));
                    return;
                }

                if (password.equals("")) {
                    ToastUtils.show(getString(R.string.empty_psw));
                    return;
                }
                // Logs in with type 0, which is neither TYPE_PERFECT_INFO nor TYPE_DEFAULT.
                login(username, password, 0);
                break;

            case R.id.iv_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 显示或隐藏密码
     */
    private void togglePasswordVisibility() {
        seePasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips passwordVisible and swaps between the masking and the plain
                // transformation, along with the matching eye icon.
                if (passwordVisible) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seePasswordView.setImageResource(R.mipmap.ic_login_noeye);
                    passwordVisible = !passwordVisible;
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seePasswordView.setImageResource(R.mipmap.ic_login_eye);
                    passwordVisible = !passwordVisible;
                }
                // Swapping the transformation method resets the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        });
    }

    /**
     * 监听输入的电话号码
     */
    private void watchPhoneInput() {
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Enables the button only when this field and the password are both non-empty. For
                // example, phone "138" with an empty password keeps it disabled with the pale
                // background. Because this mirrors watchPasswordInput, filling the fields in
                // either order ends with the button enabled.
                if (s.toString().length() > 0) {
                    phoneClearView.setVisibility(View.VISIBLE);
                    if (passwordEdit.getText().length() > 0) {
                        loginButton.setClickable(true);
                        loginButton.setBackgroundResource(R.drawable.bg_round_green_5);
                    } else {
                        loginButton.setClickable(false);
                        loginButton.setBackgroundResource(R.drawable.bg_round_green9ae9c9_5);
                    }
                } else {
                    phoneClearView.setVisibility(View.INVISIBLE);
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.bg_round_green9ae9c9_5);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    /**
     * 监听输入的密码
     */
    private void watchPasswordInput() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Same rule from the password side: checking the phone field here means the button
                // turns on when whichever field is filled last gets text.
                if (s.toString().length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                    if (phoneNumberEdit.getText().length() > 0) {
                        loginButton.setClickable(true);
                        loginButton.setBackgroundResource(R.drawable.bg_round_green_5);
                    } else {
                        loginButton.setClickable(false);
                        loginButton.setBackgroundResource(R.drawable.bg_round_green9ae9c9_5);
                    }
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.bg_round_green9ae9c9_5);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    /**
     * 登录操作，主要是向App服务器验证帐号密码
     * @param phone    手机号码
     * @param password 密码
     * @param type     登录类型
     */
    private void login(final String phone, final String password, final int type) {
        // Precondition: loginTask exists, created on the first tap of the login button. The
        // progress bar stays visible until a callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        loginTask.loginByPhone(phone, password, type);
    }

    /**
     * Static, so it can run with any Context. Failures in this first stage, such as malformed JSON
     * or a missing key, are caught at the end and only printed.
     */
    public static void onLoginSuccess(final Context context, final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String token = jsonObject.getString("token");
            // The decoded token text starts with the user id before the first '|'; for example, a
            // decoded "42|..." gives userId "42". With no '|', indexOf returns -1 and substring
            // throws, which the outer catch absorbs, so nothing is stored.
            String tokenStr = new String(CodecUtil.decode(token));
            String userId = tokenStr.substring(0, tokenStr.indexOf('|'));
            String nickName = jsonObject.getString("nick_name");
            AppPrefs.putString("open_id", userId);
            AppPrefs.putString("SP_TOKEN", token);

            // The prefs are written before this call, so open_id and SP_TOKEN stay stored even if
            // the authorization fails.
            ApiClient.getInstance().authThirdParty("10", userId, userId, nickName, new BaseHttpCallback() {
                @Override
                public void onSuc(final Object obj) {
                    handleLoginResult((String)obj);
                }

                public void handleLoginResult(final String result) {
                    // the response carries tokens, so only its arrival is logged
                    LogUtils.logInfo("login xlink result received");
                    try {
                        // All five values are read before any pref is written, so a missing key
                        // throws JSONException and leaves every stored value unchanged.
                        JSONObject jsonObject = new JSONObject(result);
                        int appId = jsonObject.getInt("user_id");
                        String authorize = jsonObject.getString("authorize");
                        String accessToken = jsonObject.getString("access_token");
                        String refreshToken = jsonObject.getString("refresh_token");
                        String expiresIn = jsonObject.getString("expire_in");
                        AppPrefs.putString("SKEY_EXPIRE_IN", expiresIn);
                        AppPrefs.putString("SKEY_REFRESH_TOKEN", refreshToken);
                        AppPrefs.putInt("SKEY_APP_ID", appId);
                        AppPrefs.putString("SKEY_APP_KEY", authorize);
                        AppPrefs.putString("SKEY_ACCESS_TOKEN", accessToken);

                        // xlink刷新token服务
                        if (tokenServiceIntent == null) {
                            // Built lazily, once, with the application context, so the static
                            // intent holds no reference to an activity.
                            LogUtils.logInfo("tokenServiceIntent");
                            tokenServiceIntent = new Intent(GlycuresisApplication.getInstance().getApplicationContext(),
                                    RefreshTokenService.class);
                        }

                        // Must come after the putInt above, because bindYzyUser reads SKEY_APP_ID
                        // back from AppPrefs instead of taking appId.
                        bindYzyUser();
                        loadUserInfo(appId);
                        // From Android O on, a service started while the app may be in the
                        // background has to go through startForegroundService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(tokenServiceIntent);
                        } else {
                            context.startService(tokenServiceIntent);
                        }
                        d_2.b().a(appId, authorize);
                        // The cast fixes the parameter type of the null argument for loadUserList.
                        GlycuresisApplication.getInstance().loadUserList((DeviceCallback) null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors are ignored; on success, only a response that contains members updates
                // UserProperty.
                private void loadUserInfo(final int userId) {
                    ApiClient.getInstance().getUserProperty(userId, new BaseHttpCallback() {
                        @Override
                        public void onSuc(final Object obj) {
                            handleUserInfo((String)obj);
                        }

                        @Override
                        public void onErr(Throwable exp, boolean isOnCallback) {

                        }

                        public void handleUserInfo(final String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("members")) {
                                    String members = jsonObject.getString("members");
                                    UserProperty.getInstance().setMembers(members);
                                    User.getInstance().setNickName(User.getInstance().getNickName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

                // Posts the stored app user id as uid. The result is only logged, so a failure
                // here does not change the login flow.
                private void bindYzyUser() {
                    Map<String, String> params = new HashMap<>();
                    // Concatenating with "" turns the int into its decimal string; for example,
                    // 1234 becomes "1234".
                    params.put("uid", AppPrefs.getInt("SKEY_APP_ID") + "");
                    HttpHelper.postBody("http://api.app.example/webapp/User/setYZYUserId", params, new BaseHttpCallback() {
                        @Override
                        public void onErr(final Throwable exp, final boolean isOnCallback) {
                            LogUtils.logInfo("http://api.app.example/webapp/User/setYZYUserId.onErr: " + isOnCallback);
                        }

                        @Override
                        public void onSuc(final Object obj) {
                            handleYzyResponse((String)obj);
                        }

                        public void handleYzyResponse(String result) {
                            LogUtils.logInfo("http://api.app.example/webapp/User/setYZYUserId.onSuc: " + result);
                        }
                    });
                }

                @Override
                public void onErr(Throwable exp, boolean isOnCallback) {
                    // The authorization failure is only logged, and the earlier open_id and
                    // SP_TOKEN stay stored.
                    LogUtils.logError("login xlink result --> " + isOnCallback);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 equals TYPE_PERFECT_INFO. The returned phone and password are shown in the
        // fields and used right away to log in with that type.
        if (resultCode == 1) {
            String mPhone = data.getStringExtra("phone");
            String mPassword = data.getStringExtra("password");
            phoneNumberEdit.setText(mPhone);
            passwordEdit.setText(mPassword);
            login(mPhone, mPassword, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps in dialog_exit as the exit animation after the back handling in super.
        overridePendingTransition(-1, R.anim.dialog_exit);
    }

}
