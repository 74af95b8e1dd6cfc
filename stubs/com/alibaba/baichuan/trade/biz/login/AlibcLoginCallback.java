/*
 * Stand-in for Alibaba Baichuan's AlibcLoginCallback: why a Taobao login or logout did not happen.
 */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onFailure(int code, String msg);
}
