/*
 * Lists MoreReplyBean.ResultBean replies, each with the replier's and the replied-to user's
 * nicknames, content rendered with smileys, and a formatted time. Row views are recycled through a
 * ReplyViewHolder kept in each view's tag. The row whose news_comment_id equals the id passed to
 * the constructor gets the item_color background, and every other row gets white. Tapping either
 * nickname opens HomepageActivity with that user's id and role type as extras.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.MoreReplyBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyListAdapter extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = "ReplyListsAdapter";
    /**
     * Fixed at construction and compared with each reply's getNews_comment_id.
     */
    private int highlightCommentId;
    private Context context;

    /**
     * The empty list assigned here is replaced by the constructor's argument.
     */
    private List<MoreReplyBean.ResultBean> replies = new ArrayList<>();
    

    public ReplyListAdapter(List<MoreReplyBean.ResultBean> replies, Context context, int highlightCommentId) {
        this.replies = replies;
        this.context = context;
        this.highlightCommentId = highlightCommentId;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int i) {
        return replies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ReplyViewHolder holder;
        // A recycled row brings back the holder stored in its tag. Because rows are reused, every
        // field is set on every call, which is why both background branches exist.
        if (view == null) {
            view = View.inflate(context, R.layout.item_reply, null);
            holder = new ReplyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ReplyViewHolder) view.getTag();
        }





        MoreReplyBean.ResultBean bean = replies.get(position);
        // With highlightCommentId 42, only a reply whose id is 42 gets the highlight color.
        if(highlightCommentId==bean.getNews_comment_id()){
            view.setBackgroundColor(context.getResources().getColor(R.color.item_color));
        }
        else{
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The host nickname opens the replier's page using comment_user_id and role_type. The
        // guest handler below uses commented_user_id and role_type_ed. Both look the reply up by
        // position at click time.
        holder.hostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id",replies.get(position).getComment_user_id());
                intent.putExtra("role_type", replies.get(position).getRole_type());
                context.startActivity(intent);
            }
        });

        holder.guestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomepageActivity.class);
                intent.putExtra("user_id",replies.get(position).getCommented_user_id());
                intent.putExtra("role_type", replies.get(position).getRole_type_ed());
                context.startActivity(intent);
            }
        });

        holder.hostView.setText(replies.get(position).getComment_nick());
        holder.guestView.setText(replies.get(position).getCommented_nick());
        // The content passes through EaseSmileUtils.getSmiledText before it is displayed.
        holder.contentView.setText(EaseSmileUtils.getSmiledText(context, replies.get(position).getContent()));
        // add_time is in seconds
        holder.timeView.setText(TimeFormatUtil.formatTimestamp(replies.get(position).getAdd_time() * 1000L));
        // Multiplying by the long 1000L makes the arithmetic long, so a value such as
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms without int overflow.
        Log.d(TAG, "getView: " +replies.get(position).getAdd_time() * 1000L);
        Log.d(TAG, "getView: " + TimeFormatUtil.formatTimestamp(replies.get(position).getAdd_time() * 1000L));
        return view;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Looks up the four TextViews once for each inflated row, so recycled rows skip findViewById.
     */
    static class ReplyViewHolder {
        private final TextView hostView;
        private final TextView guestView;
        private final TextView timeView;
        private final TextView contentView;

        public ReplyViewHolder(View btn_share) {
            hostView = (TextView) btn_share.findViewById(R.id.item_tv_host);
            guestView = (TextView) btn_share.findViewById(R.id.item_tv_guest);
            timeView = (TextView) btn_share.findViewById(R.id.item_tv_time);
            contentView = (TextView) btn_share.findViewById(R.id.item_tv_content);
        }
    }
}
