/*
 * Handles the cancel button of the shared delete dialog by only dismissing it, so no request is
 * sent and the post stays listed.
 */
package com.telnolio.glycuresis.adapter;

import com.telnolio.glycuresis.customview.ConfirmDialog;

class CancelDeleteListener implements ConfirmDialog.CancelListener {

    final DeleteClickListener listener;

    CancelDeleteListener(final DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    @Override
    public void onCancel() {
        listener.binder.adapter.deleteDialog.dismiss();
    }


}
