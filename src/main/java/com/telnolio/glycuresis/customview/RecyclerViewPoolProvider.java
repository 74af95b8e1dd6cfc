package com.telnolio.glycuresis.customview;

import android.support.v7.widget.RecyclerView;

/**
 * The pool of row views of a social list. The article pages (ArticleAdapter) and the feed pages
 * (ConversationAdapter2) both give their plain rows view type 0 with different holders, so one pool
 * kept for both would hand one list's row to the other (a ClassCastException when it is bound);
 * each list gets a pool of its own.
 */
public class RecyclerViewPoolProvider {

    public static RecyclerView.RecycledViewPool getSharedPool() {
        return new RecyclerView.RecycledViewPool();
    }
}
