/*
 * Shows the details of one points transaction. onCreate finds the views, then reads the task
 * serial from the launching intent, then requests that record from the server with the serial and
 * app and device details. On success the JSON body is parsed into a TaskSnBean and its fields are
 * written into the labels. The call order in onCreate matters: initViews must run before initData
 * sets the title text, and initData must set taskSn before onLoad puts it into the request. A
 * progress indicator covers the request and is dismissed on both success and error; an error whose
 * body carries a message is toasted.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telnolio.glycuresis.GlycuresisApplication;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TaskSnBean;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.DeviceInfoUtil;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.JsonUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.SystemSettingsUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class IntegralDetailsActivity extends AppNotiBarActivityParent implements View.OnClickListener {

    public static final String TAG = "IntegralDetailsActivity";

    private TextView inIntegralLabel;
    private TextView inIntegralNumView;
    private TextView transactionTypeView;
    private TextView transactionTimeView;
    private TextView serialNumberView;
    private TextView lastIntegralView;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView integralIcon;

    /**
     * Set only in the success callback. fillViews reads it, so fillViews must never run before a
     * response has arrived.
     */
    private TaskSnBean taskSnBean; //数据实体类
    /**
     * Read from the "taskSn" intent extra. If the extra is absent it stays null and is put into
     * the request map as null.
     */
    private String taskSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_details);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, -1, false);
        initViews();
        initData();
        onLoad();
        bindListeners();
    }

    /**
     * Builds the GET parameters and sends the request. The anonymous callback then calls fillViews
     * on success or reports the error.
     */
    private void onLoad() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("task_sn", taskSn);
        // Concatenating with an empty string always yields a String, so a null version name is
        // sent as the text "null" rather than failing.
        params.put("app_version", "" + GlycuresisApplication.getInstance().getVersionName());
        // Device model and system values are added only when the first required permission is not
        // missing; otherwise both keys are left out of the request.
        if (!SystemSettingsUtil.isPermissionMissing(SystemSettingsUtil.REQUIRED_PERMISSIONS[0])) {
            params.put("unit_type", DeviceInfoUtil.getPhoneInfo(IntegralDetailsActivity.this, 24) + "");
            params.put("unit_system", "Android " + DeviceInfoUtil.getPhoneInfo(IntegralDetailsActivity.this, 23));
        }
        HttpHelper.getParams("http://api.sugarhealth.example/webapp/task/read", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object result) {
                handleResponse((String) result);
            }


            // Parses the whole body into TaskSnBean, fills the views, and only then dismisses the
            // progress indicator.
            public void handleResponse(String result) {
                taskSnBean = JsonUtils.fromJsonType(result, new TypeToken<TaskSnBean>() {
                }.getType());
                fillViews();
                Log.d(TAG, "task_sn: " + result);
                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    try {
                        String result = httpEx.getResult();
                        JSONObject json = new JSONObject(result);

                        if (json.has("message")) {
                            String message = json.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        inIntegralLabel = (TextView) findViewById(R.id.tv_in_integral);
        inIntegralNumView = (TextView) findViewById(R.id.tv_in_integral_num);
        transactionTypeView = (TextView) findViewById(R.id.tv_transaction_type);
        serialNumberView = (TextView) findViewById(R.id.tv_serial_number);
        lastIntegralView = (TextView) findViewById(R.id.tv_last_integral);
        transactionTimeView = (TextView) findViewById(R.id.tv_transaction_time);
        integralIcon = (ImageView) findViewById(R.id.iv_integral_icon);
    }

    private void initData() {
        titleView.setText(R.string.integral_details);
        taskSn = getIntent().getStringExtra("taskSn");
    }

    /**
     * All values come from getResult(). The label, icon, color and sign depend only on whether
     * use_type equals the literal checked below, so any other value, including null, is shown as
     * outgoing. Example: use_points 50 shows "+50" in the income case and "-50" otherwise.
     */
    private void fillViews() {
        transactionTypeView.setText(taskSnBean.getResult().getUse_type());
        transactionTimeView.setText(taskSnBean.getResult().getTime());
        serialNumberView.setText(taskSnBean.getResult().getTask_sn());
        // Appending an empty string hands setText text instead of a number; setText with an int
        // argument would treat it as a string resource id.
        lastIntegralView.setText(taskSnBean.getResult().getRest_integral() + "");
        if ("收入".equals(taskSnBean.getResult().getUse_type())) {
            inIntegralLabel.setText("入账积分");
            integralIcon.setImageResource(R.mipmap.yellow_integral2x);
            inIntegralNumView.setText("+" + taskSnBean.getResult().getUse_points());
            inIntegralNumView.setTextColor(getResources().getColor(R.color.yellow_integral));
        } else {
            inIntegralLabel.setText("出账积分");
            integralIcon.setImageResource(R.mipmap.green_integral2x);
            inIntegralNumView.setText("-" + taskSnBean.getResult().getUse_points());
            inIntegralNumView.setTextColor(getResources().getColor(R.color.green_topbar));
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
    }


    /**
     * Only the back icon is given this listener, so in practice only iv_left arrives here and
     * closes the screen; the other case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_testOther2:
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
