package com.telnolio.glycuresis.ui.mian.part_mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.parentclass.AppNotiBarActivityParent;
import com.telnolio.glycuresis.utils.StatusBarUtils;

import org.b.g_2;
import org.b.h.a.b_2;
import org.b.h.a.c_2;

/**
 * 公司简介: the company's page from the app's server, opened from AboutUsActivity.
 */
public class CompanyActivity extends AppNotiBarActivityParent {
    @c_2(a = R.id.webView)
    private WebView webView;
    @c_2(a = R.id.tv_center)
    private TextView centerTitle;
    @c_2(a = R.id.status_view)
    private View statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_web);
        g_2.f().a(this);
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

    @b_2(a = {R.id.iv_left})
    private void onClick(View v) {
        finish();
    }
}
