package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for SwipeRecyclerView's SwipeMenuCreator under its obfuscated name (k). */
public interface k extends SwipeMenuCreator {
    void a(i leftMenu, i rightMenu, int viewType);

    @Override
    default void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        a(leftMenu, rightMenu, viewType);
    }
}
