/*
 * Shows the user agreement page in a WebView with a title and closes on the back arrow. It also
 * marks a tracking action with EventTracker on each resume and each pause.
 */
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;


/**
 * 用户协议
 */

public class UserProtocolActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        // onLoad, called next, replaces this title right away.
        centerTitle.setText(R.string.platform_introduction);
        onLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same action id is marked with 1 here and with 2 in onPause, so each foreground
        // period gets a matching pair of marks.
        EventTracker.markAction(this, "003-10-06", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.markAction(this, "003-10-06", 2);
    }

    private void onLoad(){
        centerTitle.setText("糖士用户协议");
        // The page loads once, in onCreate; resuming does not reload it.
        webView.loadUrl("http://api.app.example/article/agreement.html\n");
    }

    /**
     * Bound to iv_left through the xUtils injection in onCreate, which must follow setContentView.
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
