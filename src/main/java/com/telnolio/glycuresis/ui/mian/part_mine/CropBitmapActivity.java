/*
 * Lets the user crop a picture. The image at the launching intent's data URI is decoded, scaled to
 * the display size, into a ClipImageLayout. On confirm, the clipped region is JPEG-encoded at
 * quality 100, decoded again scaled to 80dp, and put into the same incoming intent as the "data"
 * extra returned with RESULT_OK. Cancel finishes with no result set.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.ClipBitmapView.ClipImageLayout;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropBitmapActivity extends AppCompatActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout;

    private TextView cancelView;

    private TextView sureView;

    /**
     * The intent that started this screen, reused as the result intent, so the caller gets its own
     * data URI back alongside the bitmap.
     */
    private Intent dataIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_bitmap);
        clipLayout = findViewById(R.id.clipImageLayout);
        dataIntent = getIntent();
        Uri uri = dataIntent.getData();
        ContentResolver cr = getContentResolver();
        Bitmap mBitmap = null;
        // Display width and height in pixels are passed as the target bounds for
        // decodeStreamScaled.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        int mHeight = getWindowManager().getDefaultDisplay().getHeight();
        try {
            InputStream inStream = cr.openInputStream(uri);
            mBitmap = BitmapUtils.decodeStreamScaled(inStream, mWidth, mHeight);
        } catch (IOException e) {
            finish();
        }
        clipLayout.setView(mBitmap);
        cancelView = findViewById(R.id.cancel);
        sureView = findViewById(R.id.sure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                Bitmap bitmap = clipLayout.clip();
                //此处 将bitmap 进行压缩
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // The clip is round-tripped through JPEG bytes so it can be decoded again with the
                // 80dp size converted to pixels as both bounds; if that decode throws, bitmap
                // still holds the full-size clip and that one is returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                byte[] bytes = output.toByteArray();
                try {
                    int dp = DensityUtils.dp2px(this, 80.0F);
                    bitmap = BitmapUtils.decodeBytesScaled(bytes, dp, dp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The bitmap travels as a Parcelable extra under the key "data".
                dataIntent.putExtra("data", bitmap);
                setResult(RESULT_OK, dataIntent);
                finish();
                break;
        }
    }
}
