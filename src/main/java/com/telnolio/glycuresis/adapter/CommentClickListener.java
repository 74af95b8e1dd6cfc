/*
 * Opens the comment detail screen for a post when its comment icon is tapped, after logging two
 * analytics events. The intent carries the circle flag, the adapter's list type, the row's data
 * position, the post id and a from value of 600.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Intent;
import android.view.View;

import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;

/**
 * 评论图标点击事件
 */
class CommentClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    CommentClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.onEvent(binder.getContext(), "105_001010", null);
        EventTracker.markClick(binder.getContext(), "008-01-10");
        Intent intent = new Intent(binder.adapter.context, CommentDetialActivity.class);
        intent.putExtra("from_circle", true);
        intent.putExtra("type", binder.adapter.type);
        // The position is read at click time rather than bind time, so it reflects where the row
        // sits when tapped.
        intent.putExtra("position", binder.getDataPosition());
        intent.putExtra("newsId", bean.getNews_id());
        // This flag is the only extra that sets this intent apart from the ones built by the
        // content, item and expand listeners.
        intent.putExtra("comment", true);
        intent.putExtra("from", 600);
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
