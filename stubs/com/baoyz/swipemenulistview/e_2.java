package com.baoyz.swipemenulistview;

/** Stand-in for SwipeMenuListView's SwipeMenuCreator (obfuscated as e_2): fills a row's menu. */
public interface e_2 {
    void a(c_2 menu);
}
