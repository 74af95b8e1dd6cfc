/*
 * Connects the expandable post text to the post's data. onStateChanged stores the new state in the
 * bean's text_status, which ConversationBinder passes back to setList on the next bind.
 * onExpandClick opens the comment detail screen with the same extras and analytics events as a tap
 * on the content.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Intent;

import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.customview.ExpandOrCollapseTextView;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.CommentDetialActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;

class ExpandStateListener implements ExpandOrCollapseTextView.OnExpandOrCollapseListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    ExpandStateListener(ConversationBinder binder, ConversationBean.ResultBean resultBean) {
        this.binder = binder;
        this.bean = resultBean;
    }

    @Override
    public void onStateChanged(int state) {
        // Writing to the bean rather than the view keeps the state with the post when its row is
        // recycled for another post.
        bean.setText_status(state);
    }

    @Override
    public void onExpandClick() {
        AnalyticsUtils.onEvent(binder.getContext(), "105_001007", null);
        EventTracker.markClick(binder.getContext(), "008-01-07");
        Intent intent = new Intent(binder.adapter.context, CommentDetialActivity.class);
        intent.putExtra("from_circle", true);
        intent.putExtra("type", binder.adapter.type);
        intent.putExtra("position", binder.getDataPosition());
        // The post id comes from the bean captured at bind, while the position is read now, at
        // click time.
        intent.putExtra("newsId", bean.getNews_id());
        intent.putExtra("from", 600);
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
