/*
 * Lists topics for a single choice in an easyrecyclerview RecyclerArrayAdapter. Each row shows the
 * title wrapped in # and a checkbox, both following the item's select flag. A tap moves the select
 * flag to that row and records it in selectedPosition. It then puts the topic's title, id and icon
 * on the host activity's own intent, sets result code 5 and finishes the activity, so the context
 * must be an AppCompatActivity.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.TopicsListBean;

public class SelectTopicAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<TopicsListBean.ResultBean> {
    /**
     * -1 means no row is selected yet; setSelectedPosition lets the host set a starting value.
     */
    private int selectedPosition = -1;
    private Context context;

    public SelectTopicAdapter(Context context) {
        super(context);
        this.context = context;
        a(R.layout.view_error, new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.c_2() {
            @Override
            public void a() {
                c();
            }

            @Override
            public void b() {
                c();
            }
        });
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(parent) {
            @Override
            public void setData(final TopicsListBean.ResultBean item) {
                super.setData(item);
                // Selected rows get green titles and the others get dark ones.
                titleView.setText("#" + item.getTitle() + "#");
                titleView.setTextColor(item.isSelect() ? getContext().getResources().getColor(R.color.green_05d380) :
                        getContext().getResources().getColor(R.color.black_313131));
                checkBox.setChecked(item.isSelect());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so it is the item's current index in the data.
                        int position = getDataPosition();
                        // Keeps a single selection. Example: with row 2 selected, tapping row 5
                        // selects 5, clears 2 and stores 5. Tapping the row that is already
                        // selected skips this block but still returns the result.
                        if (selectedPosition != position) {
                            SelectTopicAdapter.this.getAllData().get(position).setSelect(true);
                            if (selectedPosition != -1) {
                                SelectTopicAdapter.this.getAllData().get(selectedPosition).setSelect(false);
                            }
                            selectedPosition = position;
                            // Redraws all rows so the old row loses its green title and its check.
                            notifyDataSetChanged();
                        }
                        // 将所选话题返回给上一页面
                        Intent intent = ((AppCompatActivity) SelectTopicAdapter.this.context).getIntent();
                        intent.putExtra("conversation", item.getTitle());
                        intent.putExtra("topic_id", item.getTopic_id());
                        intent.putExtra("topic_icon", item.getIcon());
                        ((AppCompatActivity) SelectTopicAdapter.this.context).setResult(5, intent);
                        ((AppCompatActivity) SelectTopicAdapter.this.context).finish();
                    }
                });
            }
        };
    }

    /**
     * Must match the index of the item whose select flag is already true, because the next tap
     * clears the flag only at this index.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Finds the title and the checkbox in item_select_conversation.
     */
    static class TopicViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<TopicsListBean.ResultBean> {
        protected TextView titleView;
        protected CheckBox checkBox;

        public TopicViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_select_conversation);
            titleView = (TextView) $(R.id.tv_conversation);
            checkBox = (CheckBox) $(R.id.cb_conversation);
        }
    }
}
