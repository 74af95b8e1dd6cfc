/*
 * Opens the author's profile screen when the name is tapped, passing role_type and user_id from
 * the bound bean to HomepageActivity through ActivityJumper.startActivityAfterLogin. It builds the
 * same intent as AvatarClickListener but logs no analytics events.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Intent;
import android.view.View;

import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.ui.mian.part_glucose_social.HomepageActivity;
import com.telnolio.glycuresis.utils.ActivityJumper;

/**
 * 名字点击事件
 */
class NameClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    NameClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(binder.adapter.context, HomepageActivity.class);
        intent.putExtra("role_type", bean.getRole_type());
        intent.putExtra("user_id", bean.getUser_id());
        ActivityJumper.startActivityAfterLogin(binder.adapter.context, intent);
    }
}
