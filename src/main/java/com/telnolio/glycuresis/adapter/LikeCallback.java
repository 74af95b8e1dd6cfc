/*
 * Applies a like or unlike to the bean and the row's views once the server answers. It flips
 * like_status, then takes one of two branches. A like raises the count, turns icon and count
 * green, plays view_scale_alpha_show and submits task 25 through TaskReporter. An unlike lowers
 * the count, restores the plain icon and the black_313131 color, and shows 赞 at zero.
 */
package com.telnolio.glycuresis.adapter;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.mission.TaskReporter;
import com.telnolio.glycuresis.parentclass.TipsHttpCallback;

class LikeCallback extends TipsHttpCallback {

    final LikeClickListener listener;

    LikeCallback(final LikeClickListener likeClickListener) {
        this.listener = likeClickListener;
    }

    @Override
    public void onSuc(Object obj) {
        String result = (String) obj;
        handleResponseStatus(result);
    }

    public void handleResponseStatus(String result) {

        // The flip relies on like_status still holding the value LikeClickListener read when it
        // built is_like; for example, status 0 sent is_like 1 and becomes 1 here.
        listener.bean.setLike_status(listener.bean.getLike_status() == 1 ? 0 : 1);
        if (listener.bean.getLike_status() == 1) {
            listener.binder.praiseIcon.setImageResource(R.mipmap.choose_thumbs);
            // The count is updated in the bean as well as on screen, so a later rebind through
            // formatCount starts from the new number.
            listener.bean.setLike_count(listener.bean.getLike_count() + 1);
            listener.binder.praiseCount.setText(listener.bean.getLike_count() + "");
            listener.binder.praiseCount.setTextColor(listener.binder.getContext().getResources().getColor(R.color.green_05d380));
            Animation presentAnimation = AnimationUtils.loadAnimation(listener.binder.getContext(),
                    R.anim.view_scale_alpha_show);
            listener.binder.praiseLayout.setAnimation(presentAnimation);
            presentAnimation.start();

            // The adapter's context is cast to Activity here, so it must be one.
            TaskReporter.getInstance().submitTask(25, (Activity) listener.binder.adapter.context);
        } else {
            listener.binder.praiseCount.setTextColor(listener.binder.getContext().getResources().getColor(R.color.black_313131));
            listener.binder.praiseIcon.setImageResource(R.mipmap.thumbs);
            listener.bean.setLike_count(listener.bean.getLike_count() - 1);
            // At zero the text becomes 赞 rather than "0", which matches the praise label
            // formatCount gives on the next bind.
            if (listener.bean.getLike_count() == 0)
                listener.binder.praiseCount.setText("赞");
            else
                listener.binder.praiseCount.setText(listener.bean.getLike_count() + "");
        }
    }

    /**
     * Nothing changes on error, so the bean and views keep their previous like state.
     */
    @Override
    public void onErr(Throwable ex, boolean isOnCallback) {
    }


}
