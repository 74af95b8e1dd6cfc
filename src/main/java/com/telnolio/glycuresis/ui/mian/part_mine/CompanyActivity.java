package com.telnolio.glycuresis.ui.mian.part_mine;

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
 * 公司简介: the company's page from the app's server, opened from AboutUsActivity.
 */
public class CompanyActivity extends AppNotiBarActivityParent {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.tv_center)
    private TextView centerTitle;
    @ViewInject(R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_web);
        x.view().inject(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarStyle(this, statusView, true, Color.WHITE, false);
        centerTitle.setText(titleId());
        webView.loadUrl(pageUrl());
    }

    protected int titleId() {
        return R.string.company_profile;
    }

    protected String pageUrl() {
        return "http://api.app.example/article/company.html";
    }

    @Event({R.id.iv_left})
    private void onClick(View v) {
        finish();
    }
}
