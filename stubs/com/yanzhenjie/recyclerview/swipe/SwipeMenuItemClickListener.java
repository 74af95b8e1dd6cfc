package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for SwipeRecyclerView's SwipeMenuItemClickListener under its plain names. */
public interface SwipeMenuItemClickListener extends c_2 {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);

    @Override
    default void a(b_2 menuBridge, int adapterPosition, int menuPosition, int direction) {
        onItemClick(menuBridge, adapterPosition, menuPosition, direction);
    }
}
