/*
 * Part of the EaseUI kit stand-in (see EaseChatRow), a custom row the app's CustomChatRowProvider
 * names: a questionnaire, its name in a bubble marked "问卷", which the user clicks to fill it in
 * (the app's click listener opens it).
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseChatRowTextQuestionnaire extends EaseChatRow {
    private final TextView nameView;

    public EaseChatRowTextQuestionnaire(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        addBubbleText(12, 0xFF1E88E5).setText("问卷");
        nameView = addBubbleText(16, Color.BLACK);
    }

    @Override
    protected void onSetUpView() {
        nameView.setText(EaseCommonUtils.getMessageDigest(message));
    }
}
