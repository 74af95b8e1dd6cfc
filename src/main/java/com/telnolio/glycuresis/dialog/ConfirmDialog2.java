/*
 * A two-button confirmation dialog. Its setters only store titles, texts, colors and click
 * callbacks in fields. onCreate copies these onto the inflated views, so they must be set before
 * the dialog is first shown; later calls change the fields but not the views. Tapping either
 * button calls the matching listener if one is set. The buttons do not close the dialog
 * themselves, so a listener has to dismiss it. Taps outside the dialog do not cancel it.
 */
package com.telnolio.glycuresis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class ConfirmDialog2 extends Dialog {

    private Button yesButton;
    private Button noButton;
    private TextView titleView, messageView;

    public interface PositiveListener {
        void onPositiveClick();
    }

    public interface NegativeListener {
        void onNegativeClick();
    }


    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    private String yesText;
    private String noText;

    private String titleText;
    private String messageText;

    /**
     * -1 means no custom color, and applyTexts then keeps the layout's color. Because opaque white
     * as an int is 0xFFFFFFFF, which is -1, passing white also leaves the layout color.
     */
    int yesColor = -1;
    int noColor = -1;

    public ConfirmDialog2(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * A null text keeps whatever text was stored before. The listener is always replaced, so
     * passing null removes it.
     */
    public void setNegativeButton(String noText, NegativeListener negativeListener) {
        if (noText != null) {
            this.noText = noText;
        }
        this.negativeListener = negativeListener;
    }

    public void setPositiveButton(String yesText, PositiveListener positiveListener) {
        if (yesText != null) {
            this.yesText = yesText;
        }
        this.positiveListener = positiveListener;
    }

    /**
     * Passes a null text so that only the listener changes and any earlier button text stays.
     */
    public void setPositiveListener(PositiveListener positiveListener) {
        setPositiveButton(null, positiveListener);
    }

    public void setNegativeListener(NegativeListener negativeListener) {
        setNegativeButton(null, negativeListener);
    }

    /**
     * findViews must run before applyTexts and bindListeners, because both use the view fields it
     * fills.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_carch);
        setCanceledOnTouchOutside(false);
        findViews();
        applyTexts();
        bindListeners();
    }

    private void bindListeners() {

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (positiveListener != null) {
                    positiveListener.onPositiveClick();
                }

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (negativeListener != null) {
                    negativeListener.onNegativeClick();
                }

            }
        });

    }

    /**
     * Only values that were set overwrite the layout's defaults. A null text or a -1 color leaves
     * the text or color from the layout XML.
     */
    private void applyTexts() {

        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }

        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }

        if (yesColor != -1) {
            yesButton.setTextColor(yesColor);
        }

        if (noColor != -1) {
            noButton.setTextColor(noColor);
        }

    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Resets the color to -1, dropping any earlier custom positive color. Unlike
     * setPositiveButton, a null here clears the stored text, so the layout's label shows.
     */
    public void setPositiveText(String yesText) {
        setPositiveTextColor(yesText, -1);
    }
    public void setPositiveTextColor(String yesText, int yesTextColor){
        this.yesText = yesText;
        this.yesColor = yesTextColor;
    }

    /**
     * Resets the color to -1 like setPositiveText. A null text falls back to the layout's label.
     */
    public void setNegativeText(String noText) {
        setNegativeTextColor(noText, -1);
    }

    public void setNegativeTextColor(String noText, int noTextColor) {
        this.noText = noText;
        this.noColor = noTextColor;
    }

}
