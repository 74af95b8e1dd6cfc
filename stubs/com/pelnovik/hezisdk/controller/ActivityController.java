// Stand-in for a class of the Hezi campaign SDK (com.pelnovik.hezisdk) that the first commit lacks;
// written from its callers in the SDK's files there.
package com.pelnovik.hezisdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnovik.hezisdk.bean.HzSDKBean;
import com.pelnovik.hezisdk.core.HzSdkManager;
import com.pelnovik.hezisdk.httpClient.HzSDKHttpRequest;
import com.pelnovik.hezisdk.tracking.PageTracker;
import com.pelnovik.hezisdk.utils.CommonUtils;
import com.pelnovik.hezisdk.web.H5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the campaign an event triggers: sends the event to the SDK server
 * (HzSDKHttpRequest.sendTrigger) and opens the page it answers with,
 * {"error": 0, "content": "<page address>"}. Without a view group the page opens in the H5
 * screen, once the app's listener lets it; with one, a web view of the page is added to the group
 * paddingY below its top, as wide as the screen or width percent of it. Any other answer shows
 * nothing.
 */
public class ActivityController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Counts the opens; an answer that arrives after a later open or a close is dropped. */
    private int openCount;
    private WebView shownView;

    public void open(final Activity activity, final ViewGroup parentView, final int paddingY, final int width,
                     boolean fullScreen, final HzSDKBean bean) {
        final int request = ++openCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new HzSDKHttpRequest(activity).sendTrigger(bean);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == openCount && !activity.isFinishing()) {
                            show(activity, parentView, paddingY, width, bean, pageUrl(result));
                        }
                    }
                });
            }
        }).start();
    }

    public void close() {
        openCount++;
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }

    private static String pageUrl(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(result);
            return object.optInt("error", -1) == 0 ? object.optString("content") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private void show(Activity activity, ViewGroup parentView, int paddingY, int width, HzSDKBean bean, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (parentView == null) {
            H5.listener = bean.getListener();
            if (H5.listener == null || !H5.listener.onWebViewOpen(activity, url)) {
                return;
            }
            Intent intent = new Intent(activity, H5.class);
            if (!PageTracker.sessionStarted.get()) {
                intent.putExtra("hzsdk_push_index", CommonUtils.getPushIndex(activity));
            }
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            close();
            shownView = new WebView(activity);
            shownView.getSettings().setJavaScriptEnabled(true);
            shownView.loadUrl(url);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : HzSdkManager.getScreenWidth(activity) * width / 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = paddingY;
            parentView.addView(shownView, params);
        }
    }
}
