/*
 * Opens the topic detail screen when the #topic# text is tapped, passing the bean's topic id and
 * topic delete status to TopicDetailActivity through ActivityJumper.startActivityAfterLogin.
 * ConversationBinder attaches it on every bind, but when there is no topic the view is GONE and
 * takes no taps.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Intent;
import android.view.View;

import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.TopicDetailActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;

/**
 * topic点击事件
 */
class TopicClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    TopicClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(binder.adapter.context, TopicDetailActivity.class);
        intent.putExtra("topic_id", bean.getTopic_id());
        intent.putExtra("topic_delete_status",bean.getTopic_delete_status());
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
