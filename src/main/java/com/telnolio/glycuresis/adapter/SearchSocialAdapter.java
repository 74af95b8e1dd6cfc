/*
 * Shows at most four matching users in a RecyclerView, each as an avatar and a shortened nick
 * name, with the fourth slot turned into a "more" entry. onCreateViewHolder and onBindViewHolder
 * hand off to inflateViewHolder and bindViewHolder. Clicks and long clicks go to the
 * SocialItemListener only if one was set before the row was bound.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.SearchFriendBean;
import com.telnolio.glycuresis.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import org.xutils.image.ImageOptions;

public class SearchSocialAdapter extends RecyclerView.Adapter {
    public static final String TAG = "SearchSocialAdapter";
    ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head_156)
            .setFailureDrawableId(R.mipmap.ic_m_head_156).setFadeIn(true).setUseMemCache(true).setCircular(true).build();
    private Context context;
    private List<SearchFriendBean.FriendsBean> dataList = new ArrayList<>();
    private String defaultName = "产品狗";
    private SocialItemListener listener;

    public SearchSocialAdapter(Context context, List<SearchFriendBean.FriendsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getItemCount() {
        // Caps the count at four: seven users give 4 rows, and two users give 2.
        return dataList.size() < 4 ? dataList.size() : 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SocialViewHolder) holder, position);
    }

    public SocialViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        SocialViewHolder holder = null;
        // Inflated without a parent, so layout params from the root of search_friend are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.search_friend, null);
        holder = new SocialViewHolder(view);
        return holder;
    }


    public void bindViewHolder(final SocialViewHolder holder, final int position) {
        // Names longer than five characters keep the first five plus an ellipsis, so abcdefg
        // becomes abcde...
        if (dataList.get(position).getNick_name().length() > 5) {
            holder.nickNameView.setText(dataList.get(position).getNick_name().substring(0, 5) + "...");
        } else {
            holder.nickNameView.setText(dataList.get(position).getNick_name());
        }


        // Index 3, the last row shown, replaces the name with 更多 and shows the divider; its avatar
        // still comes from the fourth user.
        if (position == 3) {
            holder.nickNameView.setText("更多");
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // Handlers are attached only when a listener exists at bind time; setting one later does
        // not reach rows already bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects where the holder is now.
                    listener.onItemClick(v, holder.getPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onItemLongClick(v,holder.getPosition());
                }
            });
        }
        ImageUtils.displayImage(holder.avatarView, dataList.get(position).getHead_url(), options);

    }

    public void setOnItemClickListener(SocialItemListener listener) {
        this.listener = listener;
    }

    public interface SocialItemListener {
        void onItemClick(View itemView, int position);

        boolean onItemLongClick(View itemView, int position);
    }

    /**
     * Holds the avatar, name and divider views of one search_friend row.
     */
    static class SocialViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nickNameView;
        private View divider;

        public SocialViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
            divider = itemView.findViewById(R.id.view);
        }
    }
}
