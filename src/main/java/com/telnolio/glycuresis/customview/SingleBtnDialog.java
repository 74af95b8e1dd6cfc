/*
 * Single-button message dialog whose title, message and button text are stored by setters and
 * applied in onCreate. setTitle and setYesButton also update their views once the dialog exists,
 * while setMessage only stores, so it must be called before the first show to take effect. The
 * button click goes to OnSingleBtnClickListener and does not dismiss the dialog.
 */
package com.telnolio.glycuresis.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.utils.SpanUtil;

public class SingleBtnDialog extends Dialog {
    public static final String TAG = "SingleBtnDialog";

    private Button yesButton;
    private String yesStr;
    private TextView titleText;
    private String titleStr;
    private OnSingleBtnClickListener listener;
    private TextView messageText;
    private String messageStr;
    private String noStr;
    private String linkStr;
    private String unusedStr;

    public SingleBtnDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_btn);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        findViews();
        bindText();
        bindClick();
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message);
    }

    private void bindText() {
        // Only non-null values replace the layout's own text.
        if (titleStr != null) {
            titleText.setText(titleStr);
        }
        if (messageStr != null) {
            messageText.setText(messageStr);
        }
        if (yesStr != null) {
            yesButton.setText(yesStr);
        }
        if (messageText != null) {
            // The span handed to SpanUtil with linkStr draws red text with no underline, and its
            // click does nothing.
            SpanUtil.setClickableSpan(messageText, linkStr, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getContext().getResources().getColor(R.color.red));
                    ds.setUnderlineText(false);
                }
            });
        }
    }

    /**
     * Because it takes a String, String arguments select this overload rather than
     * Dialog.setTitle(CharSequence).
     */
    public void setTitle(String titleStr) {
        this.titleStr = titleStr;
        if (titleText != null) {
            titleText.setText(this.titleStr);
        }
    }

    public void setMessage(String link, String message, String linkUrl) {
        this.messageStr = message;
        this.linkStr = link;
        this.unusedStr = linkUrl;
    }

    private void bindClick() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setYesButton(String str, OnSingleBtnClickListener listener) {
        // A null text keeps the earlier button text, but the listener is always replaced, even by
        // null.
        if (str != null) {
            this.yesStr = str;
        }
        this.listener = listener;
        if (yesButton != null) {
            yesButton.setText(this.yesStr);
        }
    }

    public interface OnSingleBtnClickListener {
        void onClick();
    }
}
