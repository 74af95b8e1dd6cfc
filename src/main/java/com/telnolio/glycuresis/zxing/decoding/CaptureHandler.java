package com.telnolio.glycuresis.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telnolio.glycuresis.zxing.CaptureCallback;
import com.telnolio.glycuresis.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a scan: starts the preview and reads one frame after another on a decoding thread until a
 * code is found, which goes to the screen's handleDecode (unless the screen is closing). QR codes
 * are read when no formats are given.
 */
public final class CaptureHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int DECODE_FAILED = 3;

    private final Activity activity;
    private final CaptureCallback callback;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    public CaptureHandler(Activity activity, CaptureCallback callback,
                          Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.callback = callback;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // No code in this frame: the next one is read.
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        callback.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODED:
                if (!activity.isFinishing()) {
                    callback.handleDecode((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
        }
    }

    /** Stops the preview and the decoding thread, and drops what they had sent. */
    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODED);
        removeMessages(DECODE_FAILED);
    }
}
