/*
 * Shows a confirm dialog from a fixed layout whose title, message, button texts and listeners can
 * be set before or after it is created. Each setter stores its value in a field and also writes to
 * the matching view if the views already exist. In onCreate, findViews looks the views up,
 * fillViews copies the stored values across, and setListeners wires the buttons to the listener
 * fields. The message is held either as plain text or as a SpannableString, and setMessage and
 * setMessageSpannable each clear the other form.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;
    private View dividerView;
    private String titleText;
    private String messageText;
    private SpannableString messageSpannable;
    /**
     * -1 marks that no gravity was set; fillViews applies gravity and left padding only when this
     * value has changed.
     */
    private int messageGravity = -1;
    private int messagePadding;
    private String yesText;
    private String noText;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    /**
     * Read only in findViews, so it must be set before the dialog is first created to have any
     * effect. It hides the no button and the divider, never the yes button.
     */
    private boolean hideButtons;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * 设置"否"按钮
     */
    public void setNoButton(String noText,
                            CancelListener cancelListener) {
        // A null text keeps the earlier text, while the listener is always replaced, so passing
        // null for both only removes the listener.
        if (noText != null) {
            this.noText = noText;
        }
        this.cancelListener = cancelListener;
        if (noButton != null) {
            noButton.setText(this.noText);
        }
    }

    /**
     * 设置"是"按钮
     */
    public void setYesButton(String yesText,
                             ConfirmListener confirmListener) {
        if (yesText != null) {
            this.yesText = yesText;
        }
        this.confirmListener = confirmListener;
        if (yesButton != null) {
            yesButton.setText(this.yesText);
        }
    }

    /**
     * setCancelButton and setConfirmButton forward their arguments unchanged to setNoButton and
     * setYesButton.
     */
    public void setCancelButton(String noText, CancelListener cancelListener) {
        setNoButton(noText, cancelListener);
    }

    public void setConfirmButton(String yesText, ConfirmListener confirmListener) {
        setYesButton(yesText, confirmListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_carch);
        // Outside touches do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        // Order matters here: fillViews and setListeners use the views that findViews looks up.
        findViews();
        fillViews();
        setListeners();
    }

    private void setListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after showing still
                // takes effect. The click does nothing else, so the dialog stays open unless the
                // listener closes it.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void fillViews() {
        if (titleText != null) {
            titleView.setText(titleText);
        }
        // If both message forms are set, the plain text wins because it is applied last.
        // setMessageLayout can leave both set, since it does not clear the spannable.
        if (messageSpannable != null) {
            messageView.setText(messageSpannable);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
            // Only the left padding is set; the top, right and bottom padding are reset to zero.
            messageView.setPadding(messagePadding, 0, 0, 0);
        }
        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        dividerView = findViewById(R.id.divide);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        if (hideButtons) {
            noButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.titleText = title;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * 设置消息内容
     */
    public void setMessage(String message) {
        this.messageText = message;
        messageSpannable = null;
        if (messageView != null) {
            messageView.setText(messageText);
        }
    }

    /**
     * 设置消息内容、位置和左内边距
     */
    public void setMessageLayout(String message, int gravity, int padding) {
        // Unlike setMessage, this leaves any stored SpannableString in place, although fillViews
        // applies the plain text after it.
        this.messageText = message;
        this.messageGravity = gravity;
        this.messagePadding = padding;
        if (messageView != null) {
            messageView.setText(messageText);
            messageView.setGravity(gravity);
            messageView.setPadding(padding, 0, 0, 0);
        }
    }

    /**
     * 设置消息内容
     */
    public void setMessageSpannable(SpannableString message) {
        // The message is stored here and pushed straight to the view once it exists.
        this.messageSpannable = message;
        this.messageText = null;
        if (messageView != null) {
            messageView.setText(messageSpannable);
        }
    }

    public void setHideButtons(boolean hide) {
        this.hideButtons = hide;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
