/*
 * Collects the Wi-Fi network name and password used to set up a device. onResume fills the name
 * from the currently connected SSID and the password from any value saved under that SSID in
 * AppPrefs. Returning from system settings after switching networks therefore refreshes both.
 * Tapping the name opens system Wi-Fi settings. The add button passes name and password as extras
 * to the connect screen, started for a result; a 404 result code reveals the error tip.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.AppPrefs;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import io.xlink.wifi.sdk.d_2;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * desc：添加设备-选择并输入Wi-Fi密码
 */
public class AddDev3SelectWifiActivity extends AppNotiBarActivityParent {

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @ViewInject(R.id.tv_wifiname)
    private TextView wifiNameView;
    @ViewInject(R.id.tv_err_tips)
    private TextView errTipsView;
    @ViewInject(R.id.bt_wifi_password_clear)
    private ImageButton clearButton;
    @ViewInject(R.id.bt_wifi_password_isshow)
    private ImageButton showPasswordButton;
    @ViewInject(R.id.et_wifi_password)
    private EditText passwordEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev3_selectwifi);
        x.view().inject(this);

        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        titleView.setText(R.string.add_dev_title);

        /**
         * 密码输入框编辑监听器
         */
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button's visibility tracks the text on every change. That includes the
                // programmatic setText in onResume and the clear button's own setText("").
                if (s.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Event({R.id.tv_wifiname, R.id.bt_wifi_password_clear, R.id.bt_wifi_password_isshow, R.id.bt_add_dev3_button, R.id.iv_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wifiname:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.bt_wifi_password_clear:
                passwordEdit.setText("");
                break;
            case R.id.bt_wifi_password_isshow:
                // Only exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD counts as the visible state; any
                // other type, including the layout's, switches to it on the first tap.
                if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setImageResource(R.mipmap.ic_login_noeye);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordButton.setImageResource(R.mipmap.ic_login_eye);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case R.id.bt_add_dev3_button:
                String wifiName = wifiNameView.getText().toString();
                // WIFI帐密
                String wifiPwd = passwordEdit.getText().toString();
                // With no network name the tap does nothing and gives no feedback. An empty
                // password is still passed on.
                if (TextUtils.isEmpty(wifiName)) {
                    return;
                }
                if (wifiPwd == null) {
                    wifiPwd = "";
                }
                // Request code 1 is not checked in onActivityResult; only the result code matters
                // there.
                Intent mIntent = new Intent(this, AddDev4ConnectActivity.class);
                mIntent.putExtra("KEY_WIFI_PASSWORD", wifiPwd);
                mIntent.putExtra("KEY_WIFI_NAME", wifiName);
                startActivityForResult(mIntent, 1);
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns the connected network's SSID with surrounding quotes removed, e.g. "Home" in quotes
     * becomes Home. An unquoted value, or one of two characters or fewer, is returned as is.
     * Returns "" when the Wi-Fi service or the connection info is unavailable.
     */
    private String getCurrentSsid() {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wifiNameView.setText(getCurrentSsid() + "");
        if (!d_2.b().f()) {
            d_2.b().c();
        }

        // Saved passwords are keyed by "wifiPwd_" plus the shown SSID, e.g. wifiPwd_Home. Because
        // this runs on every resume, the stored value replaces any text typed before leaving the
        // screen.
        String pwd = AppPrefs.getString("wifiPwd_" + wifiNameView.getText().toString());
        passwordEdit.setText(pwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 404 from the connect screen changes this screen. Any other code,
        // including a cancel, leaves the tip as it was.
        if (resultCode == 404) {
            errTipsView.setVisibility(View.VISIBLE);
        }
    }
}
