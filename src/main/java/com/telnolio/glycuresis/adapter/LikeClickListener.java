/*
 * Sends a like or unlike for the row's post. After logging two analytics events, a logged-out user
 * is sent to registration. Otherwise it posts the post id, the author's id and role, role_type and
 * type both fixed at 0, and an is_like opposite to the bean's like_status. LikeCallback updates
 * the bean and views only after the server replies.
 */
package com.telnolio.glycuresis.adapter;

import android.view.View;

import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.utils.ActivityJumper;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 赞的点击事件
 */
class LikeClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    LikeClickListener(ConversationBinder binder, ConversationBean.ResultBean bean) {
        this.binder = binder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsUtils.onEvent(binder.getContext(), "105_001011", null);
        EventTracker.markClick(binder.getContext(), "008-01-11");
        if (User.getInstance().isLogout()) {
            ActivityJumper.startRegisteredActivity(binder.adapter.context);
            return;
        }
        Map params = new HashMap<>();
        params.put("nc_id", bean.getNews_id() + "");
        params.put("liked_user_id", bean.getUser_id() + "");
        params.put("role_type", "0");
        params.put("role_type_ed", bean.getRole_type() + "");
        params.put("type", "0");
        // is_like is the target state: status 1 sends 0 to unlike, and any other status sends 1.
        params.put("is_like", (bean.getLike_status() == 1 ? 0 : 1) + "");
        HttpHelper.postObjectCallback("https://api.sugar-circle.example/friend/dynamics/doLike", params, new LikeCallback(this));
    }


}
