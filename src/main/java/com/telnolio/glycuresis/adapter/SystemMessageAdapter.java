/*
 * Adapts SystemMessageBean records to RecyclerView rows showing a title, a description, a
 * formatted date and an unread marker, as a subclass of com.yanzhenjie.recyclerview.swipe.j. Its a
 * override inflates item_system_message, and its b override wraps the given view in a
 * SystemMessageViewHolder through createViewHolder. onBindViewHolder casts the holder and fills it
 * in bindMessage. Clicks and long presses reach an ItemSelectionListener with the row position,
 * but only for rows bound after setListener has been called.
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
import com.telnolio.glycuresis.bean.SystemMessageBean;
import com.telnolio.glycuresis.listener.ItemSelectionListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class SystemMessageAdapter extends com.yanzhenjie.recyclerview.swipe.j {
    /**
     * Prints the date and the 24-hour time down to seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<SystemMessageBean> messages;
    /**
     * Null until setListener runs; while it is null, bindMessage adds no handlers.
     */
    private ItemSelectionListener listener;
    private Context context;

    public SystemMessageAdapter(Context context, List<SystemMessageBean> messages) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public View a(ViewGroup parent, int viewType) {
        // attachToRoot is false, so parent only supplies layout params here.
        return LayoutInflater.from(context).inflate(R.layout.item_system_message,
                parent, false);

    }

    @Override
    public RecyclerView.ViewHolder b(View realContentView, int viewType) {
        return createViewHolder(realContentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches the holder built by b through createViewHolder.
        bindMessage((SystemMessageViewHolder) holder, position);
    }

    public SystemMessageViewHolder createViewHolder(View realContentView, int viewType) {
        ((ViewGroup) realContentView).getChildAt(0);
        return new SystemMessageViewHolder(realContentView);
    }

    public void bindMessage(SystemMessageViewHolder holder, int position) {
        SystemMessageBean bean = messages.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.describeView.setText(bean.getDescribe());
        holder.dateView.setText(dateFormat.format(bean.getDate()));
        // GONE removes the marker and its space; VISIBLE shows it when the message is unread.
        holder.unreadView.setVisibility(bean.isUnread() ? View.VISIBLE : View.GONE);

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position from this bind, the same index used to read messages.
                    listener.onItemSelected(view, position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no click follows.
                    listener.onItemDeselected(view, position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter.
     */
    class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView describeView;
        TextView dateView;
        ImageView unreadView;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            describeView = (TextView) itemView.findViewById(R.id.tv_describe);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            unreadView = (ImageView) itemView.findViewById(R.id.iv_unread);
        }
    }
}
