/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's EMValueCallBack: the value an asynchronous call
 * hands back (the chat room joined).
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
