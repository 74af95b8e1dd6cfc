/*
 * Stand-in for Tencent X5's JsResult: the answer to a page's JavaScript dialog, handed on to the
 * system WebView's android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }
}
