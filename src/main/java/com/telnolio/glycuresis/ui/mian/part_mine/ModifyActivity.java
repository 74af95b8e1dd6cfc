/*
 * Starts a password change by requesting an SMS code for the number stored in the User singleton.
 * The number must be eleven digits starting with 1. On the server's success message it opens
 * VerificationActivity with the number and "updatePassword" as its source. The screen registers on
 * EventBus in onCreate, unregisters in onDestroy, and closes itself when a FirstEvent with message
 * "update_finish" arrives. The get-code button is disabled while a request runs, and each callback
 * outcome re-enables it.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FirstEvent;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码
 */
public class ModifyActivity extends AppNotiBarActivityParent implements View.OnClickListener {
   @ViewInject(R.id.iv_left)
    private ImageView ivBack;

    @ViewInject(R.id.tv_center)
    private TextView tvTitle;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.phone_number)
    TextView tvPhone;
    @ViewInject(R.id.number_find)
    ImageView ivNumberClear;
    @ViewInject(R.id.get_code)
    Button btnGetCode;
    /**
     * Server reply text, set only inside the send callback and used for the success check and the
     * error toast.
     */
    private String message;
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        /** 注入控件*/
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this,statusView,true,-1,false);
        /** 注册事件*/
        EventBus.getDefault().register(this);
        //设置标题
        tvTitle.setText(R.string.modify_pwd);
        //初始化控件
        onLoad();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it the default bus would keep
        // delivering to this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any other msg is ignored. No threadMode is given, so EventBus's default delivers on the
     * posting thread, whatever the method name suggests.
     */
    @Subscribe
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        switch (msg) {
            case "update_finish":
                finish();
                break;
        }
    }
    /**
     * The displayed number comes from User.getInstance(), not from an intent extra.
     */
    private void onLoad(){
        ivNumberClear.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        User user = User.getInstance();
        tvPhone.setText(user.getMobile());
    }
    /**
     * 返回键
     */
    @Event({R.id.iv_left})
    private void onBackClick(View v) {

        // xUtils binds this method to the back icon through @Event during inject, so no click
        // listener is set for it in code.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清除手机号
            case R.id.number_find:
                // After clearing, the number is empty, so a later get-code tap fails validation
                // and shows the check-number toast.
                tvPhone.setText("");
                break;
            //获取验证码
            case R.id.get_code:
                requestSmsCode();
                break;
        }
    }

    /**
     * 正则验证手机号码
     */
    public boolean isPhoneValid(TextView tvPhone) {
        String phone = tvPhone.getText().toString().trim();

        // Matches exactly 11 digits starting with 1 after trimming. "10000000000" matches; a
        // 10-digit string, or one starting with 2, does not.
        String str = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    private void requestSmsCode() {
        // Read and trimmed once for the request. The intent later reads the text again without
        // trimming.
        String phoneNumber = tvPhone.getText().toString().trim();
        if (!isPhoneValid(tvPhone)) {
            ToastUtils.showToast( getString(R.string.check_phone_number));
        } else {
            // Disabled before sending so repeated taps cannot start several requests at once.
            btnGetCode.setEnabled(false);
            // 联网去获取验证码
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneNumber);
            // Sent with the mobile number as the request's type value for the SMS endpoint.
            params.put("type", "modifyPwd");
            HttpHelper.postParams("http://server.example/webapp/User/sendSms",
                    params, new BaseHttpCallback() {

                        @Override
                        public void onSuc(Object result) {
                            // The result is cast to String and parsed as JSON.
                            handleSendResult((String) result);
                        }

                        // 处理发送验证码请求的结果
                        public void handleSendResult(String json) {
                            // 网络数据解析并提示
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(json);
                                // getString throws JSONException when "message" is missing or the
                                // body is not JSON. Either case lands in the catch, which shows
                                // the network-failure toast.
                                message = jsonObject.getString("message");
                                LogUtils.logInfo("status : " + message);

                                // Any reply other than the success text is shown to the user
                                // as-is, and the button comes back.
                                if (!"成功".equals(message)) {
                                    btnGetCode.setEnabled(true);
                                    ToastUtils.showToast( message);
                                } else {
                                    // Passes the number untrimmed as "phone" and "updatePassword"
                                    // as "from".
                                    Intent intent = new Intent(context, VerificationActivity.class);
                                    intent.putExtra("phone", tvPhone.getText().toString());
                                    intent.putExtra("from", "updatePassword");
                                    startActivity(intent);
                                    btnGetCode.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                btnGetCode.setEnabled(true);
                                ToastUtils.showToast( getString(R.string.network_faile));
                            }
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            // A failed request only re-enables the button; no toast is shown.
                            btnGetCode.setEnabled(true);
                        }

                    });
        }

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same keyboard handling as in MedicalHistoryActivity: on finger down, hide the keyboard
        // when an EditText has focus and the touch lands outside it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isTouchOutside(v,ev)){
                //收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false for null or non-EditText focus. Because the comparisons are strict, a touch
     * exactly on an edge counts as outside.
     */
    public static boolean isTouchOutside(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left
                    + view.getWidth(), bottom = top + view.getHeight();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
