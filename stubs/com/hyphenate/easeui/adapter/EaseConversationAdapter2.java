/*
 * Stand-in for the EaseUI kit's EaseConversationAdapter2: the rows of the conversation list,
 * built in code: avatar, name (the group's name for a group, else the conversation id), a label
 * the app may show, the last message, its time, and the unread count. After filling a row it
 * hands it to the app's OnItemGetViewLis, which may put its own name and avatar. The list can be
 * narrowed to the conversations whose name holds a text.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseConversationAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<EMConversation> conversationList;
    private List<EMConversation> shown;
    private String filterText = "";
    private OnItemGetViewLis onItemGetViewLis;

    public EaseConversationAdapter2(Context context, List<EMConversation> conversationList) {
        this.context = context;
        this.conversationList = conversationList;
        this.shown = new ArrayList<>(conversationList);
    }

    public void setOnItemGetViewLis(OnItemGetViewLis onItemGetViewLis) {
        this.onItemGetViewLis = onItemGetViewLis;
    }

    /** Shows only the conversations whose name holds the text (all of them for an empty text). */
    public void filter(CharSequence text) {
        filterText = text.toString();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        shown = new ArrayList<>();
        for (EMConversation conversation : conversationList) {
            if (nameOf(conversation).contains(filterText)) {
                shown.add(conversation);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : new ViewHolder(context);
        EMConversation conversation = getItem(position);
        holder.name.setText(nameOf(conversation));
        holder.avatar.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
        holder.tvTitle.setVisibility(View.GONE);
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            holder.message.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(lastMessage)));
            holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastMessage.getMsgTime())));
        } else {
            holder.message.setText("");
            holder.time.setText("");
        }
        int unread = conversation.getUnreadMsgCount();
        holder.unreadLabel.setText(String.valueOf(unread));
        holder.unreadLabel.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        if (onItemGetViewLis != null) {
            onItemGetViewLis.getView(conversation.conversationId(), position, holder);
        }
        return holder.root;
    }

    private static String nameOf(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            return group != null ? group.getGroupName() : id;
        }
        EaseUser user = EaseUserUtils.getUserInfo(id);
        return user != null ? user.getNick() : id;
    }

    public interface OnItemGetViewLis {
        void getView(String username, int position, ViewHolder holder);
    }

    public static class ViewHolder {
        final LinearLayout root;
        public final ImageView avatar;
        public final TextView name;
        final TextView tvTitle;
        final TextView message;
        final TextView time;
        final TextView unreadLabel;

        ViewHolder(Context context) {
            int padding = EaseCommonUtils.dp(context, 10);
            root = new LinearLayout(context);
            root.setPadding(padding, padding, padding, padding);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setTag(this);
            avatar = new ImageView(context);
            int avatarSize = EaseCommonUtils.dp(context, 44);
            root.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(padding, 0, padding, 0);
            LinearLayout nameRow = new LinearLayout(context);
            name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            nameRow.addView(name);
            tvTitle = new TextView(context);
            tvTitle.setTextSize(12);
            tvTitle.setTextColor(0xFF1E88E5);
            tvTitle.setPadding(padding / 2, 0, 0, 0);
            nameRow.addView(tvTitle);
            middle.addView(nameRow);
            message = new TextView(context);
            message.setSingleLine(true);
            message.setTextColor(Color.GRAY);
            middle.addView(message);
            root.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            right.addView(time);
            unreadLabel = new TextView(context);
            unreadLabel.setTextSize(12);
            unreadLabel.setTextColor(Color.WHITE);
            unreadLabel.setGravity(Gravity.CENTER);
            unreadLabel.setMinWidth(EaseCommonUtils.dp(context, 20));
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(padding);
            unreadLabel.setBackground(badge);
            right.addView(unreadLabel);
            root.addView(right);
        }

        public TextView getTvTitle() {
            return tvTitle;
        }
    }
}
