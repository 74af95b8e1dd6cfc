/*
 * Stand-in for the EaseUI kit's EaseCustomChatRowProvider: lets the app show some messages in
 * rows of its own. Types are numbered from 1 (0: no custom row).
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
