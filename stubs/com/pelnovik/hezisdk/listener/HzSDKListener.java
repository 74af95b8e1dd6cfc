// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.listener;

import android.content.Context;

/** The app's part in a campaign page: opening it, leaving it, and sharing it. */
public interface HzSDKListener {
    /** true lets the SDK open the page in its own H5 screen. */
    boolean onWebViewOpen(Context context, String url);

    void onWebViewFinish();

    boolean dismissWithTrigger(boolean isConfirmEvent);

    void onWebViewShareClick(Context context, String url, String title, String description, String imageUrl, String callbackUrl);
}
