/*
 * Part of the EaseUI kit stand-in (see EaseChatRow), a custom row the app's CustomChatRowProvider
 * names: a system notice, its text in grey in the middle of the list, without avatar.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseChatRowText3 extends EaseChatRow {
    private final TextView noticeView;

    public EaseChatRowText3(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        userAvatarView.setVisibility(GONE);
        bubbleLayout.setBackgroundColor(0xFFDDDDDD);
        noticeView = addBubbleText(12, Color.DKGRAY);
    }

    @Override
    protected void onSetUpView() {
        noticeView.setText(EaseCommonUtils.getMessageDigest(message));
    }
}
