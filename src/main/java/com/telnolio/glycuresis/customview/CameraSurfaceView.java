package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telnolio.glycuresis.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照预览: shows the back camera's preview while its surface lives; takePicture saves the JPEG to
 * the app's cache folder and hands its path to the OnTakePictureListener, or reports a failure
 * when there is no camera or the file can't be written.
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private OnTakePictureListener listener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnTakePictureListener(OnTakePictureListener listener) {
        this.listener = listener;
    }

    public void takePicture() {
        if (camera == null) {
            onFailed();
            return;
        }
        try {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (CameraSurfaceView.this.camera != null) {
                    CameraSurfaceView.this.camera.startPreview();
                }
                File file = new File(getContext().getCacheDir(), "ai_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    LogUtils.logError("save picture failed: " + e);
                    onFailed();
                    return;
                }
                if (listener != null) {
                    listener.onPictureTaken(file.getAbsolutePath());
                }
            }
        });
        } catch (RuntimeException e) {
            LogUtils.logError("take picture failed: " + e);
            onFailed();
        }
    }

    private void onFailed() {
        if (listener != null) {
            listener.onTakePictureFailed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.logError("open camera failed: " + e);
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public interface OnTakePictureListener {
        void onPictureTaken(String filePath);

        void onTakePictureFailed();
    }
}
