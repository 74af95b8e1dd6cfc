/*
 * Opens the comment detail screen when the row itself is tapped, after logging the same two
 * analytics events as a tap on the text. Its intent matches the ones ContentClickListener and
 * ExpandStateListener build. It carries the circle flag, the adapter's type, the row's data
 * position read at click time, the post id and a from value of 600.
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
 * 整个item点击
 */
class ItemClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    ItemClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.onEvent(binder.getContext(), "105_001007", null);
        EventTracker.markClick(binder.getContext(), "008-01-07");
        Intent intent = new Intent(binder.adapter.context, CommentDetialActivity.class);
        intent.putExtra("from_circle", true);
        intent.putExtra("type", binder.adapter.type);
        intent.putExtra("position", binder.getDataPosition());
        intent.putExtra("newsId", bean.getNews_id());
        intent.putExtra("from", 600);
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
