/*
 * Stand-in for the EaseUI kit's EaseAlertDialog: a title (when given), a message and the OK
 * button, with a cancel button when asked for, built in code. Either button closes it and tells
 * the user of the dialog which was pressed.
 */
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseAlertDialog extends Dialog {
    public EaseAlertDialog(Context context, int titleId, int msgId, Bundle bundle, AlertDialogUser user,
                           boolean showCancel) {
        this(context, context.getString(titleId), context.getString(msgId), bundle, user, showCancel);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser user, boolean showCancel) {
        super(context);
        int padding = EaseCommonUtils.dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            content.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(msg);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (showCancel) {
            buttons.addView(button(context, "取消", false, bundle, user));
        }
        buttons.addView(button(context, "确定", true, bundle, user));
        content.addView(buttons);
        setContentView(content);
    }

    private Button button(Context context, String text, final boolean confirmed, final Bundle bundle,
                          final AlertDialogUser user) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (user != null) {
                    user.onResult(confirmed, bundle);
                }
            }
        });
        return button;
    }

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }
}
