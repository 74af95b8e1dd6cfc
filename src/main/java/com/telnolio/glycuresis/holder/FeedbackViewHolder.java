/*
 * Shows one feedback entry in a list: its text, its time formatted as year-month-day hour:minute,
 * and a reply marker and a message marker driven by the entry's reply and read flags.
 */
package com.telnolio.glycuresis.holder;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.FeedBackListBean;
import com.telnolio.glycuresis.utils.GlucoseTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackViewHolder extends BaseViewHolder<FeedBackListBean.ResultBean>{
    TextView feedbackView;
    TextView timeView;
    TextView replyView;
    TextView messageView;
    private RecyclerArrayAdapter<FeedBackListBean.ResultBean> adapter;
    /**
     * Formats in the device's default time zone to minute precision; one instance serves every
     * bind of this holder.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public FeedbackViewHolder(ViewGroup parent,
                              RecyclerArrayAdapter<FeedBackListBean.ResultBean> adapter) {
        super(parent, R.layout.item_layout_feedback);
        this.feedbackView = (TextView) $(R.id.feed_back);
        this.timeView = (TextView) $(R.id.time);
        this.replyView = (TextView) $(R.id.revert);
        this.messageView = (TextView) $(R.id.message);
        this.adapter = adapter;
    }

    @Override
    public void setData(FeedBackListBean.ResultBean resultBean) {
        super.setData(resultBean);

        //获取数据
        String  string = resultBean.getFeedback_content();
        String time = resultBean.getFeedback_time();
        int isRead = resultBean.getIs_read();
        int isReply = resultBean.getIs_reply();
        // Only is_read equal to 1 hides the message marker; 0 or any other value shows it.
        if (isRead == 1) {
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setVisibility(View.VISIBLE);
        }
        // The reply marker follows the opposite rule: it is shown only when is_reply is 1.
        if (isReply == 1) {
            replyView.setVisibility(View.VISIBLE);
        }else{
            replyView.setVisibility(View.GONE);
        }
        feedbackView.setText(string+"");
        // The feedback time string is turned into milliseconds by GlucoseTimeUtil.secondsToMillis
        // before Date wraps it.
        Date date = new Date(GlucoseTimeUtil.secondsToMillis(time));
        String timeString = dateFormat.format(date);
        timeView.setText(timeString);

    }
}
