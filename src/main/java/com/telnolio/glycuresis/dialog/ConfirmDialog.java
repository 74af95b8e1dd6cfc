/*
 * Two-button confirmation dialog whose title, message and button texts can be set before or after
 * creation. Each setter stores its value and, if the views already exist, applies it at once;
 * bindData applies the stored values in onCreate. Taps go to DialogInterface.OnClickListener
 * callbacks with the dialog itself. The text and listener given to setPositiveButton end up on the
 * button bound from R.id.no, and those given to setNegativeButton end up on R.id.yes.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class ConfirmDialog extends Dialog {
    private String title;
    private String message;
    private Button positiveButton;
    private Button negativeButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private TextView titleView;
    private TextView messageView;
    private View divider;
    private SpannableString spannableMessage;
    private String positiveText;
    private String negativeText;
    private boolean hideButtons;
    private boolean titleVisible;
    /**
     * -1 means no custom gravity, and bindData then skips both gravity and padding.
     */
    private int gravity = -1;
    private int messagePadding;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * A null text keeps the previous label, but the listener is replaced even when it is null.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null)
            negativeText = text;
        positiveListener = listener;
        if (negativeButton != null)
            negativeButton.setText(negativeText);
    }

    /**
     * Mirrors setPositiveButton for the R.id.yes button: a null text keeps its label, and the
     * listener is always replaced.
     */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null)
            positiveText = text;
        negativeListener = listener;

        if (positiveButton != null)
            positiveButton.setText(positiveText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_green);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindData();
        bindListeners();
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The R.id.yes button calls negativeListener with which = 1; R.id.no calls
                // positiveListener with 0.
                if (negativeListener != null)
                    negativeListener.onClick(ConfirmDialog.this, 1);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null)
                    positiveListener.onClick(ConfirmDialog.this, 0);
            }
        });
    }

    private void bindData() {
        if (title != null)
            titleView.setText(title);

        // setMessageStyled does not clear spannableMessage. If both are set, the plain message
        // below is applied last and wins.
        if (spannableMessage != null) {
            messageView.setText(spannableMessage);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (gravity != -1) {
            messageView.setGravity(gravity);
            // Only the left side is padded: messagePadding 20 gives left 20 and top, right and
            // bottom 0.
            messageView.setPadding(messagePadding, 0, 0, 0);
        }


        if (positiveText != null)
            positiveButton.setText(positiveText);

        if (negativeText != null)
            negativeButton.setText(negativeText);
        // titleVisible starts false, so the title stays hidden unless setTitleVisible(true) is
        // called.
        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
    }

    private void bindViews() {
        positiveButton = (Button) findViewById(R.id.yes);
        negativeButton = (Button) findViewById(R.id.no);
        divider = findViewById(R.id.divide);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        // hideButtons is read only here, so setButtonsHidden must come before the first show. It
        // hides the R.id.no button and the divider, leaving R.id.yes.
        if (hideButtons) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setTitle(String titleText) {
        title = titleText;
        if (titleView != null)
            titleView.setText(title);
    }

    public void setMessage(String message) {
        this.message = message;
        spannableMessage = null;
        if (messageView != null)
            messageView.setText(this.message);
    }

    public void setMessageStyled(String message, int gravity, int messagePadding) {
        this.message = message;
        this.gravity = gravity;
        this.messagePadding = messagePadding;
        if (messageView != null) {
            messageView.setText(this.message);
            messageView.setGravity(gravity);
            messageView.setPadding(messagePadding, 0, 0, 0);
        }
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (titleView != null)
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does not touch messageView, so it only reaches the screen through bindData, which runs when
     * the dialog is created.
     */
    public void setSpannableMessage(SpannableString message) {
        this.spannableMessage = message;
        this.message = null;
    }

    public void setButtonsHidden(boolean hide) {
        this.hideButtons = hide;
    }

    public interface NegativeAction {
        void perform();
    }

    public interface PositiveAction {
        void perform();
    }
}
