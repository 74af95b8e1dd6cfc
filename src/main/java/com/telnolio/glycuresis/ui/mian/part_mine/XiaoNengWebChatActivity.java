/*
 * Hosts an online service chat page in an AdvancedWebView under the app's title bar, loading the
 * address passed in the p_url extra. Each activity lifecycle call is forwarded to the web view.
 * The back button goes to the web view first, so page history can be walked back before the screen
 * closes.
 */
package com.telnolio.glycuresis.ui.mian.part_mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import im.delight.android.webview.AdvancedWebView;

public class XiaoNengWebChatActivity extends Activity implements AdvancedWebView.Listener {
    public String pageUrl;
    private AdvancedWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_neng_web_chat);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, findViewById(R.id.status_view), true, Color.WHITE, false);
        TextView titleView = (TextView) findViewById(R.id.tv_center);
        ImageView backButton = (ImageView) findViewById(R.id.iv_left);
        webView = (AdvancedWebView) findViewById(R.id.webview1);
        // Registers this activity for the page callbacks below; they are all empty, so page events
        // have no effect on the screen.
        webView.setListener(this, this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String urlstr = getIntent().getStringExtra("p_url");
        String post = getIntent().getStringExtra("postData") + " ";
        titleView.setText(getString(R.string.online_service));
        webView.loadUrl(urlstr);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        // The web view is paused before the activity and destroyed before it, the reverse of the
        // order used on resume.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so that results from activities started by the web view reach it.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false result from the web view keeps this screen open; only a true result lets the
        // normal back handling close it.
        if (!webView.onBackPressed()) { return; }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }
}
