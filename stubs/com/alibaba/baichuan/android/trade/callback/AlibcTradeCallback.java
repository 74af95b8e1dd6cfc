/*
 * Stand-in for Alibaba Baichuan's AlibcTradeCallback: a page opened, or the code and message of
 * why it didn't.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult result);

    void onFailure(int code, String msg);
}
