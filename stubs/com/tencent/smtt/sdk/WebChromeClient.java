/*
 * Stand-in for Tencent X5's WebChromeClient, called by com.tencent.smtt.sdk.WebView from the system
 * WebView's chrome client; the defaults are the system WebView's (false: the WebView shows the
 * dialog itself).
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onHideCustomView() {
    }
}
