/*
 * Stand-in for Alibaba Baichuan's AlibcTrade: opens a Taobao page in the Taobao or Tmall app. Where
 * that app is not installed (as here) it reports so through the callback (code -1, the client
 * could not be opened); where a test installs it, the app is started.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> exParams, AlibcTradeCallback callback) {
        open(activity, showParams, callback);
    }

    public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                     WebViewClient webViewClient, WebChromeClient webChromeClient,
                                     String bizCode, AlibcShowParams showParams,
                                     AlibcTaokeParams taokeParams, Map<String, String> exParams,
                                     AlibcTradeCallback callback) {
        open(activity, showParams, callback);
    }

    private static void open(Activity activity, AlibcShowParams showParams,
                             AlibcTradeCallback callback) {
        boolean tmall = "tmall".equals(showParams.getClientType());
        String client = tmall ? "com.tmall.wireless" : "com.taobao.taobao";
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(client);
        if (launch == null) {
            callback.onFailure(-1, "未安装" + (tmall ? "天猫" : "淘宝") + "客户端");
            return;
        }
        activity.startActivity(launch);
        callback.onTradeSuccess(new AlibcTradeResult());
    }
}
