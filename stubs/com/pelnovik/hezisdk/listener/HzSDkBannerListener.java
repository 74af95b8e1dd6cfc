// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.listener;

import android.view.View;

/** The app's part in a campaign banner. */
public interface HzSDkBannerListener {
    /** true: the app handled the tap; false lets the banner open the campaign page. */
    boolean onBannerClick(View view, int position, String dataBean);

    void bannerDataIsEmpty(View view, boolean isEmpty);
}
