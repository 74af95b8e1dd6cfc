package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SwipeRecyclerView's SwipeMenu: the buttons of one side. */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
