package com.telnolio.glycuresis.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MessageBean;
import com.telnolio.glycuresis.http.ApiClient;
import com.telnolio.glycuresis.parentclass.BaseHttpCallback;
import com.telnolio.glycuresis.ui.mian.part_mine.device.TwoDimenFailActivity;
import com.telnolio.glycuresis.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫 without the family entry: a coupon's exchange code ("type_coupon_code") goes back to the
 * coupon screens as a "receive_code" MessageBean; otherwise the code is a device share
 * ("tangshi-" and the invite code, as ShareDeviceActivity draws it), which is accepted, and any
 * other code opens TwoDimenFailActivity.
 */
public class AddByTwoDimenActivity extends CaptureActivity {

    private String type;

    public static void start(Context context, String type) {
        context.startActivity(new Intent(context, AddByTwoDimenActivity.class).putExtra("type", type));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        findViewById(R.id.layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_center)).setText("type_coupon_code".equals(type) ? R.string.mall_scan : R.string.add_dev_title);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String code = rawResult.getText();
        if ("type_coupon_code".equals(type)) {
            EventBus.getDefault().post(new MessageBean(MessageBean.RECEIVE_CODE, code));
            finish();
        } else if (code.startsWith("tangshi-")) {
            ApiClient.getInstance().acceptShare(code.substring("tangshi-".length()), new BaseHttpCallback() {
                @Override
                public void onSuc(Object result) {
                    ToastUtils.showToast("已成功接受分享");
                    finish();
                }

                @Override
                public void onErr(Throwable throwable, boolean b) {
                }
            });
        } else {
            startActivity(new Intent(this, TwoDimenFailActivity.class));
        }
    }
}
