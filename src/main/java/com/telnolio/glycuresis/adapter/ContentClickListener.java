/*
 * Opens the comment detail screen when the post's text is tapped, after logging two analytics
 * events. The intent carries the circle flag, the adapter's type, the row's data position read at
 * click time, the post id and a from value of 600. It is handed to
 * ActivityJumper.startActivityAfterLogin.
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
 * 内容文字点击监听
 */
class ContentClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    ContentClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.onEvent(binder.getContext(), "105_001007", null);
        EventTracker.markClick(binder.getContext(), "008-01-07");
        Intent intent = new Intent(binder.adapter.context, CommentDetialActivity.class);
        intent.putExtra("from_circle", true);
        // type is the int the adapter was constructed with, passed through unchanged.
        intent.putExtra("type", binder.adapter.type);
        intent.putExtra("position", binder.getDataPosition());
        intent.putExtra("newsId", bean.getNews_id());
        intent.putExtra("from", 600);
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
