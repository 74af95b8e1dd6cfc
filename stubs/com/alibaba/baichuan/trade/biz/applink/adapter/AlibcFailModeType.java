/*
 * Stand-in for Alibaba Baichuan's AlibcFailModeType: what follows when the client app can't open.
 */
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
