/*
 * Shows the privacy policy page in a WebView under a title bar; the back arrow closes the screen.
 */
package com.telnolio.glycuresis.ui.mian;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 隐私政策
 */

public class PrivacyActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Injection has to follow setContentView, because the injected views and the iv_left
        // handler come from that layout.
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // onLoad runs next and replaces this title with its own text.
        centerTitle.setText(R.string.platform_introduction);
        onLoad();
    }

    private void onLoad(){
        centerTitle.setText("糖士隐私政策");
        webView.loadUrl("http://api.app.example/article/privacy.html\n");
    }
    /**
     * Bound to iv_left by the xUtils injection in onCreate; it only finishes the activity.
     */
    @Event({R.id.iv_left})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
