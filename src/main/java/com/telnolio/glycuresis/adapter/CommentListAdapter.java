/*
 * Shows product comments in a ListView that grows by appending pages through addComments. Each row
 * binds avatar, nickname, diabetes type, date and text, plus an optional image grid that opens a
 * gallery activity on tap and an optional nested RecyclerView of replies driven by ReplyAdapter.
 * Views are cached in a CommentViewHolder on the row tag, and every part is reset on each bind, so
 * recycled rows keep nothing from earlier comments.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsCommentBean;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.RatioImageView;
import com.telnolio.glycuresis.customview.RoundImageView;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context context;
    /**
     * One shared formatter that shows only the day, in the device's default time zone.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private List<GoodsCommentBean.ResultBean> comments = new ArrayList<>();

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void addComments(List<GoodsCommentBean.ResultBean> comments) {
        // Appends instead of replacing; the argument must not be null, since addAll would throw.
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = (LayoutInflater.from(context).inflate(R.layout.item_good_comment, parent, false));
            holder = new CommentViewHolder();
            holder.divider = convertView.findViewById(R.id.view_divider);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.diabetesType = (TextView) convertView.findViewById(R.id.tv_diabetes);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imageGrid = (NineGridTestLayout) convertView.findViewById(R.id.layout_nine_grid);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_reply);
            holder.replyList = (RecyclerView) convertView.findViewById(R.id.rv_reply);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final GoodsCommentBean.ResultBean comment = comments.get(position);
        // The first row has no divider above it, and every later row does.
        holder.divider.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
        ImageUtils.loadImageWithPlaceholder(context, holder.avatar, comment.getHead_url(), R.mipmap.ic_m_head_156);
        holder.nickname.setText(comment.getNick_name());
        holder.diabetesType.setText(comment.getDiabetes_type());
        // add_time is in seconds; multiplying by the long 1000L gives milliseconds in long
        // arithmetic, so 1500 becomes 1500000 and large values do not overflow an int.
        holder.date.setText(dateFormat.format(comment.getAdd_time() * 1000L));
        holder.content.setText(comment.getContent());
        if (!TextUtils.isEmpty(comment.getImages())) {
            // Images arrive as one comma-separated string, so a.jpg,b.jpg yields a two-element
            // list.
            final List<String> imageList = Arrays.asList(comment.getImages().split(","));
            holder.imageGrid.setUrlList(imageList);
            // Final copy so the anonymous listener can reach this row's grid.
            final CommentViewHolder viewHolder = holder;
            holder.imageGrid.setOnClickImageListener(new NineGridTestLayout.OnClickImageListener() {
                @Override
                public void onImageClick(RatioImageView imageView, int index, String url, ArrayList<String> list) {
                    // The listener's own list argument is ignored; the captured list is copied
                    // into an ArrayList, the type putStringArrayListExtra needs.
                    openGallery(index, new ArrayList<String>(imageList), viewHolder.imageGrid);
                }
            });
        } else {
            // Clearing the grid and its listener keeps a recycled row from showing or opening
            // another comment's images.
            holder.imageGrid.setUrlList(new ArrayList<String>());
            holder.imageGrid.setOnClickImageListener(null);
        }
        if (comment.getReply() == null || comment.getReply().size() == 0) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            // A new layout manager and ReplyAdapter are made on each bind that has replies, bound
            // to this comment's list.
            holder.replyList.setLayoutManager(new LinearLayoutManager(context));
            holder.replyList.setAdapter(new ReplyAdapter(context, comment.getReply()));
            holder.replyLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The context must be a FragmentActivity, because of the cast below.
     */
    private void openGallery(int index, ArrayList<String> imageList, NineGridTestLayout imageGrid) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putStringArrayListExtra("list", imageList);
        // Bitmaps already loaded in the grid are handed over through a static field before the
        // gallery starts, along with the URL list and the tapped index under ID.
        NineGridTestLayout.imageMap = imageGrid.getBitmaps();
        intent.putExtra("ID", index);
        context.startActivity(intent);
        ((FragmentActivity) context).overridePendingTransition(R.anim.activity_photo_enter, -1);
    }

    private static class CommentViewHolder {
        private View divider;
        private RoundImageView avatar;
        private TextView nickname;
        private TextView diabetesType;
        private TextView date;
        private TextView content;
        private NineGridTestLayout imageGrid;
        private LinearLayout replyLayout;
        private RecyclerView replyList;
    }
}
