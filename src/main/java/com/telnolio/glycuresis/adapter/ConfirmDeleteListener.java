/*
 * Handles the confirm button of the delete dialog. It dismisses the dialog, then posts the post id
 * as a string to the delete endpoint; a DeleteCallback updates the list only once the server
 * answers.
 */
package com.telnolio.glycuresis.adapter;

import com.telnolio.glycuresis.customview.ConfirmDialog;
import com.telnolio.glycuresis.utils.HttpHelper;

import java.util.HashMap;
import java.util.Map;

class ConfirmDeleteListener implements ConfirmDialog.ConfirmListener {

    final DeleteClickListener listener;

    ConfirmDeleteListener(final DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    @Override
    public void onConfirm() {
        listener.binder.adapter.deleteDialog.dismiss();
        Map params = new HashMap<>();
        params.put("news_id", listener.bean.getNews_id() + "");
        HttpHelper.postObjectCallback("https://api.sugar-circle.example/friend/dynamics/delete", params, new DeleteCallback(this));
    }


}
