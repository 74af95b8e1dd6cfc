/*
 * Handles the server reply to a delete request started by ConfirmDeleteListener. On success it
 * logs two analytics events, reads the row's data position through the listener chain and passes
 * it to the adapter. On error it only shows a toast, and the response text is never inspected.
 */
package com.telnolio.glycuresis.adapter;

import com.telnolio.glycuresis.parentclass.TipsHttpCallback;
import com.telnolio.glycuresis.utils.AnalyticsUtils;
import com.telnolio.glycuresis.utils.EventTracker;
import com.telnolio.glycuresis.utils.ToastUtils;

class DeleteCallback extends TipsHttpCallback {

    final ConfirmDeleteListener confirmListener;

    DeleteCallback(final ConfirmDeleteListener confirmDeleteListener) {
        this.confirmListener = confirmDeleteListener;
    }

    @Override
    public void onSuc(Object obj) {
        // The result is cast to String, but handleResponseStatus does not use it.
        String result = (String) obj;
        handleResponseStatus(result);
    }

    public void handleResponseStatus(String result) {
        AnalyticsUtils.onEvent(confirmListener.listener.binder.getContext(), "105_001012", null);
        EventTracker.markClick(confirmListener.listener.binder.getContext(), "008-01-12");
        // The position is read when the reply arrives, not when delete was tapped.
        int position = confirmListener.listener.binder.getDataPosition();
        confirmListener.listener.binder.adapter.f(position);
        // Unless position equals m(), notifyItemRangeChanged covers m() minus position rows
        // starting at position; for example, position 3 and m() 10 cover rows 3 to 9.
        if (position != confirmListener.listener.binder.adapter.m()) {
            confirmListener.listener.binder.adapter.notifyItemRangeChanged(position,
                    confirmListener.listener.binder.adapter.m() - position);
        }
    }

    @Override
    public void onErr(Throwable ex, boolean isOnCallback) {
        ToastUtils.showToast("删除失败");
    }


}
