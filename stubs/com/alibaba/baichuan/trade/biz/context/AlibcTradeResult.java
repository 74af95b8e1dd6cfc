/*
 * Stand-in for Alibaba Baichuan's AlibcTradeResult: the result of an opened page.
 */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
