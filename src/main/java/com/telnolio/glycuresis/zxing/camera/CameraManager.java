package com.telnolio.glycuresis.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera of the scanning screen, shown upright in a portrait screen: opens and closes
 * it, turns its light on and off, hands preview frames to the decoder, and knows the scanning
 * frame. The frame is a square whose side is widthTenths tenths of the screen's width, centred
 * across, its top topTenths tenths of the screen's height down (setScanRatio); with the whole
 * preview option (setScanOption) the decoder reads the whole frame instead.
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean wholePreview;
    private int widthTenths = 6;
    private int topTenths = 2;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void setScanOption(boolean wholePreview) {
        this.wholePreview = wholePreview;
    }

    public void setScanRatio(int widthTenths, int topTenths) {
        this.widthTenths = widthTenths;
        this.topTenths = topTenths;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message what: obj the data, arg1 and arg2 its size. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The scanning frame on the screen. */
    public Rect getFramingRect() {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int side = screen.widthPixels * widthTenths / 10;
        int left = (screen.widthPixels - side) / 2;
        int top = screen.heightPixels * topTenths / 10;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The grey levels of a preview frame (NV21, landscape from the sensor) turned upright, cut to
     * the scanning frame unless the whole preview is read.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        int uprightWidth = height;
        int uprightHeight = width;
        if (wholePreview) {
            return new PlanarYUVLuminanceSource(upright, uprightWidth, uprightHeight, 0, 0,
                    uprightWidth, uprightHeight, false);
        }
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        int left = frame.left * uprightWidth / screen.widthPixels;
        int right = Math.min(uprightWidth, frame.right * uprightWidth / screen.widthPixels);
        int top = frame.top * uprightHeight / screen.heightPixels;
        int bottom = Math.min(uprightHeight, frame.bottom * uprightHeight / screen.heightPixels);
        return new PlanarYUVLuminanceSource(upright, uprightWidth, uprightHeight, left, top,
                right - left, bottom - top, false);
    }
}
