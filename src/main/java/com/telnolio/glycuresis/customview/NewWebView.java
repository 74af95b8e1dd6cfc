package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling to a ScrollCallback (the goods detail page shows its
 * back-to-top button from it).
 */
public class NewWebView extends WebView {
    private ScrollCallback scrollCallback;

    public NewWebView(Context context) {
        super(context);
    }

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(t);
            scrollCallback.onScrollChanged(l, t);
        }
    }

    public interface ScrollCallback {
        void onScrollChanged(int scrollY);

        void onScrollChanged(int scrollX, int scrollY);
    }
}
