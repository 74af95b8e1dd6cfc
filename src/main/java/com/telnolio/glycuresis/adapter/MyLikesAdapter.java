/*
 * Backs a ListView of like rows and reuses row views through a holder kept in each view's tag.
 * Each bind makes the avatar and name call this adapter's onClick. It also has SpanUtil turn one
 * literal name in the reply text into a red clickable span. The type given to the constructor
 * picks which fixed comment text the rows show.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.SpanUtil;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLikesAdapter extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = MyLikesAdapter.class.getSimpleName();
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * The values 1 and 2 pick the two comment texts in getView. Any other value leaves the comment
     * view's text as it is.
     */
    private int type;

    public MyLikesAdapter(Context context, List<String> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    /**
     * Swaps the list, held by reference, and makes the ListView rebuild its rows.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Assumes the constructor or setItems received a non-null list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LikeViewHolder holder = null;
        // A null view means nothing can be recycled, so a row is inflated and its holder stored as
        // the tag. Otherwise the tag set by an earlier call is reused, so every view passed back
        // here must carry a LikeViewHolder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_my_likes, null);
            holder = new LikeViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (LikeViewHolder) view.getTag();
        }
        // Listeners and the span are applied on every call, for new and recycled rows alike, so
        // each row ends up wired the same way.
        holder.icon.setOnClickListener(this);
        holder.name.setOnClickListener(this);
        SpanUtil.setClickableSpan(holder.reply, "二哈", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ToastUtils.showToast("跳转到个人中心");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Red text without an underline replaces the default link style.
                ds.setColor(context.getResources().getColor(R.color.red));
                ds.setUnderlineText(false);
            }
        });
        if (type == 1) {
            holder.comment.setText("我赞了这条动态");
        }else if(type == 2){
            holder.comment.setText("ta赞了你的动态");
        }

        return view;
    }

    /**
     * A plain holder, not tied to RecyclerView, kept in the row view's tag so the lookups happen
     * once per inflated row.
     */
    static class LikeViewHolder {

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

        public LikeViewHolder(View itemView) {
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
        }
    }

    /**
     * Avatar and name clicks share one case and only show a toast. Other ids fall through with no
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_icon:
            case R.id.item_tv_name:
                ToastUtils.showToast("跳转到个人中心");
                break;
        }
    }
}
