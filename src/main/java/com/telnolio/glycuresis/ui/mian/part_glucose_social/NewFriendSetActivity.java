/*
 * Reads one server-side notification setting and mirrors it in a switch, sending the change back
 * when the user toggles it. On start it posts with doSubmit 0 to load the setting and sets the
 * switch from is_news_follow. Toggling the switch posts again with doSubmit 1 and the new value.
 * The back arrow only finishes the activity, and failed requests change nothing on screen.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.NewsSetBean;
import com.telnolio.glycuresis.listener.Lifecycle;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class NewFriendSetActivity extends AppNotiBarActivityParent implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, Lifecycle {
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.tv_center)
    TextView tvCenter;
    @ViewInject(R.id.switch_button_sound)
    SwitchButton soundSwitch;
    /**
     * Passed to StatusBarUtils together with white as the status bar colour.
     */
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_set);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        onLoad();
        initData();
    }


    @Override
    public void onLoad() {
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        tvCenter.setText(getString(R.string.setting));
        soundSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        // fun_type 1 with doSubmit 0 is a load, so the third argument is sent but is just 0.
        submitNewsSetting(1, 0, 0);
        soundSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Builds four string fields, with role_type always 0, and posts them as a body to attr_set.
     * Loads and updates both go through here and share the same success handler, so every
     * successful reply sets the switch.
     */
    public void submitNewsSetting(int funType, int doSubmit, int isNewsAttr) {
        Map<String, String> configProperties = new HashMap<String, String>();
        configProperties.put("fun_type", funType + "");
        configProperties.put("doSubmit", doSubmit + "");// doSubmit=0时候为加载设置,当=1时候为更新设置
        configProperties.put("is_news_attr", isNewsAttr + "");
        configProperties.put("role_type", 0 + "");
        HttpHelper.postBody("https://api.health-app.example/friend/Newsattindex/attr_set", configProperties, new TipsHttpCallback() {
            @Override
            public void onSuc(Object jsonStr) {
                handleSettingResult((String) jsonStr);
            }

            private void handleSettingResult(String jsonStr) {
                Log.d("", "news_setting: " + jsonStr);
                NewsSetBean newsSetBean = JsonUtils.fromJson(jsonStr, NewsSetBean.class);
                // Only a value of exactly 1 checks the switch; 0 or any other number leaves it
                // off.
                boolean isOpen = newsSetBean.getResult().getIs_news_follow() == 1 ? true : false;
                soundSwitch.setChecked(isOpen);//由服务器决定是否开启声音提醒--当为0时候关闭
            }

            // onErr is empty, so on failure the switch keeps its current state and nothing is
            // shown.
            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        soundSwitch.setChecked(isChecked);
        // Sends doSubmit 1 with is_news_attr 1 when on and 0 when off; turning the switch off
        // posts fun_type 1, doSubmit 1, is_news_attr 0.
        submitNewsSetting(1, 1, soundSwitch.isChecked() ? 1 : 0);
    }
}
