/*
 * Shows the QR code for the "shareId" string passed in the starting intent. onCreate sets the
 * layout and status bar, then onLoad wires the back arrow and, when the extra is present, hands it
 * to showQRCode, which draws a 250 dp code into the image view.
 */
package com.telnolio.glycuresis.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.DensityUtils;
import com.telnolio.glycuresis.utils.StatusBarUtils;

/**
 * 主要功能：生成“我的二维码”
 */

public class ShareTwoDimensionalActivity extends AppNotiBarActivityParent {

    private ImageView qrImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_two_dimensional);

        // 沉浸式状态栏
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);

        // 初始化控件
        onLoad();

    }

    /**
     * 页面初始化
     */
    private void onLoad() {
        ImageView zhxLeftImg = (ImageView) findViewById(R.id.iv_left);
        TextView zhxCenterTv = (TextView) findViewById(R.id.tv_center);
        zhxCenterTv.setText("我的二维码");

        zhxLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrImageView = (ImageView) findViewById(R.id.twoDimensionImg);
        Intent intent = getIntent();
        String shareId = intent.getStringExtra("shareId");

        // Without a "shareId" extra, the image view is left as the layout defines it.
        if (null != shareId) {
            showQRCode(shareId);
        }

    }

    /**
     * 生成简单的纯二维码
     */
    public void showQRCode(String code) {
        try {
            // The size converts 250 dp to pixels for this screen. A null bitmap or a
            // WriterException leaves the view unchanged, and the exception is only printed. FIT_XY
            // then stretches the bitmap to fill the view.
            Bitmap qrCodeBitmap = BitmapUtils.createQrCode(code, DensityUtils.dp2px(this, 250));
            if (qrCodeBitmap != null) {
                qrImageView.setImageBitmap(qrCodeBitmap);
                qrImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        // Finishes only for the view with id add_dev1_return; clicks on any other view are
        // ignored.
        if (v.getId() == R.id.add_dev1_return) {
            finish();
        }
    }
}
