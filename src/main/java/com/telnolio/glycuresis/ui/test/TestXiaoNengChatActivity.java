/*
 * Test screen for a chat SDK reached through its cn.xiaoneng classes. xUtils binds three buttons
 * that open a chat window, log a user in and log out. Each button checks the SDK's integer return
 * code, where 0 means success. The login branch reads its inputs through isInputEmpty, which also
 * stores them in fields, and a successful login or logout changes the title text. Every method of
 * the implemented listener interface is empty, so notifications from the SDK cause no action.
 */
package com.telnolio.glycuresis.ui.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.LogUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class TestXiaoNengChatActivity extends AppCompatActivity implements cn.xiaoneng.n.d {


    @ViewInject(R.id.tv_title)private TextView titleView;
    @ViewInject(R.id.et_name)private EditText nameEdit;
    @ViewInject(R.id.et_password)private EditText passwordEdit;

    private String userName;
    private String password;

    /**
     * These are passed unchanged to the SDK login call on every attempt.
     */
    private String loginChannel = "1";
    private int loginMode = 0;

    /**
     * Holds the code from the latest logout attempt and is overwritten on each tap.
     */
    private int logoutCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_xiao_neng_chat);
        x.view().inject(this);
    }

    /**
     * xUtils sends clicks on these three ids here once the inject call in onCreate has run.
     */
    @Event({R.id.btn_start_chat, R.id.btn_login, R.id.btn_logout})
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start_chat:
                String kefuName = nameEdit.getText().toString();
                // The service id is the fixed prefix followed by whatever the password field
                // holds; for example "7" gives "YOUR_KEFU_ID_PREFIX_7", and an empty field leaves
                // only the prefix.
                String kefuId = "YOUR_KEFU_ID_PREFIX_" + passwordEdit.getText().toString();

                cn.xiaoneng.f.c chatinfo = new cn.xiaoneng.f.c();

                chatinfo.d = "1111111女装/女士精品 - 服饰 - 搜索店铺 - ECMall演示站";

                chatinfo.e = "http://img.meicicdn.com/p/51/050010/h-050010-1.jpg";
                chatinfo.b = "";
                chatinfo.h = 0;
                chatinfo.a.b = 1;

                chatinfo.a.c = 0;
                chatinfo.a.l = "";
                chatinfo.a.a = 1;
                chatinfo.a.d = "ntalker_test";

                LogUtils.e("kefuId -- > " + kefuId);
                LogUtils.e("kefuName -- > " + kefuName);

                cn.xiaoneng.c.a_2.a().J = 1;

                // A return of 0 is logged as success and any other value is logged with its code;
                // the screen itself does not change in either case.
                int i = cn.xiaoneng.n.c.a().a(
                        getApplicationContext(),
                        "YOUR_SETTING_ID",
                        "第三方营养师",
                        kefuId,
                        kefuName,
                        chatinfo
                );
                if (i == 0) {
                    Log.e("startChat", "打开聊窗成功");
                } else {
                    Log.e("startChat", "打开聊窗失败，错误码:" + i);
                }

                break;
            case R.id.btn_login:
                // isInputEmpty must run first because it fills userName and password. Only
                // userName is sent to the SDK, and the password is checked only for being
                // non-empty.
                if (!isInputEmpty()) {
                    int ic = cn.xiaoneng.n.c.a().a(loginChannel, userName, loginMode);

                    if (ic == 0) {//返回0时，正常返回
                        // On success the title shows the name as typed.
                        titleView.setText(nameEdit.getText());
                        Toast.makeText(TestXiaoNengChatActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TestXiaoNengChatActivity.this, "登录失败，错误码:" + ic, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_logout:
                logoutCode = cn.xiaoneng.n.c.a().d();

                if (logoutCode == 0) {
                    // A successful logout puts the guest label back in the title.
                    titleView.setText("游客");
                    Toast.makeText(TestXiaoNengChatActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TestXiaoNengChatActivity.this, "注销失败，错误码:" + logoutCode, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads both fields into userName and password and returns true if either one is empty. No
     * trimming is done, so a field holding a single space counts as filled.
     */
    private boolean isInputEmpty() {
        userName = nameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        return userName.equals("") || password.equals("");
    }

    /**
     * This override and the ones after it have empty bodies, so these SDK callbacks have no effect
     * on this screen.
     */
    @Override
    public void a(boolean b, String s, String s1, String s2, long l, boolean b1) {

    }

    @Override
    public void a(String s, String s1, String s2, int i) {

    }

    @Override
    public void a(String s, String s1) {

    }

    @Override
    public void a(int i, String s) {

    }

    @Override
    public void a(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void a(int i) {

    }


    /**
     * Builds the same chat info as the start-chat button branch, but takes the setting id and the
     * id suffix from its parameters instead of fixed text and the password field. The result code
     * is only logged.
     */
    private void startChat(String settingId, String kefuName, String kefuSuffix){
        cn.xiaoneng.f.c chatinfo = new cn.xiaoneng.f.c();

        chatinfo.d = "1111111女装/女士精品 - 服饰 - 搜索店铺 - ECMall演示站";

        chatinfo.e = "http://img.meicicdn.com/p/51/050010/h-050010-1.jpg";
        chatinfo.b = "";
        chatinfo.h = 0;
        chatinfo.a.b = 1;

        chatinfo.a.c = 0;
        chatinfo.a.l = "";
        chatinfo.a.a = 1;
        chatinfo.a.d = "ntalker_test";

        String kefuId = "YOUR_KEFU_ID_PREFIX_" + kefuSuffix;

        LogUtils.e("kefuId -- > " + kefuId);
        LogUtils.e("kefuName -- > " + kefuName);

        int i = cn.xiaoneng.n.c.a().a(
                getApplicationContext(),
                settingId,
                "第三方营养师",
                kefuId,
                kefuName,
                chatinfo
        );
        if (i == 0) {
            Log.e("startChat", "打开聊窗成功");
        } else {
            Log.e("startChat", "打开聊窗失败，错误码:" + i);
        }
    }
}
