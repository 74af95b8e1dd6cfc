/*
 * Runs a phone sign-up and login screen that swaps three panels by visibility: phone entry,
 * six-digit code entry, and a "relate" panel that attaches a phone number to a third-party
 * account. A valid 11-digit number triggers an SMS code request. On success, a 60-second resend
 * countdown starts and the code panel opens. Six entered digits go to
 * LoginManager.registerByPhone. The QQ, WeChat and Sina icons fetch platform info through
 * UMShareAPI and log in by uid; a type-10 failure opens the relate panel, whose submit sends
 * phone, code, uid and platformType together. LoginManager's success or profile callbacks choose
 * the next screen and finish this one, while back steps out of the code or relate panel before
 * leaving.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.customview.VerificationCodeView;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.LoginManager;
import com.telnolio.glycuresis.ui.mian.LoginActivity;
import com.telnolio.glycuresis.ui.mian.PrivacyActivity;
import com.telnolio.glycuresis.ui.mian.UserProtocolActivity;
import com.telnolio.glycuresis.ui.mian.WelcomeActivity;
import com.telnolio.glycuresis.utils.AppConstants;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One onClick switch handles every clickable view, and onInputComplete receives the code view's
 * completion event.
 */
public class RegisteredActivity extends AppNotiBarActivityParent implements View.OnClickListener,
        VerificationCodeView.OnInputCompleteListener{

    public static final int flowType = 1;
    @ViewInject(R.id.layout_register)
    LinearLayout registerLayout;
    @ViewInject(R.id.layout_verify)
    LinearLayout verifyLayout;
    @ViewInject(R.id.tv_phone)
    TextView phoneText;
    @ViewInject(R.id.relative_topbar)
    RelativeLayout topBarLayout;
    @ViewInject(R.id.my_code)
    VerificationCodeView verificationCodeView;
    @ViewInject(R.id.iv_close)
    ImageView closeIcon;
    @ViewInject(R.id.normal_login)
    TextView normalLoginText;
    @ViewInject(R.id.number_registered)
    EditText phoneInput;
    @ViewInject(R.id.number_registered_clear)
    ImageView clearPhoneIcon;
    @ViewInject(R.id.get_verification_code)
    TextView getCodeText;
    @ViewInject(R.id.usser_registered)
    Button registerButton;
    @ViewInject(R.id.cb_arrow)
    CheckBox arrowCheck;
    @ViewInject(R.id.user_protocol)
    TextView userProtocolText;
    @ViewInject(R.id.iv_qq)
    ImageView qqIcon;
    @ViewInject(R.id.iv_weixin)
    ImageView weixinIcon;
    @ViewInject(R.id.iv_sina)
    ImageView sinaIcon;
    @ViewInject(R.id.status_view)
    private View statusView;
    // 是否从欢迎界面进入
    public boolean fromWelcome;

    @ViewInject(R.id.layout_relate)
    private LinearLayout relateLayout;
    @ViewInject(R.id.iv_left_relate)
    private ImageView leftRelateIcon;
    @ViewInject(R.id.tv_verify)
    private TextView verifyText;
    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;
    @ViewInject(R.id.et_verify)
    private EditText verifyEdit;
    @ViewInject(R.id.btn_relate)
    private Button relateButton;
    @ViewInject(R.id.cb_protocol)
    private CheckBox protocolCheck;
    @ViewInject(R.id.tv_protocol)
    private TextView protocolText;

    /**
     * Drives the resend label on the code panel. onBackPressed cancels it when it returns from
     * that panel to phone entry.
     */
    private CountDownTimer codeTimer;
    /**
     * Same role as codeTimer, but for the relate panel's resend label; onBackPressed cancels it
     * when it leaves the relate panel.
     */
    private CountDownTimer verifyTimer;
    private LoginManager loginPresenter;
    /**
     * Optional target read from the "EXTRA_FINISH_LOGIN_INTENT" extra. When present, successful
     * login opens its component class with its extras instead of the main screen.
     */
    private Intent finishLoginIntent;
    /**
     * Set only by handlePlatformResult, so uid and platformType stay null until a third-party
     * authorization completes. The relate panel passes them to registerByPhone; the plain code
     * path passes empty strings instead.
     */
    private String uid;
    private String platformType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);

        // Must run after setContentView and before any init method, because every @ViewInject
        // field is null until this injection fills it.
        x.view().inject(this);

        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusBarView(this, statusView, true, -1, false);
        // 设置标题
        TitleBarViews.setupIconTitleBar(topBarLayout, this, null, getString(R.string.verification_code));


        // Defaults to false. It decides whether success posts a "login_wel" event, and it is
        // forwarded to LoginActivity when the user switches to account login.
        fromWelcome = getIntent().getBooleanExtra("fromWel",false);
        finishLoginIntent = getIntent().getParcelableExtra("EXTRA_FINISH_LOGIN_INTENT");

        // The presenter is created before listeners are wired, so loginPresenter is non-null by
        // the time any click or code completion can reach it.
        initPresenter();

        initCheckListeners();

        initProtocolLinks();

        initListeners();

        initTextWatchers();

        // When canWriteSettings reports false, openWriteSettings is called again on each creation
        // of this screen.
        if (!SystemSettingsUtil.canWriteSettings(this)) {
            SystemSettingsUtil.openWriteSettings(this);
        }
    }

    /**
     * Every clickable view on all three panels routes to the single onClick switch; the code view
     * routes its completion to onInputComplete.
     */
    private void initListeners() {
        closeIcon.setOnClickListener(this);
        normalLoginText.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        verificationCodeView.setInputCompleteListener(this);
        leftRelateIcon.setOnClickListener(this);
        verifyText.setOnClickListener(this);
        relateButton.setOnClickListener(this);
    }

    /**
     * Applies the same two clickable titles twice, once to the phone panel's agreement text and
     * once to the relate panel's. Each span drops the underline, is tinted with value_05d380, and
     * opens the user agreement or privacy screen.
     */
    private void initProtocolLinks() {
        SpanUtil.setTwoClickableSpansWithColor(userProtocolText, "《糖士用户协议》", "《隐私权政策》",
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(RegisteredActivity.this, UserProtocolActivity.class));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(RegisteredActivity.this, PrivacyActivity.class));
                    }
                },
                new ForegroundColorSpan(getResources().getColor(R.color.value_05d380)),
                new ForegroundColorSpan(getResources().getColor(R.color.value_05d380)));


        SpanUtil.setTwoClickableSpansWithColor(protocolText, "《糖士用户协议》", "《隐私权政策》",
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(RegisteredActivity.this, UserProtocolActivity.class));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(RegisteredActivity.this, PrivacyActivity.class));
                    }
                },
                new ForegroundColorSpan(getResources().getColor(R.color.value_05d380)),
                new ForegroundColorSpan(getResources().getColor(R.color.value_05d380)));
    }

    /**
     * Each submit button is enabled only when its agreement box is checked and its field has the
     * exact length: 11 characters for the phone, 6 for the code. The text watchers enforce the
     * same lengths.
     */
    private void initCheckListeners() {
        arrowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && 11 == phoneInput.getText().length()) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }
        });
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && 6 == verifyEdit.getText().length()) {
                    relateButton.setEnabled(true);
                } else {
                    relateButton.setEnabled(false);
                }
            }
        });

        // On first launch the close icon is hidden, which matches onBackPressed finishing directly
        // in that case.
        if(WelcomeActivity.isFirstLaunch(this)){
            closeIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The null guard keeps a single LoginManager per activity. Its anonymous subclass supplies the
     * three result callbacks that drive this screen's UI and navigation.
     */
    private void initPresenter() {
        if(loginPresenter == null) {
            loginPresenter = new LoginManager(this) {

                @Override
                protected void onLoginFailed(int type) {
                    if(type == 2){
                        if(registerLayout.isShown()) {
                            verificationCodeView.clearContent();
                        }else if(relateLayout.isShown()){
                            verifyEdit.getText().clear();
                        }
                    }else if(type == 10){
                        registerLayout.setVisibility(View.GONE);
                        relateLayout.setVisibility(View.VISIBLE);
                    }
                    dismissProgress();
                }

                @Override
                protected void onUserInfoLoaded() {
                    dismissProgress();
                    verificationCodeView.clearContent();
                    // The type field comes from LoginManager. Type 1 (a new user) opens the main
                    // screen with intentCode 1, as a login does, and PerfectInformationActivity over
                    // it, and sets the global first-launch flag instead of the other exit navigation.
                    if(type == 1){
                        Intent main = new Intent(RegisteredActivity.this, MainActivity.class);
                        main.putExtra("intentCode", 1);
                        startActivity(main);
                        Intent intent = new Intent(getActivity(), PerfectInformationActivity.class);
                        startActivity(intent);
                        AppConstants.isFirstLaunch = true;
                    }else {
                        // With a finish target, a new intent copies its extras and points at the
                        // same class name; "login_wel" is posted first when the user came from the
                        // welcome screen. Without a target, coming from the welcome screen only
                        // posts the event and starts nothing, otherwise the main screen opens with
                        // intentCode 1.
                        if(finishLoginIntent != null){
                            if(fromWelcome){
                                EventBus.getDefault().post(new FirstEvent("login_wel"));
                            }

                            Intent intent = new Intent();
                            intent.putExtras(finishLoginIntent);
                            intent.setComponent(new ComponentName(RegisteredActivity.this,
                                    finishLoginIntent.getComponent().getClassName()));
                            startActivity(intent);
                        }else{
                            if(fromWelcome){
                                EventBus.getDefault().post(new FirstEvent("login_wel"));
                            }else {
                                Intent intent = new Intent(RegisteredActivity.this, MainActivity.class);
                                intent.putExtra("intentCode", 1);
                                startActivity(intent);
                            }

                        }
                    }

                    // Every branch ends here, so the activity always closes with the dialog_exit
                    // animation after a profile result.
                    finish();
                    overridePendingTransition(R.anim.activity_not_move,R.anim.dialog_exit);

                }

                @Override
                protected void onUserInfoFailed() {
                    dismissProgress();
                    verificationCodeView.clearContent();
                    if(type == 1){
                        Intent main = new Intent(RegisteredActivity.this, MainActivity.class);
                        main.putExtra("intentCode", 1);
                        startActivity(main);
                        Intent intent = new Intent(getActivity(), PerfectInformationActivity.class);
                        startActivity(intent);
                        AppConstants.isFirstLaunch = true;
                    }else {
                        if(finishLoginIntent != null){
                            if(fromWelcome){
                                EventBus.getDefault().post(new FirstEvent("login_wel"));
                            }

                            Intent intent = new Intent();
                            intent.putExtras(finishLoginIntent);
                            intent.setComponent(new ComponentName(RegisteredActivity.this,
                                    finishLoginIntent.getComponent().getClassName()));
                            startActivity(intent);
                        }else{
                            if(fromWelcome){
                                EventBus.getDefault().post(new FirstEvent("login_wel"));
                            }else {
                                Intent intent = new Intent(RegisteredActivity.this, MainActivity.class);
                                intent.putExtra("intentCode", 1);
                                startActivity(intent);
                            }

                        }
                    }

                    finish();
                    overridePendingTransition(R.anim.activity_not_move,R.anim.dialog_exit);
                }
            };
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Action "002-01" is marked with 1 on resume and 2 on pause, so each visible period is
        // bracketed by a pair of calls.
        EventTracker.markAction(this, "002-01", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "002-01", 2);
    }

    /**
     * Clearing the code view requires no reaction; submission happens only in onInputComplete.
     */
    @Override
    public void onInputCleared() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_left:
            case R.id.iv_close:
                onBackPressed();
                break;

            // 跳转到账号登录页面
            case R.id.normal_login:
                // Forwards the finish target and the welcome flag so LoginActivity can continue
                // the same flow, then finishes this screen so back does not return here.
                Intent intent3 = new Intent(RegisteredActivity.this,
                        LoginActivity.class);
                if(finishLoginIntent != null){
                    intent3.putExtra("EXTRA_FINISH_LOGIN_INTENT",finishLoginIntent);
                }
                intent3.putExtra("fromWel",fromWelcome);
                startActivity(intent3);

                finish();

                break;
            case R.id.number_registered_clear:
                phoneInput.setText("");
                break;
            // The resend label reuses the number saved in phoneText when the register button was
            // pressed, not the current input, and requests code type 1.
            case R.id.get_verification_code: {
                String mobile1 = phoneText.getText().toString();
                sendVerifyCode(mobile1,1);
            }
                break;
            case R.id.usser_registered:

                // 隐藏用户输入键盘
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it is gone even when the number is
                // rejected.
                if (inputmanger.isActive())
                    inputmanger.hideSoftInputFromWindow(phoneInput.getApplicationWindowToken(), 0);

                String phone = phoneInput.getText().toString();
                if (!isValidPhone(phone)) {
                    ToastUtils.showToast(getString(R.string.check_phone_number));
                    return;
                }
                // Saving the number in phoneText gives the resend label and onInputComplete the
                // exact number the code was sent to.
                phoneText.setText(phone);
                sendVerifyCode(phone,1);
                break;

            case R.id.iv_qq:
                // Progress is shown before authorization starts; each authListener callback
                // dismisses it, whether the result is success, error or cancel.
                showProgress();
                startPlatformLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_weixin:
                showProgress();
                startPlatformLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_sina:
                showProgress();
                startPlatformLogin(SHARE_MEDIA.SINA);
                break;

            case R.id.iv_left_relate:
                onBackPressed();
                break;
            // The relate panel's resend uses code type 2, so the countdown stays on that panel
            // instead of switching to the code panel.
            case R.id.tv_verify:
                String phone1 = phoneEdit.getText().toString();
                if (!isValidPhone(phone1)) {
                    ToastUtils.showToast(getString(R.string.check_phone_number));
                    return;
                }
                sendVerifyCode(phone1,2);
                break;
            case R.id.btn_relate:
                // Checks run in order: empty phone, phone pattern, empty code, code length of 6.
                // Each failure shows its own toast and stops. Only then does it register with the
                // uid and platformType kept from the third-party login.
                String phone2 = phoneEdit.getText().toString();
                String verify = verifyEdit.getText().toString();
                if(TextUtils.isEmpty(phone2)){
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }

                if(!isValidPhone(phone2)){
                    ToastUtils.showToast("请输入正确手机号");
                    return;
                }

                if(TextUtils.isEmpty(verify)){
                    ToastUtils.showToast("验证码不能为空");
                    return;
                }

                if(verify.length() != 6){
                    ToastUtils.showToast("请输入正确验证码");
                    return;
                }

                showProgress();

                loginPresenter.registerByPhone(phone2,verify,uid,platformType);

                break;
        }

    }

    /**
     * The empty check runs before the pattern check, so "" gets the empty_number toast rather than
     * the format message. Both code types post the same mobile with type "login"; codeType only
     * changes what startCountDown does afterwards.
     */
    private void sendVerifyCode(final String mobile, final int codeType) {
        if(mobile.equals("")){
            ToastUtils.showToast(getString(R.string.empty_number));
            return;
        }

        if(!isValidPhone(mobile)){
            ToastUtils.showToast(getString(R.string.check_phone_number));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "login");
        HttpHelper.postParams("https://api.sugarcare.example/webapp/User/sendSms", params, new BaseHttpCallback() {

            @Override
            public void onSuc(Object o) {
                onSuccess((String) o);
            }

            // The response body is not inspected; any successful response starts the countdown for
            // the given codeType.
            public void onSuccess(String data) {
                startCountDown(codeType);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Only an HttpException is examined. Its result is parsed as JSON and any
                // "message" field is toasted; a body that is not valid JSON only prints a stack
                // trace.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String json = httpEx.getResult();
                        JSONObject object = new JSONObject(json);
                        if(object.has("message")){
                            String msg = object.getString("message");
                            ToastUtils.showToast(x.app(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Both timers run 60000 ms with 1000 ms ticks. The label shows whole seconds by integer
     * division, so a tick with 59800 ms remaining shows "59s". onFinish re-enables the label and
     * restores the green "get again" text.
     */
    private void startCountDown(int codeType) {
        if(1 == codeType) {
            getCodeText.setEnabled(false);
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeText.setTextColor(getResources().getColor(R.color.gray_999999));
                    getCodeText.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    getCodeText.setEnabled(true);
                    getCodeText.setTextColor(getResources().getColor(R.color.value_05d380));
                    getCodeText.setText(R.string.re_get_verification_code);
                }
            };
            codeTimer.start();

            ToastUtils.showToast(getResources().getString(R.string.get_verification_code_success));

            // Clearing the code view before showing it removes digits left from an earlier
            // attempt. Phone entry is then replaced by the code panel, and the keyboard opens for
            // immediate typing.
            verificationCodeView.clearContent();
            verifyLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            verificationCodeView.showKeyboard();
        }else if(2 == codeType){
            // For type 2 the relate panel stays visible; focus moves to its code field while the
            // resend label counts down.
            verifyEdit.requestFocus();
            verifyText.setEnabled(false);
            verifyTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    verifyText.setTextColor(getResources().getColor(R.color.gray_999999));
                    verifyText.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    verifyText.setEnabled(true);
                    verifyText.setTextColor(getResources().getColor(R.color.value_05d380));
                    verifyText.setText(R.string.re_get_verification_code);
                }
            };
            verifyTimer.start();
            ToastUtils.showToast(getResources().getString(R.string.get_verification_code_success));
        }
    }

    private void initTextWatchers() {
        //注册界面输入框
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the agreement box, which also fires its check listener. The
                // line after then sets the button from the length alone. The clear icon shows only
                // while text is non-empty.
                arrowCheck.setChecked(true);
                clearPhoneIcon.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                registerButton.setEnabled(11 == s.toString().length()? true : false);
            }

        });

        //关联界面的输入框
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the relate agreement box. The relate button is enabled only
                // at exactly 6 characters.
                protocolCheck.setChecked(true);
                relateButton.setEnabled(6 == s.toString().length()? true : false);
            }

        });
    }

    /**
     * Accepts exactly 11 digits starting with 1. For example, "13800138000" matches, while
     * "1380013800" (10 digits) and "23800138000" (leading 2) do not. The pattern is compiled on
     * every call. Callers pass text taken from views, never null.
     */
    public static boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * onStart中请求所需权限。
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Only the first entry of REQUIRED_PERMISSIONS is checked, with request code 1, so the
        // request repeats on every start while it stays missing.
        if (SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0]))
            ActivityCompat.requestPermissions(this, new String[]{SystemSettingsUtil.REQUIRED_PERMISSIONS[0]}, 1);
    }

    //验证码输入完成的回调
    @Override
    public void onInputComplete() {
        // Submits only when the view reports 6 characters. It uses the number saved in phoneText
        // and empty uid and platformType, so no third-party account is attached on this path.
        String s = verificationCodeView.getInputContent();
        if(s.length() == 6){
            showProgress();
            loginPresenter.registerByPhone(phoneText.getText().toString(),s,"","");
        }
    }

    @Override
    public void onBackPressed() {

        // isShown is true only when the panel and its ancestors are visible, so the checks find
        // whichever panel is showing. Relate and code panels each stop their own timer and return
        // to phone entry instead of leaving.
        if(relateLayout.isShown()){
            if(verifyTimer != null){
                verifyTimer.cancel();
            }

            relateLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
        }else if(verifyLayout.isShown()){


            if(codeTimer != null){
                codeTimer.cancel();
            }

            verifyLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
        }else{
            // On first launch the screen just finishes without the exit animation; otherwise
            // default back handling runs with dialog_exit and no enter animation.
            if(WelcomeActivity.isFirstLaunch(this)){
                finish();
            }else{
                super.onBackPressed();
                overridePendingTransition(-1,R.anim.dialog_exit);
            }
        }

    }

    /**
     * Only onComplete passes the platform's user map on to login; onError and onCancel just
     * dismiss the progress shown when the icon was tapped.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            handlePlatformResult(platform,map);
            dismissProgress();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissProgress();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissProgress();
        }
    };

    private void startPlatformLogin(SHARE_MEDIA platform) {
        // The result arrives asynchronously through authListener rather than as a return value.
        UMShareAPI.get(this).getPlatformInfo(this, platform, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UMShareAPI, which uses it to finish the
        // authorization started by getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * QQ maps to "1", WEIXIN to "2" and SINA to "3"; any other platform leaves the previous
     * platformType. For example, WEIXIN with uid "u1" calls loginByUnionId("u1", "2"), and a
     * type-10 failure then keeps both values for the relate submit.
     */
    private void handlePlatformResult(SHARE_MEDIA platform, Map<String, String> map) {
        if(SHARE_MEDIA.QQ == platform){
            platformType = "1";
        }else if(SHARE_MEDIA.WEIXIN == platform){
            platformType = "2";
        }else if(SHARE_MEDIA.SINA == platform){
            platformType = "3";
        }
        uid = map.get("uid");

        // A missing or empty uid makes nothing happen; progress has already been dismissed by
        // onComplete, so the user simply stays on this screen.
        if(!TextUtils.isEmpty(uid)) {
            loginPresenter.loginByUnionId(uid, platformType);
        }
    }
}
