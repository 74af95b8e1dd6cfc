package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SwipeRecyclerView's SwipeMenu (obfuscated as i): the buttons of one side. */
public class i {

    final List<l<?>> items = new ArrayList<>();

    public void a(l<?> item) {
        items.add(item);
    }
}
