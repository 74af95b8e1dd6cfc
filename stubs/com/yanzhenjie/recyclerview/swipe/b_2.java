package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for SwipeRecyclerView's menu bridge (obfuscated as b_2): the open menu of a click. */
public interface b_2 extends Closeable {
}
