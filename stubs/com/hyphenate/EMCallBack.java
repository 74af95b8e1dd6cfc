/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMCallBack: the result of an asynchronous call
 * such as login or logout. The in-memory chat of EMClient calls it later on the main thread.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
