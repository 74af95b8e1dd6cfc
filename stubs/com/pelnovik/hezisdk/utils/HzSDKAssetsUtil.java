// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the SDK's images (back, close, refresh, share icons) from the app's assets.
 */
public class HzSDKAssetsUtil {
    private Context context;

    public HzSDKAssetsUtil(Context context) {
        this.context = context;
    }

    /** The decoded image, or null when the assets hold no such file. */
    public Bitmap getImageFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
