/*
 * Stand-in for Alibaba Baichuan's AlibcDetailPage: the detail page of one item.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    public AlibcDetailPage(String itemId) {
    }
}
