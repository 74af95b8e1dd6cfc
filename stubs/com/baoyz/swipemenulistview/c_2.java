package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SwipeMenuListView's SwipeMenu (obfuscated as c_2): the buttons of a row's menu. */
public class c_2 {

    final List<f> items = new ArrayList<>();

    public void a(f item) {
        items.add(item);
    }
}
