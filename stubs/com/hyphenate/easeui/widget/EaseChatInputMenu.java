/*
 * Stand-in for the EaseUI kit's EaseChatInputMenu: the chat input, built in code: a button that
 * switches between typing and the press-to-speak button, the text field, the send button and the
 * "+" button that opens the extend menu (EaseChatExtendMenu). This stand-in has no expression
 * pane.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    private final EditText editText;
    private final Button voiceButton;
    private final Button speakButton;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout primaryMenu = new LinearLayout(context);
        voiceButton = new Button(context);
        voiceButton.setText("语音");
        primaryMenu.addView(voiceButton);
        editText = new EditText(context);
        primaryMenu.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        speakButton = new Button(context);
        speakButton.setText("按住 说话");
        speakButton.setVisibility(GONE);
        primaryMenu.addView(speakButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button moreButton = new Button(context);
        moreButton.setText("+");
        primaryMenu.addView(moreButton);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        primaryMenu.addView(sendButton);
        addView(primaryMenu);
        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setVisibility(GONE);
        addView(extendMenu);

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean speaking = speakButton.getVisibility() == VISIBLE;
                speakButton.setVisibility(speaking ? GONE : VISIBLE);
                editText.setVisibility(speaking ? VISIBLE : GONE);
                voiceButton.setText(speaking ? "语音" : "键盘");
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (listener != null && !content.isEmpty()) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
    }

    /**
     * Shows the extend menu's items registered so far. The expression groups are for the
     * expression pane, which this stand-in does not have.
     */
    public void init(List<EaseEmojicon> emojiconGroupList) {
        extendMenu.init();
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }

    public void insertText(String text) {
        editText.getText().insert(Math.max(0, editText.getSelectionStart()), text);
    }

    /** Back first closes the extend menu: returns false when it did, true when back may go on. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
