/*
 * Checks an SMS verification code for a phone number passed in by the caller, then moves the user
 * on to set a new password. The phone and a from value arrive as intent extras. The from value,
 * either forgetPassword or updatePassword, picks the server check used once six digits are entered
 * and the SMS type used when a new code is requested. A 60 second countdown, started on open and
 * again after each successful resend, keeps the resend label disabled and shows the seconds left.
 * The label's text also sets its colour and decides whether a tap resends. Any failed check shows
 * a dialog that clears the entered digits.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.VerificationCodeView;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VerificationActivity extends AppCompatActivity implements View.OnClickListener, VerificationCodeView.OnInputCompleteListener {

    /**
     * These fields are filled by the xUtils injection in onCreate, so they are null until it runs.
     */
    @ViewInject(R.id.iv_left)
    ImageView leftButton;
    @ViewInject(R.id.tv_center)
    TextView titleView;
    @ViewInject(R.id.tv_phone)
    TextView phoneView;
    @ViewInject(R.id.icv)
    VerificationCodeView codeView;
    @ViewInject(R.id.tv_time)
    TextView resendView;
    @ViewInject(R.id.status_view)
    private View statusBarView;

    private String phone;
    /**
     * Kept for the callbacks and the dialog, where this would refer to the anonymous object
     * instead.
     */
    private Context context = this;
    /**
     * Holds the last complete input so it can be sent to the server and then passed on to the next
     * screen.
     */
    private String code; //验证码
    private String from;
    /**
     * Replaced by a new timer after each successful resend; only one runs at a time, because a
     * resend is allowed only after the previous timer has finished.
     */
    private CountDownTimer countDownTimer;
    /**
     * Server message from the last resend request: the success text restarts the countdown, and
     * anything else is shown as a toast.
     */
    private String statusMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Must run before any view field is used, including the status bar setup on the next
        // lines.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusBarView, true, Color.WHITE, false);

        initView();
        setListener();
    }

    //初始化View
    private void initView() {
        titleView.setText(R.string.verification);
        phone = getIntent().getStringExtra("phone");
        from = getIntent().getStringExtra("from");
        phoneView.setText(phone);
        resendView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is green only when it reads the resend text, i.e. after a countdown
                // finishes; while it shows seconds it stays gray.
                if (getResources().getString(R.string.once_again_send).equals(s.toString()))
                    resendView.setTextColor(getResources().getColor(R.color.green_topbar));
                else resendView.setTextColor(getResources().getColor(R.color.gray_999999));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Disabled while the first countdown runs; onFinish enables it again.
        resendView.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long mis) {
                // Shows whole seconds left, e.g. 59999 ms remaining becomes 59s.
                resendView.setText(mis / 1000 + "s");
            }

            public void onFinish() {
                resendView.setEnabled(true);
                resendView.setText(R.string.once_again_send);
            }
        };
        countDownTimer.start();
        codeView.showKeyboard();  //弹出输入键盘
    }

    //为控件设置事件监听
    private void setListener() {
        leftButton.setOnClickListener(this);
        codeView.setInputCompleteListener(this);
        resendView.setOnClickListener(this);
    }

    @Override
    public void onInputCleared() {
    }

    @Override
    public void onInputComplete() {
        code = codeView.getInputContent();
        // Acts only on a full six-digit entry; a from value other than the two handled does
        // nothing.
        if (code.length() == 6) {
            switch (from) {
                case "forgetPassword":
                    submitForgetPassword(); //提交忘记密码
                    break;
                case "updatePassword":
                    checkCode();
                    break;
            }
        }
    }

    /**
     * Tells the user the code was not accepted; confirming clears the code view so all digits can
     * be entered again.
     */
    public void showErrorDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setHideButtons(true);
        confirmDialog.setMessage(getString(R.string.no_veirification));
        confirmDialog.setYesButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                codeView.clearContent();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void submitForgetPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // The server answers a valid code with the mobile and a hashkey, and the next screen
        // receives both along with the code and the from value.
        HttpHelper.postParams("https://api.app-backend.example/webapp/User/forget", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseForgetResult((String) result);
            }

            public void parseForgetResult(String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONObject object = resultObject.getJSONObject("result");
                    String Mobile = object.getString("mobile");
                    String hashkey = object.getString("hashkey");
                    Intent intent = new Intent(context, NewpasswordLoginActivity.class);
                    intent.putExtra("mobile", Mobile);
                    intent.putExtra("hashkey", hashkey);
                    intent.putExtra("verification", code);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the next one does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Network and server errors look the same to the user as a wrong code.
                showErrorDialog();
            }
        });
    }

    /*
    获取验证码
     */
    private void requestSmsCode(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", type);
        HttpHelper.postParams("https://api.app-backend.example/webapp/User/sendSms", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseSmsResult((String) result);
            }

            public void parseSmsResult(String result) {
                try {
                    JSONObject sendMessage = new JSONObject(result);
                    // A reply without a message field lands in the catch block and shows the
                    // network failure toast.
                    statusMessage = sendMessage.getString("message");
                    LogUtils.logInfo("status : " + statusMessage);
                    // Only this exact message restarts the countdown; otherwise the label stays
                    // enabled so the user can try again.
                    if ("成功".equals(statusMessage)) {
                        resendView.setEnabled(false);
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long mis) {
                                resendView.setText(mis / 1000 + "s");
                            }

                            public void onFinish() {
                                resendView.setEnabled(true);
                                resendView.setText(R.string.once_again_send);
                            }
                        };
                        countDownTimer.start();
                    } else {
                        ToastUtils.showToast(statusMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getString(R.string.network_faile));
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Only an HttpException body is read; other failures produce no message here.
                if (ex instanceof HttpException) {
                    HttpException httpex = (HttpException) ex;
                    String json = "";
                    try {
                        json = httpex.getResult();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_time:
                // A tap does nothing while the countdown text is shown.
                if (getString(R.string.once_again_send).equals(resendView.getText().toString())) {
                    switch (from) {
                        case "forgetPassword":
                            // forgetPassword asks for a forget-type code, and updatePassword asks
                            // for a modifPwd-type one.
                            requestSmsCode("forget");
                            break;
                        case "updatePassword":
                            requestSmsCode("modifPwd");
                            break;
                    }
                }
                break;
        }
    }

    private void checkCode() {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", phone);
        HttpHelper.postParams("https://api.app-backend.example/webapp/User/checkCode", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                parseCheckResult((String) result);
            }

            public void parseCheckResult(String result) {
                try {
                    Log.d("", "onSuc: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    int status = resultObject.getInt("status");

                    // Only status 1 counts as a match; the next screen then gets the code and the
                    // from value but no hashkey.
                    if (status == 1) {
                        Intent intent = new Intent(context, NewpasswordLoginActivity.class);
                        intent.putExtra("verification", code);
                        intent.putExtra("from", from);
                        startActivity(intent);
                        finish();
                    } else showErrorDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // The dialog is shown first, then any server message from the error body is also
                // shown as a toast.
                showErrorDialog();
                if (ex instanceof HttpException) {
                    HttpException httpex = (HttpException) ex;
                    String json = "";
                    try {
                        json = httpex.getResult();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
