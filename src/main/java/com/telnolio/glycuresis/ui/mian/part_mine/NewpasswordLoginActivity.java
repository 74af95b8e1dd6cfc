/*
 * Lets the user enter a new password and submits it in one of two ways, chosen by the "from"
 * intent extra. "forgetPassword" resets it using a mobile number and hashkey, then opens
 * LoginActivity with the new credentials. "updatePassword" sets it for the current User together
 * with the verification code. Both paths require 6 to 20 characters after trimming, show the
 * progress bar during the request and, on success, post a FirstEvent ("forget_finish" or
 * "update_finish") and close. A text watcher enables the submit button from 6 characters, and the
 * eye icon switches the field between masked and plain text.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.ui.mian.LoginActivity;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewpasswordLoginActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    public static final int REQUEST_CODE=1;
    @ViewInject(R.id.password_login_new)
    EditText passwordEdit;
    @ViewInject(R.id.newpassword_clear)
    ImageView clearButton;
    @ViewInject(R.id.iv_left)
    ImageView backButton;
    @ViewInject(R.id.usser_login_new)
    Button submitButton;
    @ViewInject(R.id.seepassword_new)
    ImageView eyeToggle;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * False means the text is masked; each toggle flips this flag and sets the matching eye icon.
     */
    private boolean passwordVisible;
    /**
     * Selects the submit path in onClick; a value other than "forgetPassword" or "updatePassword"
     * makes the submit button do nothing.
     */
    private String from;
    /**
     * Sent as "code" by the update path only.
     */
    private String verificationCode;
    public ProgressDialog progressDialog5;
    public int mode;

    private Context context = this;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_newpassord);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(NewpasswordLoginActivity.this, statusView, true, Color.WHITE,false);
        titleText.setText(R.string.input_new_psw);
        // A password input type can switch the field to a monospace typeface, and this line sets
        // it back to the default one.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        // Both extras are read once here and decide how submit behaves for the whole life of the
        // screen.
        from = getIntent().getStringExtra("from");
        verificationCode= getIntent().getStringExtra("verification");
        onLoad();
    }

    private void onLoad(){
        eyeToggle.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addPasswordWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.newpassword_clear:
                passwordEdit.setText("");
                break;
            case R.id.seepassword_new:
                togglePasswordVisibility();
                break;
            case R.id.usser_login_new:
                // Switches on the string read in onCreate, and a switch on a null String throws,
                // so the starting intent must supply "from".
                switch (from){
                    case "forgetPassword":
                        forgetPassword();
                        break;
                    case "updatePassword":
                        updatePassword();
                        break;
                }
                break;
        }
    }

    private void updatePassword(){
        // Trimming happens before the checks, so leading and trailing spaces neither count nor get
        // sent. Example: "  abc123  " passes as the 6-character "abc123".
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.password_is_no_empty));
            return;
        }

        // The length must be 6 to 20 inclusive; 5 or 21 characters show the input_nice_password
        // toast and nothing is sent.
        if (password.length() < 6  ||  password.length() > 20) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.input_nice_password));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // The user id comes from the User singleton and type is always sent as "2" on this path.
        params.put("user_id",User.getInstance().getId()+"");
        params.put("new_password",password);
        params.put("type","2");
        params.put("code",verificationCode);

        HttpHelper.postParams("https://api.service.example/webapp/User/setPassword",params,new TipsHttpCallback(this) {

            @Override
            public void onSuc(Object result) {
                String strResult = (String) result;
                handleResponseStatus(strResult);
            }

            // For an HttpException the error body is parsed and its "message" is shown if present;
            // any other failure only hides the progress bar.
            @Override
            public void onErr(Throwable ex, boolean onCallback) {
                progressBar.setVisibility(View.GONE);
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        String content = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject.has("message")) {
                            String msg = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleResponseStatus(String strResult) {
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    // Only status 1 is treated as success: it shows a toast, hides the progress
                    // bar, posts "update_finish" and closes the screen.
                    int status = jsonObject.getInt("status");
                    if(status == 1){
                        ToastUtils.showToast(getString(R.string.update_password));
                        progressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new FirstEvent("update_finish"));
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no status field ends up here, which hides the
                    // progress bar and shows the network failure toast.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.showToast(getString(R.string.network_faile));
                }
            }
        });
    }



    /**
     * Applies the same checks as updatePassword, then takes mobile and hashkey from the starting
     * intent instead of from fields.
     */
    private void forgetPassword(){
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.password_is_no_empty));
            return;
        }

        if (password.length() < 6  ||  password.length() > 20) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.input_nice_password));
            return;
        }


        // Both values are null if the starting intent lacks them, and they are passed on
        // unchanged.
        String hashkey = getIntent().getStringExtra("hashkey");
        String mobile = getIntent().getStringExtra("mobile");

        resetPassword(mobile, hashkey, password);

    }

    private void resetPassword(final String mobile, final String hashkey, final String password) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("hashkey", hashkey);
        // Uses BaseHttpCallback, while the update path uses TipsHttpCallback created with this
        // activity.
        HttpHelper.postParams("https://api.service.example/webapp/User/reset", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                String strResult = (String) result;
                handleResponseStatus(strResult);
            }

            @Override
            public void onErr(Throwable ex, boolean onCallback) {
                progressBar.setVisibility(View.GONE);
                if (ex instanceof HttpException) {
                    HttpException httpException = (HttpException) ex;
                    try {
                        String content = httpException.getResult();
                        JSONObject jsonObject = new JSONObject(content);
                        // The error body's status picks the toast: 0 and 1 each have their own
                        // message and other values show nothing; a body that cannot be parsed
                        // shows the network failure toast.
                        int status = jsonObject.getInt("status");
                        if (status == 0){
                            ToastUtils.showToast(getString(R.string.can_not_update_password));
                        }
                        if (status == 1){
                            ToastUtils.showToast(getString(R.string.update_faile));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getString(R.string.network_faile));
                    }
                }
            }

            public void handleResponseStatus(String strResult) {
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    int status = jsonObject.getInt("status");
                    // On success the mobile number and new password are passed to LoginActivity as
                    // extras, then "forget_finish" is posted and this screen closes.
                    if(status == 1){
                        Intent intent = new Intent(context,LoginActivity.class);
                        intent.putExtra("mobile",mobile);
                        intent.putExtra("password",password);
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new FirstEvent("forget_finish"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getString(R.string.network_faile));
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    private void addPasswordWatcher() {

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change. Example: at 5 characters submit is disabled and at 6 it is
                // enabled; above 20 it stays enabled but a warning toast appears, and the submit
                // checks then reject the value.
                if (s.toString().length() >= 6) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }

                if(s.toString().length()>20){
                    ToastUtils.showToast(context,"密码不可超过20位");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void togglePasswordVisibility(){

        eyeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The transformation method, the eye icon and the flag are changed together so the
                // three always agree.
                if(passwordVisible){
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeToggle.setImageResource(R.mipmap.ic_login_noeye);
                    passwordVisible=!passwordVisible;
                }else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeToggle.setImageResource(R.mipmap.ic_login_eye);
                    passwordVisible=!passwordVisible;
                }
                passwordEdit.setSelection(passwordEdit.getText().toString().length());//将光标移至文字末尾

            }
        });
    }

}
