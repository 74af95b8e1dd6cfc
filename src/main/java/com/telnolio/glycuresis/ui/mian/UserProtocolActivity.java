package com.telnolio.glycuresis.ui.mian;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import org.b.g_2;
import org.b.h.a.b_2;
import org.b.h.a.c_2;

/**
 * 用户协议
 */

public class UserProtocolActivity extends AppNotiBarActivityParent {
    @c_2(a = R.id.webView)
    private WebView webView;
    @c_2(a = R.id.tv_center)
    private TextView centerTitle;
    @c_2(a = R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        g_2.f().a(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        centerTitle.setText(R.string.platform_introduction);
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report the same action id with 1 and 2. Change the id in both
        // places together.
        EventTracker.markAction(this, "003-10-06", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-10-06", 2);
    }

    /**
     * Replaces the title set in onCreate with the agreement title and loads the user-agreement
     * page.
     */
    private void onLoad(){
        centerTitle.setText("糖士用户协议");
        webView.loadUrl("http://api.app.example/article/agreement.html\n");
    }

    /**
     * Only the back arrow is bound. Other ids fall through with no effect.
     */
    @b_2(a = {R.id.iv_left})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

}
