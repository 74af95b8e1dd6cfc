/*
 * Stand-in for Alibaba Baichuan's AlibcShopPage: a seller's shop page.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {
    public AlibcShopPage(String sellerId) {
    }
}
