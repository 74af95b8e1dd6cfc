/*
 * Starts deleting a post from its delete button. A logged-out user is sent to registration
 * instead; otherwise the adapter's shared ConfirmDialog is shown with this row's confirm handler.
 */
package com.telnolio.glycuresis.adapter;

import android.view.View;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ConversationBean;
import com.telnolio.glycuresis.bean.User;
import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.utils.ActivityJumper;

class DeleteClickListener implements View.OnClickListener {

    final ConversationBinder binder;
    final ConversationBean.ResultBean bean;

    DeleteClickListener(final ConversationBinder conversationBinder, final ConversationBean.ResultBean resultBean) {
        this.binder = conversationBinder;
        this.bean = resultBean;
    }

    @Override
    public void onClick(View v) {

        if (User.getInstance().isLogout()) {
            ActivityJumper.startRegisteredActivity(binder.adapter.context);
            return;
        }

        // The dialog and its cancel handler are made once per adapter; the cancel handler only
        // dismisses, so the row it was created with has no effect.
        if (binder.adapter.deleteDialog == null) {
            binder.adapter.deleteDialog = new ConfirmDialog(binder.adapter.context);
            binder.adapter.deleteDialog.setMessage(binder.adapter.context.getString(R.string.sure_delete_dynamic));
            binder.adapter.deleteDialog.setNoButton("取消", new CancelDeleteListener(this));
        }
        // The confirm handler is replaced on every tap so that confirming deletes the post of the
        // row tapped last, not the one that created the dialog.
        binder.adapter.deleteDialog.setYesButton("确定", new ConfirmDeleteListener(this));
        binder.adapter.deleteDialog.show();
    }


}
