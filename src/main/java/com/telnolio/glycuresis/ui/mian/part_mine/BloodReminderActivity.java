/*
 * Shows and edits two reminder switches for one family member, identified by the family_id extra,
 * through the updateFamilyStart endpoint. initData first queries the current state with doSubmit
 * 0, and the reply sets both switches. After that, any change to either switch submits the current
 * state of both together with doSubmit 1. The isStart and isStartRecord fields are never assigned
 * here, so the initial query sends 0 for both.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ReminderBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class BloodReminderActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    private ImageView leftIcon;
    private TextView titleView;
    private SwitchButton appSwitch;
    private SwitchButton bloodSwitch;
    private boolean isCheckedH;
    private boolean isCheckedI;
    private String familyId;
    private int isStartRecord;
    private int isStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_reminder);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view),
                true, Color.WHITE, false);
        onLoad();
        initData();
        initListeners();
    }



    /**
     * Only finds the views. It must run before initData and initListeners, which use them.
     */
    private void onLoad() {
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        appSwitch = (SwitchButton) findViewById(R.id.switch_button_app);
        bloodSwitch = (SwitchButton) findViewById(R.id.switch_button_blood);
    }

    private void initData() {
        titleView.setText(getString(R.string.blood_note));
        familyId = getIntent().getStringExtra("family_id");
        updateRemindState(0,isStart,isStartRecord);
    }
    /**
     * Sends all four fields on every call. Only a doSubmit 0 reply is parsed: is_start maps to
     * bloodSwitch and is_start_record maps to appSwitch, with 1 meaning on. Replies to submits are
     * ignored. Failures toast the server message when the body has one.
     */
    private void updateRemindState(final int doSubmit,final int isStart,final int isStartRecord) {
        Map<String,String> params = new HashMap<>();
        // String concatenation turns a missing family_id extra into the text "null" rather than
        // omitting the field.
        params.put("family_id",""+familyId);
        params.put("doSubmit",""+doSubmit);
        params.put("is_start_record",""+isStartRecord);
        params.put("is_start",""+isStart);
        HttpHelper.postBody("https://api.app.example/webapp/User/updateFamilyStart", params, new TipsHttpCallback(this){

            @Override
            public void onSuc(Object result) {
                handleResponseStatus((String) result);
            }
            public void handleResponseStatus(String res) {
                if (doSubmit == 0){
                    Log.d("", "isRecord: "+res);
                    ReminderBean reminderBean = JsonUtils.fromJson(res, ReminderBean.class);
                    bloodSwitch.setChecked(reminderBean.getResult().getIs_start() == 1);
                    appSwitch.setChecked(reminderBean.getResult().getIs_start_record() == 1);
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    String responseMsg = httpEx.getResult();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        if (jsonObject.has("message")){
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(),message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void initListeners() {
        leftIcon.setOnClickListener(this);
        appSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, final boolean isChecked) {
                appSwitch.setChecked(isChecked);
                // Sends both switches, not only the one that changed, as 1 or 0. For example,
                // turning the app switch on while the blood switch is off posts is_start 0 and
                // is_start_record 1.
                updateRemindState(1,bloodSwitch.isChecked()?1:0,appSwitch.isChecked()?1:0);
                Log.d("", "onCheckedChanged: 1 "+bloodSwitch.isChecked()+"---"+isChecked);

            }
        });
        bloodSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, final boolean isChecked) {
                bloodSwitch.setChecked(isChecked);
                // Same full-state submit as the app switch, so the order of the two toggles never
                // loses the other switch's value.
                updateRemindState(1,bloodSwitch.isChecked()?1:0,appSwitch.isChecked()?1:0);
                Log.d("", "onCheckedChanged: 2 "+isChecked+"---"+appSwitch.isChecked());


            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }
}
