/*
 * Lets the user share one device, identified by the integer deviceId intent extra, in two ways: a
 * QR code built from a server-issued invite code, or a direct invite to another user found by
 * mobile number. onCreate injects the views and calls onLoad, which starts the invite-code
 * request, and that request's callback renders the QR bitmap. The share button runs shareToMobile,
 * which chains two requests: a lookup from phone number to uid, then ApiClient.shareDevice with
 * that uid and the stored deviceId. The chain ends in a dialog whose confirm closes the screen.
 */
package com.telnolio.glycuresis.ui.mian.part_mine.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.parentclass.DeviceBaseActivity;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.HttpHelper;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareDeviceActivity extends DeviceBaseActivity {


    /**
     * Zero means the extra was absent; onLoad fills this in, and shareToMobile later reuses it for
     * the share request.
     */
    private int deviceId = 0;

    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.tv_able_time)
    private TextView ableTimeText;
    @ViewInject(R.id.iv_qr_code)
    private ImageView qrCodeView;
    @ViewInject(R.id.btn_share)
    private Button shareButton;
    @ViewInject(R.id.et_phone)
    private EditText phoneInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // onLoad must run after x.view().inject, because it writes to ableTimeText and its request
        // callback draws into qrCodeView.
        onLoad();
        centerTitle.setText(R.string.share_device);
    }

    private void onLoad() {
        deviceId = getIntent().getIntExtra("deviceId", 0);
        // getIntExtra falls back to 0, so 0 is treated as invalid input: no request is sent and
        // only an error toast appears.
        if (deviceId != 0) {
            requestInviteCode(deviceId);
            SpanUtil.setTextAppearance(ableTimeText, "20", R.style.TextAppearanceGreen);
        } else {
            ToastUtils.showToast("参数有误,请联系客服!");
        }
    }

    @Event({R.id.iv_left, R.id.btn_share})
    private void onViewClicked(View v) {
        // The back arrow closes the screen through onBackPressed; the share button passes the raw,
        // unchecked text of phoneInput to shareToMobile.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_share:
                shareToMobile(phoneInput.getText().toString());
                break;
        }
    }

    /**
     * 根据设备id请求分享邀请码，用于生成二维码
     */
    private void requestInviteCode(int deviceId) {
        // The progress indicator is cleared later, in handleInviteCode or in onErr.
        showProgress();
        ApiClient.getInstance().createQrShare(deviceId, new BaseHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String body = (String) response;
                handleInviteCode(body);
            }

            public void handleInviteCode(String body) {
                try {
                    JSONObject resultJson = new JSONObject(body);
                    // Expects a JSON object with a string invite_code; a missing key or an invalid
                    // body lands in the catch and leaves no QR image, but the progress is still
                    // dismissed below.
                    String inviteCode = resultJson.getString("invite_code");
                    // The code is prefixed with a fixed tag before encoding, so for invite_code
                    // "ab12" the QR holds "tangshi-ab12".
                    showQrCode("tangshi-" + inviteCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissProgress();
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("加载失败！请联系客服!");
                dismissProgress();
            }
        });
    }

    public void showQrCode(String url) {
        try {
            // Renders the QR at 180 dp converted to pixels for this screen's density; a null
            // bitmap leaves the view unchanged, and a WriterException is only logged.
            Bitmap bitmap = BitmapUtils.createQrCode(url, DensityUtils.dp2px(this, 180.0F));
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据输入的手机号查询yzy uid，再把设备分享给该用户
     */
    private void shareToMobile(final String phoneNum) {
        // Two local checks run before any network call: an empty field and the logged-in user's
        // own mobile number are both rejected with a toast.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast("手机号码不能为空");
            return;
        }
        if (phoneNum.equals(User.getInstance().getMobile())) {
            ToastUtils.showToast(getString(R.string.unable_share_dev_to_self));
            return;
        }

        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        // First request: resolves the mobile number to a user id; the nested shareDevice call
        // starts only after this one succeeds.
        HttpHelper.postParams("https://api.vendor.example/webapp/User/getYZYUserId", params, new TipsHttpCallback() {
            @Override
            public void onSuc(Object response) {
                String body = (String) response;
                handleUserResponse(body);
            }


            @Override
            public void onEmptyErrorResult(HttpException ex) throws JSONException {
                String errorBody = ex.getResult();
                JSONObject resultJson = new JSONObject(errorBody);
                JSONObject errorJson = resultJson.getJSONObject("error");
                String msg;
                int code = errorJson.getInt("code");
                if (code == 4041011 || code == 5031001) {
                    msg = "帐号不存在，请检查是否拼写有误";
                } else {
                    msg = errorJson.getString("msg");
                }
                showTipDialog(null, msg, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });

            }

            public void handleUserResponse(String body) {
                JSONObject resultJson;
                try {
                    resultJson = new JSONObject(body);
                    // Reads result.uid from the lookup response; that uid plus this activity's
                    // deviceId make up the share request.
                    JSONObject userInfo = resultJson.getJSONObject("result");
                    final String shareUid = userInfo.getString("uid");

                    ApiClient.getInstance().shareDevice(shareUid, deviceId, new BaseHttpCallback() {
                        @Override
                        public void onSuc(Object response) {
                            String body = (String) response;
                            handleShareSuccess(body);
                        }

                        public void handleShareSuccess(String body) {
                            // Both outcomes of the share request dismiss the progress and show a
                            // dialog whose confirm closes the activity.
                            dismissProgress();
                            showTipDialog(null, "邀请已发送，等待成员处理!", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onErr(Throwable ex, boolean isOnCallback) {
                            dismissProgress();
                            showTipDialog(null, "加载失败！请重试！", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(Throwable ex, boolean isOnCallback) {
                dismissProgress();
            }
        });
    }
}
