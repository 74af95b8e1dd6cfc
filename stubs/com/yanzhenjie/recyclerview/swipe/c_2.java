package com.yanzhenjie.recyclerview.swipe;

/**
 * Stand-in for SwipeRecyclerView's menu item click listener (obfuscated as c_2): a menu button
 * of the row at adapterPosition was tapped.
 */
public interface c_2 {
    void a(b_2 menuBridge, int adapterPosition, int menuPosition, int direction);
}
