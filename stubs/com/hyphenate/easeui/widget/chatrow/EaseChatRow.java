/*
 * Stand-in for the EaseUI kit's EaseChatRow: one message in the message list, built in code: the
 * time (when the message follows the one before by more than five minutes), the avatar, the
 * sender's nickname in groups, and the bubble, which each kind of row fills. A sent message shows
 * a progress bar while it is sent and a resend mark when it failed. Clicks go to the message
 * list's click listener.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected final Context context;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    protected final TextView timeStampView;
    protected final LinearLayout contentLayout;
    protected final ImageView userAvatarView;
    protected final TextView usernickView;
    protected final LinearLayout bubbleLayout;
    private final ProgressBar progressBar;
    private final TextView resendView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        setOrientation(VERTICAL);
        int padding = EaseCommonUtils.dp(context, 8);
        setPadding(padding, padding / 2, padding, padding / 2);

        timeStampView = new TextView(context);
        timeStampView.setGravity(Gravity.CENTER);
        timeStampView.setTextColor(Color.GRAY);
        timeStampView.setTextSize(12);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(sent ? Gravity.END : Gravity.START);
        userAvatarView = new ImageView(context);
        userAvatarView.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
        int avatarSize = EaseCommonUtils.dp(context, 40);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(sent ? Gravity.END : Gravity.START);
        column.setPadding(padding, 0, padding, 0);
        usernickView = new TextView(context);
        usernickView.setTextSize(12);
        usernickView.setVisibility(GONE);
        column.addView(usernickView);
        bubbleLayout = new LinearLayout(context);
        bubbleLayout.setOrientation(VERTICAL);
        bubbleLayout.setPadding(padding, padding, padding, padding);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(padding);
        bubble.setColor(sent ? 0xFFA5E075 : Color.WHITE);
        bubbleLayout.setBackground(bubble);
        column.addView(bubbleLayout);
        progressBar = new ProgressBar(context);
        resendView = new TextView(context);
        resendView.setText("!");
        resendView.setTextColor(Color.WHITE);
        resendView.setGravity(Gravity.CENTER);
        resendView.setBackgroundColor(Color.RED);
        int markSize = EaseCommonUtils.dp(context, 20);
        if (sent) {
            contentLayout.addView(progressBar, new LayoutParams(markSize, markSize));
            contentLayout.addView(resendView, new LayoutParams(markSize, markSize));
            contentLayout.addView(column);
            contentLayout.addView(userAvatarView, new LayoutParams(avatarSize, avatarSize));
        } else {
            contentLayout.addView(userAvatarView, new LayoutParams(avatarSize, avatarSize));
            contentLayout.addView(column);
        }
        progressBar.setVisibility(GONE);
        resendView.setVisibility(GONE);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setUpClickListeners();
    }

    /** Shows the message at this position of the list. */
    public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener, boolean showUserNick) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        EMMessage previous = position == 0 ? null : (EMMessage) adapter.getItem(position - 1);
        if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP) {
            timeStampView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
            timeStampView.setVisibility(VISIBLE);
        } else {
            timeStampView.setVisibility(GONE);
        }
        if (showUserNick && message.direct() == EMMessage.Direct.RECEIVE) {
            EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
            usernickView.setText(user != null ? user.getNick() : message.getFrom());
            usernickView.setVisibility(VISIBLE);
        } else {
            usernickView.setVisibility(GONE);
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            EMMessage.Status status = message.status();
            progressBar.setVisibility(status == EMMessage.Status.INPROGRESS || status == EMMessage.Status.CREATE ? VISIBLE : GONE);
            resendView.setVisibility(status == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
        onSetUpView();
    }

    /** Adds a text to the bubble, in the size and colour given. */
    protected TextView addBubbleText(float size, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(size);
        textView.setTextColor(color);
        bubbleLayout.addView(textView);
        return textView;
    }

    /** Fills the bubble for the message. */
    protected abstract void onSetUpView();

    /** What a click on the bubble does when the click listener has not handled it. */
    protected void onBubbleClick() {
    }

    private void setUpClickListeners() {
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            }
        });
        userAvatarView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(message.getFrom());
                }
                return true;
            }
        });
        resendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            }
        });
    }
}
