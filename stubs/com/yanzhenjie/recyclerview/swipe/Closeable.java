package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for SwipeRecyclerView's Closeable: the open swipe menu a menu click came from. */
public interface Closeable {
}
