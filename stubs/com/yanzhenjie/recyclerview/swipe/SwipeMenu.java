package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for SwipeRecyclerView's SwipeMenu under its plain names. */
public class SwipeMenu extends i {

    public void addMenuItem(SwipeMenuItem item) {
        a(item);
    }
}
