/*
 * Shows comment rows in a RecyclerView, one row per string in the list, although binding never
 * reads those strings and only uses the views already in the row. Binding makes four views call
 * this adapter's onClick, which sends each view id to a different social-section activity. It also
 * hands the reply text to SpanUtil with three clickable spans. setItems swaps the list and redraws
 * every row.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.AiteActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentMeActivity;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.LikeMineActivity;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<MyCommentAdapter.CommentViewHolder> implements
        View.OnClickListener {

    public static final String TAG = MyCommentAdapter.class.getSimpleName();
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list, which is held by
     * reference, so getItemCount follows later changes to it.
     */
    private List<String> items = new ArrayList<>();

    public MyCommentAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the backing list and rebinds every visible row; no per-item change is computed.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bindCommentViewHolder(holder, position);
    }

    /**
     * Looks up the row's child views once per inflated row, so later binds reuse the references
     * instead of searching the tree again.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView job;
        private TextView time;
        private TextView comment;
        private TextView reply;
        private ImageView iconBack;
        private TextView nameBack;
        private TextView jobBack;
        private TextView weibo;
        private final RelativeLayout weiboLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            name = (TextView) itemView.findViewById(R.id.item_tv_name);
            job = (TextView) itemView.findViewById(R.id.item_tv_job);
            time = (TextView) itemView.findViewById(R.id.item_tv_time);
            comment = (TextView) itemView.findViewById(R.id.item_tv_comment);
            reply = (TextView) itemView.findViewById(R.id.tv_item_reply);
            iconBack = (ImageView) itemView.findViewById(R.id.item_icon_back);
            nameBack = (TextView) itemView.findViewById(R.id.item_tv_name_back);
            jobBack = (TextView) itemView.findViewById(R.id.item_tv_job_back);
            weibo = (TextView) itemView.findViewById(R.id.item_tv_weibo);
            weiboLayout = (RelativeLayout) itemView.findViewById(R.id.layout_wei_bo);
        }
    }


    /**
     * Inflated with no parent, so the inflater does not apply the root element's layout_*
     * attributes from item_my_comment.
     */
    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_comment, null);
        CommentViewHolder holder = new CommentViewHolder(view);
        // Marks the holder as recyclable, so RecyclerView may hand it back later for another
        // position.
        holder.setIsRecyclable(true);
        return holder;
    }

    /**
     * Listeners are set on every bind, recycled holder or not. All four point at this adapter,
     * which tells the views apart by id.
     */
    public void bindCommentViewHolder(CommentViewHolder holder, int position) {
        holder.icon.setOnClickListener(this);
        holder.name.setOnClickListener(this);
        holder.weiboLayout.setOnClickListener(this);
        holder.job.setOnClickListener(this);
        // Keeps the part after the first full-width colon in the reply view's current text. That
        // text must have something after the colon: for "a：b" the tail is "b", but for "a：" split
        // drops the empty tail, and index 1 throws ArrayIndexOutOfBoundsException.
        String reply = holder.reply.getText().toString().split("：")[1];

        // SpanUtil gets the two literal names, the tail and three spans. The first two spans show
        // a toast of their own name in red, and the third opens CommentDetialActivity in gray.
        SpanUtil.setThreeClickableSpans(holder.reply, "二哈", "三哈",
                reply, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ToastUtils.showToast("二哈");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Replaces the default link look with red text and no underline.
                        ds.setColor(context.getResources().getColor(R.color.red));
                        ds.setUnderlineText(false);
                    }
                }, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ToastUtils.showToast("三哈");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.red));
                        ds.setUnderlineText(false);
                    }
                }, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, CommentDetialActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.gray_959595));
                        ds.setUnderlineText(false);
                    }
                });
    }

    /**
     * The intents carry no flags, so context has to be an Activity for startActivity to work. Ids
     * other than the four wired in bindCommentViewHolder do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_wei_bo:
                intent = new Intent(context, CommentDetialActivity.class);
                context.startActivity(intent);
                break;
            case R.id.item_icon:
                intent = new Intent(context, AiteActivity.class);
                context.startActivity(intent);
                break;
            case R.id.item_tv_name:
                intent = new Intent(context, CommentMeActivity.class);
                context.startActivity(intent);
                break;
            case R.id.item_tv_job:
                intent = new Intent(context, LikeMineActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
