/*
 * Opens the profile screen of a post's author when the avatar is tapped. It first logs two
 * analytics events, then builds a HomepageActivity intent with the author's role type and user id.
 * The intent goes to ActivityJumper.startActivityAfterLogin, using the context of the adapter
 * reached through the binder.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Intent;
import android.view.View;

import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;

/**
 * 头像点击事件
 */
class AvatarClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    AvatarClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.onEvent(binder.getContext(), "105_001008", null);
        EventTracker.markClick(binder.getContext(), "008-01-08");
        // Both extras come from the bean captured when the row was bound; each bind makes a new
        // listener, so a recycled row never opens the previous post's author.
        Intent intent = new Intent(binder.adapter.context, HomepageActivity.class);
        intent.putExtra("role_type", bean.getRole_type());
        intent.putExtra("user_id", bean.getUser_id());
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
