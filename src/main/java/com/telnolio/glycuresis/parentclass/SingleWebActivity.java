/*
 * In-app browser that loads the URL from the "p_url" extra and takes its title from "p_title",
 * with a fixed fallback text when that extra is missing or empty. onLoad sets up the WebView and a
 * client that sends a fixed list of app, mail and phone schemes to other apps through ACTION_VIEW
 * and keeps every other link inside this WebView. Back navigation walks the WebView history before
 * leaving the screen.
 */
package com.telnolio.glycuresis.parentclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.helper.TitleBarViews;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


public class SingleWebActivity extends AppNotiBarActivityParent implements
        View.OnClickListener {
    public String title;
    public String url;
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.relative_topbar)
    private RelativeLayout topBar;
    @ViewInject(R.id.status_view)
    private View statusView;
    @ViewInject(R.id.tv_center)
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_web);
        x.view().inject(this);

        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusView(this, statusView, true, Color.WHITE, false);

        Intent intent = getIntent();
        title = intent.getStringExtra("p_title");
        url = intent.getStringExtra("p_url");
        // Runs before loadUrl below, so the first page already loads with JavaScript and the
        // custom client in place.
        onLoad();
        TitleBarViews.setupIconTitleBar(topBar, this, null, "");
        if (title == null || title.equals("")) {
            titleView.setText("在线客服");
        } else {
            titleView.setText(title);
        }
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void onLoad() {
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            set.setMediaPlaybackRequiresUserGesture(true);
        }
        // Wide viewport together with overview mode shows the page zoomed out to fit the screen
        // width.
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewClient it = new WebViewClient() {
            // The parameter shadows the url field, so the field keeps the address the screen was
            // opened with.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    // Prefix match only, e.g. "tel:123" is handed to whatever app handles
                    // ACTION_VIEW for that URI.
                    if (url.startsWith("weixin://")
                            || url.startsWith("alipays://")
                            || url.startsWith("mailto:")
                            || url.startsWith("tel:")
                            || url.startsWith("dianping://")
                            || url.startsWith("tbopen://")
                            || url.startsWith("tmall://")
                            || url.startsWith("openapp.jdmoble://")
                            || url.startsWith("taobao://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        SingleWebActivity.this.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Every other URL, including http and https, loads in this same WebView and so
                // joins its back history.
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(it);
    }

    @Override
    public void onBackPressed() {
        // E.g. after following two links, back steps through both pages before the screen closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }

    }
}
