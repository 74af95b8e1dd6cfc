package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for SwipeRecyclerView's SwipeMenuCreator: fills a row's left and right menus. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
