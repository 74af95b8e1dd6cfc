/*
 * Stand-in for the EaseUI kit's EaseChatExtendMenu: the row of extra actions under the chat input
 * (picture, camera, ...), each an icon over its name, built in code from the items registered.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseChatExtendMenu extends LinearLayout {
    private final List<int[]> items = new ArrayList<>();
    private final List<EaseChatExtendMenuItemClickListener> listeners = new ArrayList<>();

    public EaseChatExtendMenu(Context context) {
        super(context);
        int padding = EaseCommonUtils.dp(context, 8);
        setPadding(padding, padding, padding, padding);
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        items.add(new int[]{nameRes, drawableRes, itemId});
        listeners.add(listener);
    }

    /** Shows the items registered so far. */
    public void init() {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            final int itemId = items.get(i)[2];
            final EaseChatExtendMenuItemClickListener listener = listeners.get(i);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(items.get(i)[1]);
            int size = EaseCommonUtils.dp(context, 56);
            item.addView(icon, new LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setText(items.get(i)[0]);
            item.addView(name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(itemId, v);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }
}
