/*
 * Shows one image, given by the "url" intent extra, full screen in a zoomable PhotoView. A tap on
 * the photo closes the screen. A long press opens a menu whose save item writes the image to
 * storage and adds it to the media store. A placeholder shows first, then Glide loads the URL as a
 * Bitmap into the bitmap field that savePicture writes. Saving before that load completes
 * therefore reports failure. popupWindow is replaced on each long press, and menuClickListener
 * dismisses that latest instance.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.PhotoMenuPopup;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoView用法
 */
public class DetailPhotoActivity extends AppNotiBarActivityParent {
    private PhotoView photoView;
    private String imageUrl;
    private PhotoMenuPopup popupWindow;
    /**
     * Stays null until Glide delivers a result; savePicture checks it before saving.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodisplays);
        onLoad();
    }

    private void onLoad() {
        // setStatusBarColor exists only from API 21 (Lollipop) on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageUrl = getIntent().getStringExtra("url");
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        photoView.setOnPhotoTapListener(new PhotoTapExitListener());
        LogUtils.logHttpInfoChunked("----------" + imageUrl);
        // The placeholder stays visible until onResourceReady replaces it.
        photoView.setImageResource(R.mipmap.ic_m_head_156);
        Glide.with(this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap get, GlideAnimation<? super Bitmap> glideAnimation) {
                // With no bitmap delivered, the field takes whatever area the view currently
                // shows, which is the placeholder unless something replaced it.
                if (get == null) {
                    //获取控件展示图片
                    bitmap = photoView.getVisibleRectangleBitmap();
                } else {
                    bitmap = get;
                    photoView.setImageBitmap(bitmap);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopup();
                // Returning false leaves the long click marked as not consumed.
                return false;
            }
        });
    }

    /**
     * popupwindow菜单点击事件
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every menu item closes the popup first; the save item then writes the picture.
            popupWindow.dismiss();
            switch (v.getId()) {
                //保存
                case R.id.save_pic:
                    savePicture();
                    break;
                //取消
                case R.id.btn_cacel:
                    popupWindow.dismiss();
                    break;
            }
        }

    };

    /**
     * 显示pop
     */
    private void showPopup() {
        // A new popup is built on each long press and stored in the field that menuClickListener
        // dismisses.
        popupWindow = new PhotoMenuPopup(DetailPhotoActivity.this, menuClickListener);
        popupWindow.showAtLocation(photoView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Alpha 1.0f is fully opaque; the dismiss listener below sets the same value.
        setWindowAlpha(1.0f);
        popupWindow.setOnDismissListener(new PopupDismissListener());

    }

    /**
     * 保存图片
     */
    private void savePicture() {
        try {
            // The file name comes from the current time in milliseconds; for example, a clock
            // value of 1000 gives "1000.jpeg".
            String pictureName = System.currentTimeMillis() + ".jpeg";
            if (bitmap != null) {
                File file = BitmapUtils.saveBitmap(bitmap, "", pictureName);
                // A null File from saveBitmap is reported to the user as a missing SD card.
                if (file == null) {
                    ToastUtils.showToast("请检查SD卡是否存在");
                } else {
                    // insertImage can throw FileNotFoundException, which the catch below handles.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), pictureName, null);
                    ToastUtils.showToast("图片已保存至：" + file.getAbsolutePath());
                }
            } else {
                ToastUtils.showToast("保存失败");
            }
        } catch (FileNotFoundException e) {
            // The exception is only logged; the user gets no toast on this path.
            ThrowableExtension.printStackTrace(e);
        }
    }

    //添加图片单击退出监听器
    private class PhotoTapExitListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onOutsidePhotoTap() {

        }

        @Override
        public void onPhotoTap(View view, float v, float v1) {
            // Closes the screen with the photo enter/exit animations instead of the default
            // transition.
            finish();
            overridePendingTransition(R.anim.activity_photo_enter, R.anim.activity_photo_exit);
        }
    }

    //设置添加屏幕的背景透明度
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }


    /**
     * Returns the window to full opacity whenever the popup is dismissed.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

}
