/*
 * Stand-in for Alibaba Baichuan's OpenType: how a page opens (Native: in the Taobao/Tmall app).
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
