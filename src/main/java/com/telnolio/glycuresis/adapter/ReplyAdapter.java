/*
 * Shows the replies to one comment as a RecyclerView list, each row one line naming the replier
 * and the reply text.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsCommentBean;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    private List<GoodsCommentBean.ResultBean.ReplyBean> replies;
    private Context context;

    /**
     * The list is kept by reference and must be non-null, since getItemCount reads its size.
     */
    public ReplyAdapter(Context context, List<GoodsCommentBean.ResultBean.ReplyBean> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Inflated with the parent for layout params but not attached, because RecyclerView adds the
     * view itself.
     */
    public ReplyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_comment_reply, parent, false);
        ReplyViewHolder holder = new ReplyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ReplyViewHolder holder, int position) {
        GoodsCommentBean.ResultBean.ReplyBean reply = replies.get(position);
        // A reply from A with content ok shows as A回复：ok.
        holder.content.setText(reply.getComment_nick() + "回复：" + reply.getContent());
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    protected static class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView content;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
