/*
 * Shows four labour-intensity options in a checkable list and records the chosen title in the User
 * singleton. On the next button, it posts every profile field held by User in one request. xUtils
 * injection fills the annotated fields and binds the back handler, so it must follow
 * setContentView and come before any use of those fields. Selection state lives in each item's
 * count field, which the adapter is given along with the items. A successful reply opens the main
 * screen, derives a nickname from the mobile number and refreshes User; any other status leaves
 * the user on this screen.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.MainActivity;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.CheckableListAdapter;
import com.telnolio.glycuresis.bean.SimpleListDataBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseStrengthActivity extends AppNotiBarActivityParent {
    public static final int REQUEST_CODE = 1;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.lv_choose)
    private ListView strengthList;
    private TextView titleView;
    @ViewInject(R.id.btn_carray)
    private Button nextButton;

    private CheckableListAdapter strengthAdapter;
    private List<SimpleListDataBean> strengthItems = new ArrayList<>();
    /**
     * Starts as a preset value so the next button works without a tap; it is written to User in
     * onCreate for the same reason.
     */
    private String selectedStrength = "轻体力劳动";
    private CheckBox checkBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_strength);

        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);

        titleView = (TextView) findViewById(R.id.tv_center);
        titleView.setText(getString(R.string.labour_strength));

        // The last argument is the initial selection flag: of the four items, only the second
        // (light labour) starts with 1.
        strengthItems.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.relax_status), getString(R.string.lie_in_bed) , 0));
        strengthItems.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.light_labour), getString(R.string.office_teacher) , 1));
        strengthItems.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.middle_labour), getString(R.string.student_driver) , 0));
        strengthItems.add(new SimpleListDataBean("http://static0.tuicool.com/images/upload/aliyun120.jpg", getString(R.string.weight_labour), getString(R.string.construction) , 0));

        strengthAdapter = new CheckableListAdapter(this, strengthItems);

        User.getInstance().setLabourStrength(selectedStrength);

        strengthList.setAdapter(strengthAdapter);

        strengthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int itemPosition = position;
                // getChildAt counts only rows on screen, so when the list is scrolled the adapter
                // position is shifted to a child index. Example: last visible position 3, 3
                // children, tap at position 2 gives 3 - 1 - (3 - 2) = 1. With all four rows shown,
                // 3 is less than 4 children and the position is used unchanged.
                if (strengthList.getLastVisiblePosition() >= strengthList.getChildCount()) {
                    //计算你当前的Item下标
                    itemPosition = strengthList.getChildCount() - 1 - (strengthList.getLastVisiblePosition() - position);
                }

                RelativeLayout relativeLayout = null;
                if (parent != null) {
                    relativeLayout = (RelativeLayout) parent.getChildAt(itemPosition);
                }
                // The row view serves only as a guard. When it resolves, the tapped item gets
                // count 1 and every other item 0, and its first title becomes the saved intensity,
                // so exactly one row is flagged after the refresh.
                if (relativeLayout != null) {
                    for (int i = 0; i < strengthItems.size(); i++) {
                        if (i == position) {
                            strengthItems.get(i).setCount(1);
                            selectedStrength = strengthItems.get(i).getFirstTitle();
                            User.getInstance().setLabourStrength(selectedStrength);

                        } else {
                            strengthItems.get(i).setCount(0);
                        }
                    }

                    strengthAdapter.notifyDataSetChanged();
                }
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards the submit; because the field starts with a preset value, the request is
                // sent on the first tap.
                if (TextUtils.isEmpty(selectedStrength)) {
                    ToastUtils.showToast(getString(R.string.chooseLabor));
                    return;
                } else {
                    onLoad();
                }
            }
        });
    }

    /**
     * Bound by xUtils through the annotation rather than setOnClickListener, so it only works
     * after inject has run.
     */
    @Event({R.id.iv_left})
    private void onBackClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Sends every profile field held by User as form parameters, with doSubmit set to "1" on each
     * call. Values are read at click time, so they reflect whatever the earlier steps last stored.
     */
    private void onLoad() {
        LogUtils.logDebug("从这里开始");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", User.getInstance().getId()+"");
        params.put("name", User.getInstance().getName());
        params.put("sex", User.getInstance().getSex());
        params.put("birthday", User.getInstance().getBirthday());
        params.put("height", User.getInstance().getHeight());
        params.put("weight", User.getInstance().getWeight());
        params.put("labour_intensity", User.getInstance().getLabourStrength());
        params.put("doSubmit", "1");

        LogUtils.logDebug("从这里开始" + params);
        HttpHelper.postParams("http://api.glucosecare.example/webapp/User/setUserinfo", params, new BaseHttpCallback() {
            @Override
            public void onSuc(Object result) {
                parseSubmitResponse((String) result);
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                // Only an HttpException carries a server body; when that body parses as JSON with
                // a message key, the message is shown. Other failures are silent.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String string = httpEx.getResult();
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            ToastUtils.showToast(x.app(), message);
                            LogUtils.logDebug("从这里显示错误");
                        }
                    } catch (JSONException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }

            public void parseSubmitResponse(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 1 is the only success case. The nickname uses the mobile number from
                    // index 7 onward, so an 11-digit number keeps its last four digits.
                    // refreshUser runs after MainActivity has been started.
                    if (status == 1) {
                        ToastUtils.showToast(getString(R.string.succeed_submit));
                        startActivity(new Intent(ChooseStrengthActivity.this, MainActivity.class));
                        String mobile = User.getInstance().getMobile();
                        String mobileStr = mobile.substring(7, mobile.length());
                        User.getInstance().setNickName("糖友_" + mobileStr);
                        User.getInstance().refreshUser();
                        LogUtils.logDebug("从这里显示成功");

                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks status ends up here and is only logged.
                    e.printStackTrace();
                    LogUtils.logError("MainFragment2.drawGlucoseScatterChart() is error!");
                }
            }

        });
    }


}
