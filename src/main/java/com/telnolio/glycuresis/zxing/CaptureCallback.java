package com.telnolio.glycuresis.zxing;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.telnolio.glycuresis.zxing.view.ViewfinderView;

/**
 * What a scanning screen gives its CaptureHandler: the frame drawn over the preview, the handler
 * the decoding answers to, and the decoded code.
 */
public interface CaptureCallback {
    ViewfinderView onLoad();

    Handler getHandler();

    void drawViewfinder();

    void handleDecode(Result rawResult, Bitmap barcode);
}
