/*
 * A device details screen fed entirely by intent extras: serial number, name and a validity time.
 * Tapping the name row opens a rename dialog, and tapping the unbind text opens a confirmation
 * dialog. Each dialog sends the stored sn to the server and acts only when the reply's "status" is
 * 1. Both dialogs are built on first use and reused. Every close in this class goes through
 * onBackPressed, which sets result code 2 before finishing.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.customview.InputDialog;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeviceManagerActivity extends AppNotiBarActivityParent implements View.OnClickListener {
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.iv_left)
    private ImageView backButton;
    @ViewInject(R.id.tv_center)
    private TextView titleText;
    @ViewInject(R.id.layout_device_name)
    private LinearLayout deviceNameLayout;
    @ViewInject(R.id.tv_device_name)
    private TextView deviceNameText;
    @ViewInject(R.id.tv_device_sn)
    private TextView deviceSnText;
    @ViewInject(R.id.tv_flow_expiration_time)
    private TextView expirationText;
    @ViewInject(R.id.tv_unbound)
    private TextView unbindText;

    /**
     * Created on first use and kept for the life of the activity.
     */
    private InputDialog renameDialog;
    private ConfirmDialog unbindDialog;

    /**
     * Read from the "sn" extra in onLoad and sent with both the rename and the unbind requests. It
     * is null if the extra is missing.
     */
    private String sn;

    /**
     * Formats only the year and month, in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        x.view().inject(this);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.setStatusView(this, statusView, true, -1, false);
        initListeners();
        onLoad();
    }

    private void onLoad() {
        sn = getIntent().getStringExtra("sn");
        deviceSnText.setText(sn);
        deviceNameText.setText(getIntent().getStringExtra("device_name"));
        // valid_date is in seconds. -1, which is also the default when the extra is absent, shows
        // a fixed placeholder text. Any other value is multiplied by 1000 because Date takes
        // milliseconds, so 86400 becomes 86400000.
        long date = getIntent().getLongExtra("valid_date", -1);
        if (date == -1)
            expirationText.setText("未激活");
        else
            expirationText.setText(dateFormat.format(new Date(date * 1000)));
    }

    private void initListeners() {
        titleText.setText(getString(R.string.device_manager));

        backButton.setOnClickListener(this);
        deviceNameLayout.setOnClickListener(this);
        unbindText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back icon goes through onBackPressed rather than finish, so the result code
                // is set.
                onBackPressed();
                break;
            case R.id.layout_device_name:
                showRenameDialog();
                break;
            case R.id.tv_unbound:
                showUnbindDialog();
                break;
        }
    }

    private void showUnbindDialog() {
        // Listeners are attached only when the dialog is created; later calls just show the same
        // instance.
        if (unbindDialog == null) {
            unbindDialog = new ConfirmDialog(this);
            unbindDialog.setMessage(getString(R.string.sure_unbound_device));
            unbindDialog.setCancelButton(getString(R.string.cancel), new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    unbindDialog.dismiss();
                }
            });
            unbindDialog.setConfirmButton(getString(R.string.sure), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The dialog stays open while the request runs and is dismissed only by the
                    // cancel button or a reply with status 1.
                    unbindDevice();
                }
            });
        }
        unbindDialog.show();
    }

    private void unbindDevice() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", sn);
        HttpHelper.request("http://api.service.example/webapp/glucose_meter/unbindSn", params, new TipsHttpCallback(this) {
            @Override
            public void onSuc(Object obj) {
                handleResponseStatus((String) obj);
            }

            @Override
            public void onErr(Throwable excptn, boolean flag) {
                // Errors leave the dialog open. A toast appears only for an HttpException whose body is JSON
                // with "message".
                if (excptn instanceof HttpException) {
                    HttpException httpEx = (HttpException) excptn;
                    // 错误信息
                    try {
                        String errMsg = httpEx.getResult();


                        JSONObject j = new JSONObject(errMsg);
                        if (j.has("message")) {
                            String message = j.getString("message");
                            ToastUtils.showToast(x.app(), message);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            public void handleResponseStatus(String result) {
                try {
                    JSONObject j = new JSONObject(result);
                    int status = j.getInt("status");
                    // The server message is toasted for any status; optString returns "" when
                    // "message" is missing. Only status 1 closes the dialog and leaves the screen.
                    // A missing or non-numeric "status" throws, and the exception is only printed.
                    ToastUtils.showShort(j.optString("message"));
                    if (status == 1) {
                        unbindDialog.dismiss();
                        onBackPressed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = new InputDialog(this);
            // The length limit, title and hint are set once, when the dialog is created.
            renameDialog.setMaxLength(10);
            renameDialog.setTitleText(getString(R.string.device_name));
            renameDialog.setHint(getString(R.string.device_name_hint));
        }
        // Refreshed on every opening, so the field starts from the name currently shown.
        renameDialog.setInputText(deviceNameText.getText().toString());
        // Both listeners are set again on every opening. The entered text is read at confirm time
        // and captured as the final name used by the callback.
        renameDialog.setConfirmButton(getString(R.string.sure), new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(EditText editText) {
                final String name = editText.getText().toString();
                Map<String, String> params = new HashMap<>();
                params.put("device_name", name);
                params.put("sn", sn);
                HttpHelper.request("http://api.service.example/webapp/glucose_meter/rename", params, new TipsHttpCallback(DeviceManagerActivity.this) {
                    @Override
                    public void onSuc(Object obj) {
                        handleResponseStatus((String) obj);
                    }

                    @Override
                    public void onErr(Throwable excptn, boolean flag) {
                        if (excptn instanceof HttpException) {
                            HttpException httpEx = (HttpException) excptn;
                            // 错误信息
                            try {
                                String errMsg = httpEx.getResult();


                                JSONObject j = new JSONObject(errMsg);
                                if (j.has("message")) {
                                    String message = j.getString("message");
                                    ToastUtils.showToast(x.app(), message);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    public void handleResponseStatus(String result) {
                        try {
                            JSONObject j = new JSONObject(result);
                            int status = j.getInt("status");
                            // On status 1 the dialog closes, and the shown name changes only if
                            // the entered name is non-empty. Any other status leaves the dialog
                            // open, and this handler shows no message.
                            if (status == 1) {
                                if (!TextUtils.isEmpty(name))
                                    deviceNameText.setText(name);
                                renameDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        renameDialog.setCancelButton(getString(R.string.cancel), new InputDialog.CancelListener() {
            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Result code 2 is set on every close in this class, including plain back navigation,
        // whether or not the device was renamed or unbound.
        setResult(2);
        finish();
    }

}
