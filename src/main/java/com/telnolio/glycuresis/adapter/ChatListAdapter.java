/*
 * Binds chat messages to two row layouts, incoming and outgoing, chosen for each message by its
 * type field. Incoming rows always show a fixed expert avatar. Outgoing rows show the current
 * user's photo from the User singleton, or a default head when no user id is set or the photo is
 * missing. Row views are cached in a ChatViewHolder kept as the view's tag, and ListView recycles
 * views per type, so a reused view already has the layout for its type.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TuringRobotsBean;
import com.telnolio.glycuresis.bean.User;

import java.util.List;
import org.xutils.x;


/**
 *
 * 对话数据适配器
 */
public class ChatListAdapter extends BaseAdapter {
    private List<TuringRobotsBean> messages;
    private LayoutInflater inflater = null;// 动态布局映射
    private Context context;

    public ChatListAdapter(Context context, List<TuringRobotsBean> messages) {
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, so every message type must be 0 or 1, which ListView uses as an
        // index into its recycler.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The message's own type value picks the layout and is compared against TYPE_IN and
        // TYPE_OUT below.
        return messages.get(position).getType();
    }

    public static final int TYPE_IN = 0;// 收到对话内容
    public static final int TYPE_OUT = 1;// 自己发出去的对话内容

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String photo = User.getInstance().getPhoto();
        // This holder is filled only when a row is inflated; for a recycled view it is replaced by
        // the holder already stored in the tag.
        ChatViewHolder chcViewHolder = new ChatViewHolder();
        if (getItemViewType(position) == TYPE_IN) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_item_iteint, null);
                chcViewHolder.avatar = (ImageView) convertView
                        .findViewById(R.id.icon_in);
                chcViewHolder.content = (TextView) convertView
                        .findViewById(R.id.text_in);
            } else {
                chcViewHolder = (ChatViewHolder) convertView.getTag();

            }
            chcViewHolder.avatar.setImageResource(R.mipmap.ic_im_head_zhuanjia);
            chcViewHolder.content.setText(messages.get(position).text);
        } else if (getItemViewType(position) == TYPE_OUT) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_item_itemout, null);
                // 从convertView挨个取出组件存入chcViewHolder
                chcViewHolder.avatar = (ImageView) convertView
                        .findViewById(R.id.icon_out);
                chcViewHolder.content = (TextView) convertView
                        .findViewById(R.id.text_out);
            } else {
                chcViewHolder = (ChatViewHolder) convertView.getTag();
            }

            // An id of 0 is treated as no logged-in user, so the default head is shown whatever
            // the photo holds.
            if (User.getInstance().getId() == 0) {
                chcViewHolder.avatar.setImageResource(R.mipmap.ic_im_head_nor);
            } else {
                // Both a null photo and the literal text "null" count as having no photo.
                if ("null".equals(photo) || photo == null) {
                    chcViewHolder.avatar.setImageResource(R.mipmap.ic_im_head_nor);
                } else {
                    // xUtils loads the image at the photo URL into the avatar.
                    x.image().bind(chcViewHolder.avatar, User.getInstance().getPhoto());
                }

            }
            chcViewHolder.content.setText(messages.get(position).text);
        }
        // Setting the tag again is harmless for recycled views and is needed for newly inflated
        // ones.
        convertView.setTag(chcViewHolder);
        return convertView;
    }

    public final class ChatViewHolder {
        public ImageView avatar;// 头像
        public TextView content;// 聊天内容
    }

}
