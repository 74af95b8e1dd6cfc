/*
 * A web page activity built on H5 that keeps app-scheme links out of the WebView. onCreate records
 * the window title and installs a WebViewClient on the inherited webView. That client sends URLs
 * with one of the listed schemes to the system as ACTION_VIEW intents and loads every other URL in
 * place. The recorded title also decides whether onResume and onPause report page analytics.
 */
package com.telnolio.glycuresis.ui.mian.part_home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnovik.hezisdk.web.H5;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.LogUtils;
import com.umeng.socialize.UMShareAPI;

public class CustomeActiveBoxH5Activity extends H5 {

    private String pageTitle = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Captured once, after super.onCreate, so later title changes do not affect the analytics
        // checks.
        pageTitle = (String) getTitle();
        // 外部应用的scheme交给系统打开，其余链接在当前页面加载
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL leaves the WebView to handle it itself.
                if (null == url)
                    return false;

                LogUtils.i("-----------------" + url);

                try {
                    if (url.startsWith("weixin://") // 微信
                            || url.startsWith("alipays://") // 支付宝
                            || url.startsWith("mailto:") // 邮件
                            || url.startsWith("tel:")// 电话
                            || url.startsWith("dianping://")// 大众点评
                            || url.startsWith("tbopen://")// 手机淘宝
                            || url.startsWith("tmall://")//天猫
                            || url.startsWith("openapp.jdmoble://")//京东
                            || url.startsWith("taobao://")//淘宝
                            ) {
                        // If no app can handle the scheme, startActivity throws and the catch
                        // returns true, so the link is dropped rather than loaded in the page.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // 无法打开时不再加载该url
                    return true;
                }

                ((WebView) webView).loadUrl(url);
                // Any URL without a listed scheme is loaded explicitly into the same WebView and
                // reported as handled.
                return true;
            }
        };
        ((WebView) webView).setWebViewClient(client);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page analytics are reported only for a non-empty title that differs from the app name.
        // onPause applies the same test, so each resume report has a matching pause report.
        if (pageTitle != null && !pageTitle.equals("") && !pageTitle.equals(getString(R.string.app_name))) {
            AnalyticsUtils.onPageResume(pageTitle);
            AnalyticsUtils.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageTitle != null && !pageTitle.equals("") && !pageTitle.equals(getString(R.string.app_name))) {
            AnalyticsUtils.onPagePause(pageTitle);
            AnalyticsUtils.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to UMShareAPI as well as to the parent implementation.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
