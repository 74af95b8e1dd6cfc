/*
 * Stand-in for the EaseUI kit's EaseConversationList2: the list of conversations, its rows made
 * by EaseConversationAdapter2 from the list it is given (refresh shows that list's contents anew).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.adapter.EaseConversationAdapter2;

import java.util.List;

public class EaseConversationList2 extends ListView {
    private EaseConversationAdapter2 adapter;
    private EaseConversationAdapter2.OnItemGetViewLis onItemGetViewLis;

    public EaseConversationList2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversationList) {
        adapter = new EaseConversationAdapter2(getContext(), conversationList);
        adapter.setOnItemGetViewLis(onItemGetViewLis);
        setAdapter(adapter);
    }

    public void setOnItemGetViewLis(EaseConversationAdapter2.OnItemGetViewLis onItemGetViewLis) {
        this.onItemGetViewLis = onItemGetViewLis;
        if (adapter != null) {
            adapter.setOnItemGetViewLis(onItemGetViewLis);
        }
    }

    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void filter(CharSequence text) {
        adapter.filter(text);
    }
}
