/*
 * Stand-in for Tencent X5's SslError: a page's certificate error, from the system WebView's
 * android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }
}
