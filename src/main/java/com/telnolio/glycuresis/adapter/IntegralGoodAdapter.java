/*
 * Shows exchangeable goods in a RecyclerView, each card with a name, a cover image loaded by
 * Glide, the points cost and a status label. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindItem. An optional OnItemClickListener is passed the holder's current
 * position on click and long click.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.IntegralGoodBean;

import java.util.ArrayList;
import java.util.List;

public class IntegralGoodAdapter extends RecyclerView.Adapter {

    private List<IntegralGoodBean.ResultBean.GoodsBean> goods = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        bindItem((GoodViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private Context context;

    public IntegralGoodAdapter(Context context,List<IntegralGoodBean.ResultBean.GoodsBean> items) {
        this.context = context;
        this.goods = items;
    }

    public GoodViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, so RecyclerView can add
        // it itself with the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.integral_lists,parent,false);
        GoodViewHolder holder = new GoodViewHolder(view);
        holder.setIsRecyclable(true);
        return holder;
    }

    public void bindItem(final GoodViewHolder holder, int position) {
        holder.nameText.setText(goods.get(position).getGood_name());
        Glide.with (context).load (goods.get (position).getImage_cover_url ()).error (R.mipmap.background2x).into (holder.iconView);
        holder.integralText.setText(goods.get(position).getChange_points()+"");
        // Status 1 hides the label, 2 shows "已兑完" and 3 shows "已结束". Any other status leaves the
        // label as the last bind of this recycled holder set it.
        switch (goods.get(position).getStatus()){
            case 1:
                holder.sendText.setVisibility(View.GONE);
                break;
            case 2:
                holder.sendText.setVisibility(View.VISIBLE);
                holder.sendText.setText("已兑完");
                break;
            case 3:
                holder.sendText.setVisibility(View.VISIBLE);
                holder.sendText.setText("已结束");
                break;
        }

        // Listeners are attached only when a listener was set before this bind; rows bound earlier
        // get none until they are rebound.
        if(itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row's current place in
                    // the adapter rather than the position it was bound with.
                    itemClickListener.onItemClick(v, holder.getPosition());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemClickListener.onItemLongClick(v, holder.getPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both branches give goods.size(); a null list would throw here.
        return goods.size() == 0 ? 0 : goods.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }

    public static class GoodViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView nameText, integralText, sendText;
        public GoodViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_good_name);
            integralText = (TextView) view.findViewById(R.id.tv_integral_num);
            sendText = (TextView) view.findViewById(R.id.tv_send);
        }
    }
}
