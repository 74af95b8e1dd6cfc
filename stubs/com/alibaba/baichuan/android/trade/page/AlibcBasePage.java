/*
 * Stand-in for Alibaba Baichuan's AlibcBasePage: a Taobao page to open.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
